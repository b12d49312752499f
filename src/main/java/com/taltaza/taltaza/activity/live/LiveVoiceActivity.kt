/*
 * Runs a one-to-one voice call screen built on Agora RTM call invitations and an Agora RTC audio
 * channel. The side whose channel name differs from PreferenceHelper.bizId() sends the invitation
 * and waits, while the side whose channel name matches it answers or refuses. Once either side's
 * invitation is accepted, the RTM listener joins the RTC channel. The first remote audio frame
 * then starts LiveUtils timers, which feed the elapsed-time display and, on the inviting side
 * only, periodic balance checks against the server. Gifts are charged through GiftPresenter, sent
 * to the peer as RTC stream messages and played locally as SVGA animations.
 */
package com.taltaza.taltaza.activity.live

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.LiveEndVo
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.dialog.DialogRechargDiamond
import com.taltaza.taltaza.dialog.DialogRecharging
import com.taltaza.taltaza.dialog.DialogSendGift
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.LiveUtils
import com.taltaza.taltaza.utils.MediaPlayerUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.BaseSubscriber
import io.reactivex.Observable
import io.reactivex.Observer
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CallInvitationListener
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
import unnamed.RequstCallBack
import com.taltaza.taltaza.utils.ResultChecker
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.pay.WXPayBus

/**
 * @Description: 语音连麦
 */
class LiveVoiceActivity : BaseActivity(), LiveUtils.IntervalLiveTimeCallBack, LiveUtils.OntToOntUpdateTime {
    /**
     * Playback signal volume passed to the RTC engine; the volume button cycles it between 50 and
     * 75.
     */
    private var volume = 50
    private val logTag = LiveVoiceActivity::class.java.simpleName
    private val giftPresenterLazy by lazy { GiftPresenter() }
    private val userPresenterLazy by lazy { UserPresenter() }
    private val liveUtilsLazy by lazy { LiveUtils() }
    /**
     * Invitation created by endCall; the second close button passes it to the RTM manager to
     * cancel the call.
     */
    private var localInvitation: LocalInvitation? = null
    private var liveModel: LiveModel? = null
    /**
     * Channel name taken from the intent's LiveModel; comparing it with PreferenceHelper.bizId()
     * decides which side of the call this screen plays.
     */
    private var mChannelName: String? = null
    private var dialogSendGift: DialogSendGift? = null //赠送礼物
    private var dialogRecharging: DialogRecharging? = null //充值弹框
    private var mMuted: Boolean = false
    private var svgaParser: SVGAParser? = null
    /** 核心rtc引擎 */
    private var mRtcEngine: RtcEngine? = null
    /**
     * Last elapsed call time reported by the LiveUtils interval timer; onBackPressedSupport treats
     * 0 as a call that never started.
     */
    private var elapsedMillis: Long = 0
    private var dialogRechargDiamond: DialogRechargDiamond? = null
    @SuppressLint("HandlerLeak")
    private var remainingMinutes = 0

    /**
     * Message 1 dismisses the low-balance dialog; responseUpdate posts it 5 seconds after showing
     * the dialog at 3 minutes left, and it is skipped once the activity is finishing.
     */
    protected var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 ->
                    if (!isFinishing) {
                        if (dialogRechargDiamond != null && dialogRechargDiamond!!.isShowing) {
                            dialogRechargDiamond!!.dismiss()
                        }
                    }
                else -> {
                }
            }
        }
    }

    /** rtc事件回调 */
    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        // Only logs the remote join; timing waits for the first audio frame instead.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            LogUtils.e(logTag, "onUserJoined " + uid)
        }

        /**
         * 通知应用程序获取频道发来的数据流
         */
        override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray) {
            super.onStreamMessage(uid, streamId, data)
            // Payloads are decoded as UTF-8; gift messages carry the prefix "gift：", whose four
            // letters plus one full-width colon make 5 characters, so substring(5) leaves the
            // animation URL sent by userSendGift.
            val s = String(data, Charsets.UTF_8)
            if (s.startsWith("gift：")) {
                val svgaUrlMsg = s.substring(5)
                playerSVGA(svgaUrlMsg)
            }
        }

        /**
         * 收到远端第一帧音频：开始计时
         */
        override fun onFirstRemoteAudioFrame(
            uid: Int,
            elapsed: Int,
        ) {
            // Starts the elapsed-time timer for both sides, but only the inviting side starts the
            // periodic balance update that calls ontToOntUpdateTime.
            if (liveModel != null) {
                liveUtilsLazy.intervalLive(this@LiveVoiceActivity)
                if (PreferenceHelper.bizId() != mChannelName) {
                    liveUtilsLazy.oneToOneUpdateTime(this@LiveVoiceActivity)
                }
            }
        }

        /**
         * 通知应用程序发生错误事件
         */
        override fun onError(err: Int) {
            LogUtils.e(logTag, "onError   err :  $err")
        }

        /**
         * 通知应用程序本地用户加入频道
         * 	 channel: 频道名称
         *   uid: 用户 ID
         *   elapsed: 加入频道时间消耗 (ms)
         */
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // Stops the ringing sound started in initData and routes audio to the speaker before
            // the UI is switched to the in-call layout.
            MediaPlayerUtils.getInstance().releaseVoice()
            mRtcEngine?.setEnableSpeakerphone(true)
            // RTC callbacks are not delivered on the main thread, so all view changes are posted
            // to it.
            runOnUiThread {
                findViewById<TextView>(R.id.tv_call_type).visibility = View.GONE
                findViewById<TextView>(R.id.textView2).visibility = View.GONE
                findViewById<TextView>(R.id.textView3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_call_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                // The inviting side gets the talk timer and gift panel; the answering side only
                // hides its answer/refuse panel.
                if (PreferenceHelper.bizId() != mChannelName) {
                    findViewById<ImageView>(R.id.btn_call_close2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_time).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.layout_gift).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.control_panel).visibility = View.GONE
                }
            }
        }

        /**
         * 通知应用程序本地用户离开频道
         */
        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
            LogUtils.e(logTag, "onLeaveChannel")
        }

        /**
         * 通知应用程序远程用户离开频道
         *  	uid: 用户 ID
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            // Remote user left: the timer is stopped first, then the answering side just closes,
            // while the inviting side goes through onBackPressedSupport so the end page can open.
            if (liveModel != null) {
                liveUtilsLazy.disposeLiveTime()
                if (mChannelName == PreferenceHelper.bizId()) {
                    runOnUiThread {
                        ToastUtils.showShort("用户已离开")
                        finish()
                    }
                } else {
                    runOnUiThread {
                        onBackPressedSupport()
                    }
                }
            }
        }

        /**
         * 通知应用程序 SDK 运行时出现了（软件）警告  code: 警告码
         */
        override fun onWarning(warn: Int) {
            LogUtils.e(logTag, "onWarning   warn :  $warn")
        }

    }

    /**
     * Only creates the engine; the channel is joined later by joinChannel once an invitation is
     * accepted.
     */
    private fun initEngineAndJoinChannel() {
        initializeEngine()
    }

    private fun initSVGA() {
        // Each gift animation plays once.
        findViewById<SVGAImageView>(R.id.mSVGAImageView).loops = 1
        svgaParser = SVGAParser(this)
    }

    private fun initializeEngine() {
        try {
            // The app id comes from a string resource; any failure is logged and rethrown, so the
            // screen cannot run without an engine.
            mRtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), rtcEventHandler)
            mRtcEngine?.adjustPlaybackSignalVolume(volume)
        } catch (e: Exception) {
            val logTag = "LiveActivity"
            LogUtils.e(logTag, Log.getStackTraceString(e))
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }
    }

    private fun leaveChannel() {//注销推流
        mRtcEngine?.leaveChannel()

    }

    override fun setTitleColor() {
        super.setTitleColor()
        /**全屏模式 */
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Besides reading the intent, this registers for EventBus payment events, blocks screenshots
     * with FLAG_SECURE and closes the screen when the channel name is empty.
     */
    override fun setTitle() {
        EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        liveModel = intent.getSerializableExtra("liveModel") as LiveModel
        if (liveModel == null) {
            finish()
        }
        this.liveModel?.let {
            mChannelName = liveModel?.mChannelName
            if (TextUtils.isEmpty(mChannelName)) {
                finish()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_voice_chat_view
    }


    override fun isOpenNoWork(): Boolean {
        return false
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // Nothing starts unless every permission is granted; on grant the inviting side sends its
        // invitation, ringing starts, the RTM listener is installed and the engine is created.
        RxPermissions(this@LiveVoiceActivity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { aBoolean ->
                if (aBoolean) {
                    if (mChannelName != PreferenceHelper.bizId()) {
                        // Sends the RTM call invitation; only the inviting side does this.
                        endCall()
                    }
                    MediaPlayerUtils.getInstance().playerVoice()
                    setCallInvitationListener()
                    initEngineAndJoinChannel()
                }
            }
    }

    /**
     * Shows the peer's avatar, nickname and level, then the waiting text and cancel button for the
     * inviting side or the answer/refuse panel for the answering side.
     */
    override fun initView() {
        initSVGA()
        if (this.liveModel != null) {
            GlideUtils.getInstance()
                .loadImage(this, this.liveModel?.otherAvatar, findViewById<RoundedImageView>(R.id.iv_avatar))
            GlideUtils.getInstance().loadImage(this, this.liveModel?.otherAvatar, findViewById<ImageView>(R.id.iv_avatar_bg))

            findViewById<TextView>(R.id.tv_nickname).text = this.liveModel?.otherNickname.toString()
            // Throws if the peer's integral level is null.
            LevelViewUtils.setLevelDetailsView(this.liveModel?.otherIntegralLevel!!, findViewById<ImageView>(R.id.iv_level))
            if (!TextUtils.isEmpty(this.liveModel?.mChannelName)) {
                if (this.liveModel?.mChannelName != PreferenceHelper.bizId()) {
                    findViewById<TextView>(R.id.tv_call_type).text = "正在等待对方接受你的邀请..."
                    findViewById<ImageView>(R.id.btn_call_close2).visibility = View.VISIBLE
                } else {
                    if (liveModel != null) {
                        findViewById<TextView>(R.id.tv_call_type).text = "发来一个语音邀请…"
                        findViewById<RelativeLayout>(R.id.control_panel).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // The inviting side leaves through onBackPressedSupport so the end page can open, while
        // the answering side simply closes.
        findViewById<ImageView>(R.id.btn_call_close1).setOnClickListener {
            if (mChannelName != PreferenceHelper.bizId()) {
                onBackPressedSupport()
            } else {
                finish()
            }
        }

        findViewById<ImageView>(R.id.btn_call_close2).setOnClickListener {
            //主叫方 取消连麦
            BaseApplication.getInstance().getRtmManager().cancelLocalInvitation(localInvitation)
            finish()
        }
        findViewById<ImageView>(R.id.btn_call_close).setOnClickListener {
            //拒绝连麦
            BaseApplication.getInstance().getRtmManager().refuseRemoteInvitation()
            finish()
        }

        // Throttled to one tap per 2 seconds; accepting only answers the invitation, and the
        // channel is joined later in onRemoteInvitationAccepted.
        RxView.clicks(findViewById<ImageView>(R.id.btn_call_answer))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                //接受连麦
                BaseApplication.getInstance().getRtmManager().acceptRemoteInvitation()
            }

        //声音
        findViewById<ImageView>(R.id.btn_call_volume).setOnClickListener {
            // Example: 50 becomes 75; 75 becomes 100, which is reset to 50, so the volume never
            // reaches 100.
            volume += 25
            if (volume >= 100) {
                volume = 50
            }
            mRtcEngine?.adjustPlaybackSignalVolume(volume)
        }

        //麦克风
        findViewById<ImageView>(R.id.btn_video_menu).setOnClickListener {
            // Mutes or unmutes only the local microphone stream and swaps the button icon to
            // match.
            mMuted = !mMuted
            mRtcEngine?.muteLocalAudioStream(mMuted)
            val res = if (mMuted) R.mipmap.video_menu_microphone_close2 else R.mipmap.video_menu_microphone2
            findViewById<ImageView>(R.id.btn_video_menu).setImageResource(res)

        }

        //礼物
        RxView.clicks(findViewById<ImageView>(R.id.video_menu_gift))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // A new gift dialog is built on each throttled tap; choosing a gift sends one of
                // it, using the entry's remark as the animation URL, and the dialog's recharge
                // action swaps it for the recharge dialog.
                dialogSendGift = DialogSendGift(this, true,
                    SysDictEntityEnum.ONE_TO_ONE_GIFT_TYPE.key,
                    object : DialogSendGift.GiftSendCallBack<SysDictEntity> {
                        override fun onGiftSelected(data: SysDictEntity?) {
                            if (data != null) {
                                userSendGift(data.id, data.remark, 1)
                            }
                        }
                    }, View.OnClickListener {
                        dialogSendGift?.dismiss()
                        showDialogRecharging()
                    })
            }
        RxView.clicks(findViewById<TextView>(R.id.tv_recharging))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showDialogRecharging()
            }
    }

    /**
     * Only the inviting side calls this; an empty channel name closes the screen instead of
     * inviting.
     */
    private fun endCall() {
        if (liveModel == null)
            return
        if (TextUtils.isEmpty(liveModel?.mChannelName)) {
            finish()
            return
        }
        // The invitation carries the local user's own level, code, id, avatar and nickname in the
        // "other" fields, so the receiving screen shows them as its peer.
        val localModel = LiveModel()
        localModel.liveType = liveModel?.liveType!!
        localModel.mChannelName = liveModel?.mChannelName!!
        localModel.otherIntegralLevel = PreferenceHelper.integralLevel()//账户等级
        localModel.otherSysCode = PreferenceHelper.sysCode() //系统编号
        localModel.otherUserId = PreferenceHelper.userId() //用户编号
        localModel.otherAvatar = PreferenceHelper.userAvatar() //用户头像
        localModel.otherNickname = PreferenceHelper.userNickName() //用户昵称
        //本地（邀请方）创建邀请实例
        localInvitation = BaseApplication.getInstance().getRtmManager().createLocalInvitation(localModel)
        //发送邀请给对端
        BaseApplication.getInstance().getRtmManager().getRtmCallManager()
            .sendLocalInvitation(localInvitation, object : ResultCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    LogUtils.i(
                        "呼叫",
                        "发送呼叫邀请 成功"
                    )
                }

                // A failed send closes the screen, because no call can follow.
                override fun onFailure(error: ErrorInfo?) {
                    LogUtils.i("呼叫", "发送呼叫邀请 失败${error?.errorCode}")
                    finish()
                }
            })
    }

    /**
     * Both callbacks stop ringing and join the RTC channel: the first fires on the inviting side
     * when the peer accepts, the second on the answering side after it accepts.
     */
    private fun setCallInvitationListener() {
        BaseApplication.getInstance().getRtmManager().setEventListener(object : CallInvitationListener {
            /**
             * 返回给 主叫的回调
             * 被叫已接受呼叫邀请
             */
            override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String) {
                LogUtils.i("连麦", "返回给主叫的回调 被叫已接受呼叫邀请")
                /**
                 * 主叫 发起通话
                 */
                MediaPlayerUtils.getInstance().releaseVoice()
                joinChannel()
            }

            /**
             * 返回给 被叫的回调
             * 接受呼叫邀请成功  根据你的房间id加入房间
             */
            override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {
                LogUtils.i("连麦", "返回给被叫的回调  接受呼叫邀请成功  加入频道")
                /**
                 * 被叫  同意通话
                 */
                MediaPlayerUtils.getInstance().releaseVoice()
                joinChannel()
            }
        })
    }

    /**
     * Pending dismiss messages are dropped first, then the channel is left and the engine
     * destroyed, the RTM listener cleared, timers stopped and EventBus unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
        MediaPlayerUtils.getInstance().releaseVoice()
        // 移除监听
        BaseApplication.getInstance().getRtmManager().setEventListener(null as CallInvitationListener?)
        liveUtilsLazy.disposeTimers()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Timer callback from LiveUtils; a null value would throw here.
     */
    override fun onIntervalLiveTime(result: Long?) { //时间回调
        updateElapsedTime(result!!)
    }


    override fun onPause() {
        super.onPause()
    }


    /**
     * A payment success event closes the recharge dialog; EventBus already delivers it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayBus(mode: WXPayBus) {
        runOnUiThread {
            dialogRecharging?.dismiss()
            ToastUtils.showShort("充值成功")
        }
    }

    /**
     * 同步时间
     */
    override fun ontToOntUpdateTime() {
        // Only the inviting side reports call time; the server's answer goes to responseUpdate,
        // and request errors only show a toast.
        if (mChannelName != PreferenceHelper.bizId()) {
            if (this.liveModel != null) {
                userPresenterLazy.updateOneToOneTime(
                    liveModel?.otherUserId!!,
                    PreferenceHelper.userId(),
                    object : RequstCallBack {
                        override fun onRequest(type: Int, observable: Observable<Any>?) {
                            observable?.subscribe(object : BaseSubscriber<ApiResult<OneToOneBean>>() {
                                override fun onError(error: ApiException?) {
                                    ToastUtils.showShort(error?.message)
                                }

                                override fun onNext(data: ApiResult<OneToOneBean>) {
                                    responseUpdate(data)
                                }
                            } as Observer<Any>)
                        }
                    }
                )
            }
        }
    }


    /**
     * 加入语音频道
     */
    internal fun joinChannel() {
        // Joins with no token, using the stored user id converted to Int as the RTC uid; success
        // is reported to onJoinChannelSuccess.
        mRtcEngine?.joinChannel(null, mChannelName.toString(), "Extra Optional Data", PreferenceHelper.userId().toInt());
    }

    /**
     * 去充值弹框
     */
    internal fun showDialogRecharging() {
        // The first call only constructs the dialog; later calls reuse and show the same instance.
        // Its click listener ends the call through onBackPressedSupport.
        if (dialogRecharging != null) {
            dialogRecharging?.show()
        } else {
            val txt = StringUtils.getModelTxt(liveModel)
            dialogRecharging = DialogRecharging(this, txt, mProgressDialog, View.OnClickListener {
                onBackPressedSupport()
            })
        }
    }

    /**
     * 处理通话计时接口的返回：显示剩余通话时间，余额不足时提示充值，钻石不足时结束通话
     */
    private fun responseUpdate(result: ApiResult<OneToOneBean>) {
        val data = result.data
        runOnUiThread {
            try {
                val plusDiamond = data.plusDiamond
                // Integer division truncates, e.g. 250 diamonds at 100 per minute gives 2 minutes,
                // shown as 120000 ms formatted as a clock; a zero price throws and falls back to
                // the generic hint.
                remainingMinutes = plusDiamond / data.targetVoiceChatPrice
                val formatMillSecondClock = DateTimeUtils.formatMillSecondClock(remainingMinutes.toLong() * 60 * 1000)
                findViewById<TextView>(R.id.tv_remaining_call_time).text =
                    "预计剩余通话时间 ${formatMillSecondClock}分钟"
            } catch (e: Exception) {
                findViewById<TextView>(R.id.tv_remaining_call_time).text =
                    "尽量保持钻石充足"
            }
        }
        // A failed check ends the call. A low-diamond code ends it too, and a low-balance code
        // shows a recharge prompt instead.
        if (ResultChecker.check(result.code, result.msg)) {
            if (result.code == ResponseEnum.DIAMOND_LESS.code.toInt()) {//钻石不足
                onBackPressedSupport()
            } else if (result.code == ResponseEnum.BALANCE_NOT.code.toInt()) {
                // An existing dialog that is not already visible is shown only at exactly 3 or 1
                // minutes left, and the 3-minute prompt auto-dismisses after 5 seconds.
                if (dialogRechargDiamond != null) {
                    if (!dialogRechargDiamond?.isShowing!!) {
                        try {
                            when (remainingMinutes) {
                                3 -> {
                                    dialogRechargDiamond?.show()
                                    handler.sendEmptyMessageDelayed(1, (5 * 1000).toLong())
                                }
                                1 -> {
                                    dialogRechargDiamond?.show()
                                }
                                else -> {

                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                } else {
                    // The first low-balance response only creates the dialog: its exit button ends
                    // the call and its recharge button opens the recharge dialog.
                    val txt = StringUtils.getModelTxt(liveModel)
                    val l = View.OnClickListener { v ->
                        if (null != v) {
                            val id = v.id
                            if (id == R.id.tv_exit_video) {
                                onBackPressedSupport()
                            } else if (id == R.id.tv_rec) {
                                showDialogRecharging()
                            }
                        }
                    }
                    dialogRechargDiamond = DialogRechargDiamond(this@LiveVoiceActivity, txt, l)
                    if (remainingMinutes == 3) {
                        handler.sendEmptyMessageDelayed(1, (5 * 1000).toLong())
                    }
                }
            }
        } else {
            onBackPressedSupport()
        }
    }

    /**
     * 赠送礼物
     */
    private fun userSendGift(id: Long, name: String, count: Int) {
        if (this.liveModel == null)
            return
        // The gift is charged to the peer's user id; on success the peer is told through an RTC
        // stream message and the same animation plays locally.
        giftPresenterLazy.sendGift(id, count, liveModel?.otherUserId!!, 0, object : SimpleCallBack<UserSendGiftBean>() {
            override fun onSuccess(data: UserSendGiftBean) {
                dialogSendGift?.dismiss()
                if (!TextUtils.isEmpty(name)) {
                    liveUtilsLazy.sendStreamMessage(mRtcEngine, "gift：$name")
                    playerSVGA(name)
                }
            }

            override fun onError(error: ApiException) {
                runOnUiThread {
                    ToastUtils.showShort(error.message.toString())
                    // Error code 20000 also opens the recharge dialog alongside the toast.
                    if (error.code == 20000) {
                        showDialogRecharging()
                    }
                }
            }
        })
    }

    /**
     * 播放礼物
     */
    internal fun playerSVGA(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            loadAnimation(name!!)
        }
    }

    override fun onBackPressedSupport() {
        // The timer is stopped in every case; once the call has run (elapsedMillis is nonzero) the
        // channel is left, and the inviting side moves to the end page while the answering side
        // uses the default back handling.
        liveUtilsLazy.disposeLiveTime()
        if (elapsedMillis != 0L) {
            stopRtcChannel()
            if (mChannelName != PreferenceHelper.bizId()) {
                if (elapsedMillis == 0L) {
                    finish()
                } else {
                    openLiveEndPage(0, 0)
                }
            } else {
                super.onBackPressedSupport()
            }
        } else {
            super.onBackPressedSupport()
        }
    }

    /**
     * 加载svga动画
     */
    private fun loadAnimation(name: String) {
        // The name is parsed as a URL; a malformed one is only logged, and decode errors are
        // ignored, so nothing plays.
        try {// load SVGA animation.
            svgaParser?.decodeFromURL(URL(name), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    findViewById<SVGAImageView>(R.id.mSVGAImageView)?.setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.mSVGAImageView)?.startAnimation()
                }

                override fun onError() {

                }


            })

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    private fun stopRtcChannel() {
        leaveChannel()
    }

    /**
     * Packs the consumed time, diamonds and call model into a LiveEndVo under the key "liveEndVo",
     * opens LiveEndActivity and closes this screen.
     */
    private fun openLiveEndPage(consumeMillisecond: Long, consumeDiamond: Int) {
        val live_end = LiveEndVo()
        live_end.consumeMillisecond = consumeMillisecond
        live_end.consumeDiamond = consumeDiamond
        live_end.liveModel = liveModel
        val bundle = Bundle()
        bundle.putSerializable("liveEndVo", live_end)
        ActivityUtils.startActivity(bundle, LiveEndActivity::class.java)
        finish()
    }

    /**
     * 设置显示时间
     */
    fun updateElapsedTime(elapsedMillis: Long) {
        // Stores the value so onBackPressedSupport can tell whether the call started, then shows
        // it as a clock on the main thread.
        this.elapsedMillis = elapsedMillis
        runOnUiThread {
            findViewById<TextView>(R.id.tv_time).text =
                DateTimeUtils.formatMillSecondClock(this.elapsedMillis)
        }
    }
}
