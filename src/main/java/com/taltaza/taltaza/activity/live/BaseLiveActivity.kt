/*
 * Drives the shared screen of a one-to-one video call. It reads the call's LiveModel from the
 * intent, shows the other user's avatar, name and level, and wires the chat, effects, mute,
 * report, gift and hang-up controls. Caller and callee are told apart by comparing the channel
 * name with PreferenceHelper.bizId(): a different value means an outgoing call, and an equal one
 * means an incoming invitation. setTitle must run before initView and setListener, because both
 * read liveModel and mChannelName, and initSVGA must run before playerSVGA, or the parser stays
 * null and no animation plays. Chat text, the blur state and gift URLs go to
 * liveUtils.sendStreamMessage together with mRtcEngine.
 */
package com.taltaza.taltaza.activity.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.LiveEndVo
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.dialog.DialogRecharging
import com.taltaza.taltaza.dialog.DialogSendGift
import com.taltaza.taltaza.dialog.ReportDialog
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.pay.WXPayBus
import com.taltaza.taltaza.utils.EditFilterUtils
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.LiveUtils
import com.taltaza.taltaza.utils.ScreenShot
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import io.agora.rtc.RtcEngine
import kotlinx.android.synthetic.main.activity_video_chat_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Declared open so it can be extended; the internal members are visible to other code in the same
 * module.
 */
open class BaseLiveActivity : BaseActivity() {

    internal val TEXTURE_MATRIX = floatArrayOf(0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 1f)

    /**
     * Both presenters and liveUtils are built lazily, on first use.
     */
    private val giftPresenter: GiftPresenter by lazy { GiftPresenter() }
    internal val userPresenter : UserPresenter by lazy { UserPresenter() }
    internal val liveUtils :LiveUtils by lazy { LiveUtils() }

    /**
     * Null until setTitle reads the "liveModel" intent extra.
     */
    internal var liveModel: LiveModel? = null
    /**
     * Not assigned in this class: mute goes through a safe call, and messages pass the current
     * value, possibly null, to liveUtils.
     */
    internal var mRtcEngine: RtcEngine? = null
    internal var mChannelName: String? = null

    internal var ms: Long = 0
    /**
     * Starts false, so the first tap on the eye or blur button turns the local guide image on.
     */
    private var muteLocalVideo = false
    private var mMuted = false
    private var mScreenShot: ScreenShot? = null
    private var dialogSendGift: DialogSendGift? = null
    /**
     * Created on the first showDialogRecharging call and reused after that.
     */
    private var dialogRecharging : DialogRecharging ?=null
    /**
     * Stays null until initSVGA, and while null playSVGAUrl does nothing.
     */
    private var parser: SVGAParser? = null

    override fun initView() {
        // Filters special characters out of the chat input box.
        EditFilterUtils.setEditTextSpecialCharacter(video_menu_content)
        // Returning true for Enter consumes the editor action.
        video_menu_content.setOnEditorActionListener { _, _, event ->
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
        liveModel?.let {
            GlideUtils.getInstance().loadImage(this, it.otherAvatar, iv_avatar)
            GlideUtils.getInstance().loadImage(this, it.otherAvatar, iv_avatar_bg)
            tv_nickname.text = it.otherNickname.toString()
            LevelViewUtils.setLevelDetailsView(it.otherIntegralLevel, iv_level)
            // With an empty channel name, the call-type text and the buttons keep their layout
            // defaults.
            if (!TextUtils.isEmpty(it.mChannelName)) {
                // On an outgoing call, the screen shows a waiting text, hides the eye button and
                // shows btn_call; on an incoming call, it shows the control panel instead.
                if(it.mChannelName != PreferenceHelper.bizId()){
                    tv_call_type.text = "正在等待对方接受你的邀请..."
                    iv_eyes.visibility = View.GONE
                    btn_call.visibility = View.VISIBLE
                }else{
                    tv_call_type.text = "发来一个视频邀请…"
                    control_panel.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the screenshot listener that was registered in setListener.
        mScreenShot?.unregister()
    }

    override fun setTitleColor() {
        super.setTitleColor()
        // Full screen, and the screen stays on for as long as this window is shown.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Any WXPayBus event closes the recharge dialog, if one exists, and shows a success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayBus(mode: WXPayBus) {
        runOnUiThread { 
            dialogRecharging?.dismiss()
            ToastUtils.showShort("充值成功") 
        }
    }

    override fun setTitle() {
        // The EventBus registration is what lets onWXPayBus receive payment events; FLAG_SECURE
        // keeps the window content out of screenshots and non-secure displays.
        EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        mScreenShot = ScreenShot.getInstance()

        liveModel = intent.getSerializableExtra("liveModel") as LiveModel
        if (liveModel == null) {
            finish()
        }
        liveModel?.let {
            mChannelName = it.mChannelName
            // A model without a channel name also closes the screen.
            if (TextUtils.isEmpty(mChannelName)) {
                finish()
            }
        }
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // Only a non-empty callback string shows the toast, and the toast goes through
        // runOnUiThread so that the callback's thread does not matter.
        mScreenShot?.register(this) {
            if (!TextUtils.isEmpty(it)) {
                runOnUiThread {
                    ToastUtils.showShort(
                            "为保护主播隐私，" + "已禁止截屏"
                    )
                }
                LogUtils.d(it)
            }
        }

        // An outgoing call closes through finishLive, so the end screen can open; an incoming call
        // just closes.
        iv_close.setOnClickListener {
            if(mChannelName != PreferenceHelper.bizId()){
                finishLive()
            }else{
                finish()
            }
        }
        btn_call_close.setOnClickListener {
            // Rejects the pending invitation before closing, so the caller is told about it.
            BaseApplication.instance.rtmManager.refuseRemoteInvitation()
            finish()
        }

        // Both touch listeners return false, so the touch is not consumed and the views still
        // scroll or react to it.
        layout_video_view.setOnTouchListener { view, motionEvent ->
            hideSendMsgLayout()
            effect_panel_container.visibility = View.GONE
            false
        }
        log_recycler_view.setOnTouchListener { view, motionEvent ->
            hideSendMsgLayout()
            effect_panel_container.visibility = View.GONE
            false
        }
        video_menu_send_message.setOnClickListener {
            if (layout_send_msg.visibility == View.VISIBLE) {
                layout_send_msg.visibility = View.GONE
            } else {
                layout_send_msg.visibility = View.VISIBLE
            }
        }
        // throttleFirst lets through only the first tap in each 2-second window; for example,
        // three taps within one second send once.
        RxView.clicks(video_menu_send)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // Trims the ends; input made only of spaces sends nothing.
                    val content = video_menu_content.text.toString().trim()
                    if (!TextUtils.isEmpty(content)) {
                        KeyboardUtils.hideSoftInput(video_menu_content)
                        video_menu_content.setText("")
                        // The text is sent first and then added to the local log, so the sender
                        // sees their own line as well.
                        liveUtils.sendStreamMessage(mRtcEngine,content)
                        log_recycler_view.addItem(content)
                        layout_send_msg.visibility = View.GONE
                    }
                }

        video_menu_beauty.setOnClickListener {
            hideSendMsgLayout()
            if (effect_panel_container.visibility == View.GONE) {
                effect_panel_container.visibility = View.VISIBLE
            } else {
                effect_panel_container.visibility = View.GONE
            }
        }

        iv_eyes.setOnClickListener {
            effect_panel_container.visibility = View.GONE
            hideSendMsgLayout()
            toggleLocalGuide()
        }

        video_menu_blur.setOnClickListener {
            effect_panel_container.visibility = View.GONE
            hideSendMsgLayout()
            toggleLocalGuide()
        }

        // The first tap mutes; each later tap flips the state, and the icon always follows mMuted.
        video_menu_microphone.setOnClickListener {
            effect_panel_container.visibility = View.GONE
            hideSendMsgLayout()
            mMuted = !mMuted
            mRtcEngine?.muteLocalAudioStream(mMuted)
            val res = if (mMuted) R.mipmap.video_menu_microphone_close else R.mipmap.video_menu_microphone
            video_menu_microphone.setImageResource(res)
        }

        video_menu_report.setOnClickListener {
            effect_panel_container.visibility = View.GONE
            hideSendMsgLayout()
            // Nothing opens when liveModel is null.
            liveModel?.let { ReportDialog(this, it.otherUserId) }
        }

        RxView.clicks(video_menu_gift)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe{
                    effect_panel_container.visibility = View.GONE
                    hideSendMsgLayout()
                    // Selecting a gift sends one unit of it, using the gift's id and its remark as
                    // the animation URL. The trailing lambda closes the gift dialog and opens the
                    // recharge dialog.
                    dialogSendGift = DialogSendGift(this,true,
                            SysDictEntityEnum.ONE_TO_ONE_GIFT_TYPE.key,
                            object :DialogSendGift.GiftSendCallBack<SysDictEntity>{
                                override fun onGiftSelected(delegate: SysDictEntity?) {
                                    delegate?.run {
                                        sendGiftRequest(this.id,this.remark,1)
                                    }
                                }
                            }){
                        dialogSendGift?.dismiss()
                        showDialogRecharging()
                    }
                }
    }

    /**
     * Only changes the layout when it is currently visible.
     */
    internal fun hideSendMsgLayout() {
        if (layout_send_msg.visibility == View.VISIBLE) {
            layout_send_msg.visibility = View.GONE
        }
    }

    /**
     * 打开或关闭本地视频展示
     */
    private fun toggleLocalGuide() {
        // iv_eyes and video_menu_blur always get the same icon, so the two buttons stay in sync. A
        // different text message is sent for the on state and for the off state.
        muteLocalVideo = !muteLocalVideo
        val res: Int
        if (muteLocalVideo) {
            res = R.mipmap.video_menu_blur_close
            iv_local_guide.visibility = View.VISIBLE
        } else {
            res = R.mipmap.video_menu_blur
            iv_local_guide.visibility = View.GONE
        }
        iv_eyes.setImageResource(res)
        video_menu_blur.setImageResource(res)
        if(muteLocalVideo){
            liveUtils.sendStreamMessage(mRtcEngine,"guide_open：")
        }else{
            liveUtils.sendStreamMessage(mRtcEngine,"guide_close：")
        }
    }

    /**
     * 挂断视频通话
     */
    internal fun finishLive() {
        liveUtils.disposeLiveTime()
        // ms is read after disposeLiveTime(). Zero means no call time was counted, so the screen
        // only closes. Only an outgoing call with time counted opens the end screen.
        if (ms != 0L) {
            // The local video container is cleared on this path whichever branch follows.
            local_video_view.removeAllViews()
            if(mChannelName == PreferenceHelper.bizId()){
                finish()
            }else{
                if (ms == 0L) finish() else openLiveEnd(0, 0)
            }
        } else {
            finish()
        }
    }

    /**
     * Packs l and i into a LiveEndVo, together with liveModel, and starts LiveEndActivity under
     * the "liveEndVo" key before closing. finishLive passes 0 for both, so both consumption fields
     * arrive as zero.
     */
    private fun openLiveEnd(l: Long, i: Int) {
        val liveEndVo = LiveEndVo()
        liveEndVo.consumeMillisecond = l
        liveEndVo.consumeDiamond = i
        liveEndVo.liveModel = liveModel
        val bundle = Bundle()
        bundle.putSerializable("liveEndVo", liveEndVo)
        ActivityUtils.startActivity(bundle, LiveEndActivity::class.java)
        finish()
    }

    /**
     * 播放礼物动画
     */
    internal fun playerSVGA(url2:String?){
        // A null or empty URL is skipped silently.
        if(!TextUtils.isEmpty(url2)){
            playSVGAUrl(url2)
        }
    }

    /**
     * SVGA 加载动画
     * @param url String?
     */
    private fun playSVGAUrl(url: String?) {
        try {
            // A malformed URL is caught and printed, and decode errors are ignored, so a failed
            // gift animation only fails to show. On success, the item is set and the animation
            // starts.
            parser?.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    mSVGAImageView?.setVideoItem(videoItem)
                    mSVGAImageView?.startAnimation()
                }
                override fun onError() {}
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

    }

    internal fun initSVGA() {
        // A single loop, so each gift animation plays once.
        mSVGAImageView.loops =1
        parser = SVGAParser(this)
    }

    /**
     * v is the quantity, and the gift dialog passes 1. On success, the gift dialog closes and,
     * when url is non-empty, the URL is sent with a "gift：" prefix and played locally.
     */
    private fun sendGiftRequest(goodsCode: Long,url:String,v: Int) {
        // With no liveModel, no request is sent.
        if(liveModel!=null){
            giftPresenter.sendGift(goodsCode,v,liveModel!!.otherUserId,0,
                    object :SimpleCallBack<UserSendGiftBean>() {
                override fun onSuccess(response: UserSendGiftBean) {
                    dialogSendGift?.dismiss()
                    if(!TextUtils.isEmpty(url)){
                        liveUtils.sendStreamMessage(mRtcEngine,"gift："+url)
                        playerSVGA(url)
                    }
                }
                override fun onError(e: ApiException) {
                    runOnUiThread {
                        ToastUtils.showShort(e.message.toString())
                        // Error code 20000 also opens the recharge dialog, after the toast shows
                        // the server message.
                        if(e.code == 20000){
                            showDialogRecharging()
                        }
                    }
                }
            })
        }
    }

    internal fun showDialogRecharging() {
        // The first call only builds the dialog, with a tip taken from liveModel; later calls show
        // that same instance again. The dialog's click listener ends the call through finishLive.
        if(dialogRecharging!=null){
            dialogRecharging?.show()
        }else{
            val tip = StringUtils.getModelTxt(liveModel)
            dialogRecharging = DialogRecharging(this, tip,mProgressDialog,View.OnClickListener { finishLive() })
        }
    }

    override fun isOpenNoWork(): Boolean = false
    override fun getLayoutID() = R.layout.activity_video_chat_view


}
