/*
 * Shows another user's profile page: it reads the target and author ids from the launching intent,
 * loads that user's home-page record through UserPresenter, and fills the photo banner, name,
 * level, follow state, counters, prices and call buttons from it. The loaded record is cached in
 * mUserHomePageInfoVo, and the click handlers read that cache, so actions that depend on it do
 * nothing until a load has succeeded. createTable then builds index-aligned lists of tab titles
 * and fragments for the pager, and pull-to-refresh is forwarded to whichever fragment is showing.
 * Collapsing the app bar fades the title bar in, and a delayed handler message runs the live-room
 * check after an open live screen has been closed.
 */
package com.taltaza.taltaza.activity.personal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.PicturePreviewActivity
import com.taltaza.taltaza.activity.chat.ChatActivity
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.mine.activity.FansListActivity
import com.taltaza.taltaza.activity.mine.activity.LikeListActivity
import com.taltaza.taltaza.activity.personal.fragment.ReceiveGiftFragment
import com.taltaza.taltaza.activity.personal.fragment.UserAngelListFragment
import com.taltaza.taltaza.activity.personal.fragment.UserInfoFragment
import com.taltaza.taltaza.activity.personal.fragment.VideoFragment
import com.taltaza.taltaza.adapter.CommonFragmentPagerAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.dialog.MoreDialog
import com.taltaza.taltaza.dialog.ReportDialog
import com.taltaza.taltaza.fragment.main_fragment.DynamicChildFragment
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.ChatModel
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.ClipboardUtils
import com.taltaza.taltaza.utils.UserRoomCheckUtils
import com.taltaza.taltaza.utils.UserWatchAnchorUtils
import com.taltaza.taltaza.utils.ui_utile.BannerUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.taltaza.taltaza.utils.ui_utile.OnLineViewUtils
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_psersonal.*
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import com.zhouyou.http.subsciber.ProgressSubscriber
import io.reactivex.functions.Consumer
import com.zhouyou.http.subsciber.IProgressDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import unnamed.RequstCallBack
import com.taltaza.taltaza.utils.ResultChecker
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Acts as its own app-bar offset listener, which drives the title fade, and its own refresh
 * listener for pull-to-refresh; setListener registers both.
 */
class ProfileActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, OnRefreshListener {

    /**
     * Id of the profile owner from the "targetUserId" extra. It stays 0 when the extra is absent,
     * and it is passed to every tab fragment that createTable creates.
     */
    private var targetUserId: Long = 0
    /**
     * Id from the "authorUserId" extra, with 0 meaning none was given. Only the live-icon handler
     * reads it, to choose between finishing this screen and switching to the shown user's room
     * when a live screen is already open.
     */
    private var authorUserId: Long = 0
    /**
     * Latest home-page record, null until the first successful load. onActivityResult writes back
     * its areInterested field, so later follow clicks see the new state.
     */
    private var mUserHomePageInfoVo: UserHomePageInfoVo? = null

    /**
     * Tab titles, kept index-aligned with mListFragment: title i labels fragment i in the pager
     * adapter.
     */
    private var mListTableTitle = ArrayList<String>()
    /**
     * Fragments behind the pager tabs. onRefresh picks the visible one from this list using the
     * pager's current index.
     */
    private var mListFragment = ArrayList<Fragment>()


    /**
     * Created on first access. onDestroy calls cancelRequests on it to drop requests still running
     * when the screen closes.
     */
    private val personalPresenter by lazy { UserPresenter() }
    /**
     * Receives the delayed what=1 message that the live-icon handler posts. onDestroy removes any
     * such message that is still pending.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler = RoomCheckHandler()

    /**
     * Sends a block request for the loaded user, with 1 as the first argument, and does nothing if
     * the profile has not loaded. BlockUserCallback shows the progress dialog during the call and
     * toasts the outcome.
     */
    private fun userBlockUser() {
        mUserHomePageInfoVo?.let {
            personalPresenter.changeBlockState(
                1, it.userId,
                BlockUserCallback(
                    mProgressDialog,
                    true,
                    true,
                    this
                )
            )
        }
    }

    override fun initView() {
        // Pads the toolbar for the status bar, then makes the banner square by setting its height
        // to the screen width. For example, a screen 1080 px wide gives a banner 1080 px tall.
        ImmersionBar.setTitleBar(this, toolbar)
        //设置Banner高度
        val layoutParams = convenientBanner.layoutParams
        layoutParams.height = ScreenUtils.getScreenWidth()
        convenientBanner.layoutParams = layoutParams
        // Only pull-to-refresh is used on this layout, and onRefresh handles it.
        refreshLayout.setEnableLoadMore(false)
        convenientBanner.setPointMarginBottom(30)
        convenientBanner.setPointViewVisible(true)
    }

    override fun initData() {
        // Both ids come from the launch extras. A missing bundle or a negative target id calls
        // finish().
        val intentArguments = intent.extras
        if (intentArguments != null) {
            targetUserId = intentArguments.getLong(
                "targetUserId",
                0
            )
            authorUserId = intentArguments.getLong(
                "authorUserId",
                0
            )
            if (targetUserId < 0) {
                finish()
            }
        } else {
            finish()
        }
        // Requests the profile with command code 1. The presenter hands back an Observable through
        // onRequest, which is cast to the typed ApiResult stream and subscribed with the progress
        // dialog shown and cancelable.
        personalPresenter.getUserHomePage(
            1,
            targetUserId,
            object :
                RequstCallBack {
                override fun onRequest(
                    cmdCode: Int,
                    ck: Observable<Any>?
                ) {
                    // When the presenter passes a null Observable, nothing is subscribed and the
                    // screen stays empty.
                    ck?.let {
                        (it as Observable<ApiResult<UserHomePageInfoVo>>).subscribe(
                            object :
                                ProgressSubscriber<ApiResult<UserHomePageInfoVo>>(
                                    this@ProfileActivity,
                                    mProgressDialog,
                                    true,
                                    true
                                ) {
                                // Lets the base subscriber handle the error first, including its
                                // dialog, then toasts the exception message.
                                override fun onError(e: ApiException) {
                                    super.onError(e)
                                    ToastUtils.showShort(e.message)

                                }

                                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                                @SuppressLint("SetTextI18n")
                                override fun onNext(
                                    userHomePageInfoVoApiResult: ApiResult<UserHomePageInfoVo>
                                ) {
                                    // The screen is filled only when ResultChecker accepts the
                                    // response code and message; otherwise nothing on screen
                                    // changes.
                                    if (ResultChecker.check(
                                            userHomePageInfoVoApiResult.code,
                                            userHomePageInfoVoApiResult.msg
                                        )
                                    ) {
                                        // The cache is replaced before any view is touched,
                                        // because the banner click and all later handlers read
                                        // from it.
                                        mUserHomePageInfoVo = userHomePageInfoVoApiResult.data
                                        mUserHomePageInfoVo?.let { userHomePageInfoVo ->

                                            BannerUtils.initProfileBanner(
                                                convenientBanner,
                                                userHomePageInfoVo.userPhotoWallEntities
                                            )
                                            // The URL list is rebuilt from the cached record at
                                            // click time, so the preview receives every photo URL
                                            // plus the tapped index. For example, tapping the
                                            // third of five photos opens the preview at position
                                            // 2.
                                            convenientBanner.setOnItemClickListener { position ->
                                                mUserHomePageInfoVo?.let { bean ->
                                                    bean.userPhotoWallEntities?.let {
                                                        val bannerList = ArrayList<String>()
                                                        it.forEach { item ->
                                                            bannerList.add(item.url)
                                                        }
                                                        val bundle = Bundle()
                                                        bundle.putStringArrayList("images", bannerList)
                                                        bundle.putInt("position", position)
                                                        ActivityUtils.startActivity(bundle, PicturePreviewActivity::class.java)
                                                    }
                                                }

                                            }


                                            // On the viewer's own profile the more-menu button is
                                            // hidden and disabled, so report, block and copy
                                            // cannot be reached.
                                            if (userHomePageInfoVo.userId == PreferenceHelper.userId()) {
                                                title_right_view.visibility = View.INVISIBLE
                                                title_right_view.setEnabled(false)
                                            }
                                            //主播类型
                                            if (userHomePageInfoVo.userId != PreferenceHelper.userId() && userHomePageInfoVo.anchorType != PreferenceHelper.anchorType()) {
                                                // This branch is reached only when the target is
                                                // someone else and has a different anchorType from
                                                // the viewer. With onlineState 4, a viewer of
                                                // anchorType 2 facing a target that is not 2 gets
                                                // text chat only, and every other pairing gets all
                                                // three buttons. For example, a viewer of type 1 and
                                                // a target of type 2 enables video, voice and chat.
                                                if (userHomePageInfoVo.onlineState == 4) {
                                                    if (PreferenceHelper.anchorType() == 2 && userHomePageInfoVo.anchorType != 2) {
                                                        setEnable(iv_chat_video, false)
                                                        setEnable(iv_chat_voice, false)
                                                        iv_chat.setImageResource(R.mipmap.ic_personal_chat)
                                                        setEnable(iv_chat, true)
                                                    } else {
                                                        setEnable(iv_chat_video, true)
                                                        setEnable(iv_chat_voice, true)
                                                        setEnable(iv_chat, true)
                                                        iv_chat_video.setImageResource(R.mipmap.ic_video_chat)
                                                        iv_chat_voice.setImageResource(R.mipmap.ic_voice_chat)
                                                        iv_chat.setImageResource(R.mipmap.ic_personal_chat)
                                                    }
                                                } else {
                                                    // For any other onlineState, a viewer whose
                                                    // anchorType is not 2 keeps only text chat, and a
                                                    // viewer of anchorType 2 gets no buttons.
                                                    if (PreferenceHelper.anchorType() != 2) {
                                                        iv_chat.setImageResource(R.mipmap.ic_personal_chat)
                                                        setEnable(iv_chat_video, false)
                                                        setEnable(iv_chat_voice, false)
                                                        setEnable(iv_chat, true)
                                                    } else {
                                                        setEnable(iv_chat_video, false)
                                                        setEnable(iv_chat_voice, false)
                                                        setEnable(iv_chat, false)
                                                    }
                                                }
                                            } else {
                                                // On the viewer's own profile, or with the same
                                                // anchorType, there are no call or chat buttons and
                                                // the follow button is hidden and disabled. This
                                                // matches the follow and chat click handlers, which
                                                // also ignore same-type targets.
                                                setEnable(iv_chat_video, false)
                                                setEnable(iv_chat_voice, false)
                                                setEnable(iv_chat, false)
                                                tv_like.visibility = View.INVISIBLE
                                                setEnable(tv_like, false)
                                            }

                                            // Sets the online badge from onlineState. Separately,
                                            // states 5 and 6 show the live icon, whose click leads
                                            // to the room check.
                                            OnLineViewUtils.setPsersonOnlne(
                                                userHomePageInfoVo.onlineState,
                                                iv_onlineState
                                            )
                                            if (userHomePageInfoVo.onlineState == 5 || userHomePageInfoVo.onlineState == 6) {
                                                iv_live.visibility = View.VISIBLE
                                            } else {
                                                iv_live.visibility = View.GONE
                                            }
                                            title_name.text = userHomePageInfoVo.nickname.toString()
                                            tv_nickname.text = userHomePageInfoVo.nickname.toString()
                                            LevelViewUtils.setLevelView(
                                                userHomePageInfoVo.integralLevel,
                                                iv_level
                                            )
                                            // The follow state sets the follow button's look.
                                            // onActivityResult and the follow click later update
                                            // this same view.
                                            LikeViewUtils.setLikeView(
                                                userHomePageInfoVo.areInterested,
                                                tv_like
                                            )
                                            tv_interestNum.text =
                                                userHomePageInfoVo.interestNum.toString()
                                            tv_followerNum.text =
                                                userHomePageInfoVo.followerNum.toString()
                                            // Prices and answer rate are shown only for targets of
                                            // anchorType 2. For example, videoChatPrice 30 is
                                            // shown as "30钻/分钟" and radio 85 as "85%接通率".
                                            if (userHomePageInfoVo.anchorType == 2) {
                                                tv_videoNum.text =
                                                    userHomePageInfoVo.videoChatPrice.toString() + "钻/分钟"
                                                tv_videoNum.visibility = View.VISIBLE
                                                tv_voiceNum.text =
                                                    userHomePageInfoVo.voiceChatPrice.toString() + "钻/分钟"
                                                tv_voiceNum.visibility = View.VISIBLE
                                                tv_radio.text =
                                                    userHomePageInfoVo.radio.toString() + "%接通率"
                                                tv_radio.visibility = View.VISIBLE
                                            } else {
                                                tv_videoNum.visibility = View.GONE
                                                tv_voiceNum.visibility = View.GONE
                                                tv_radio.visibility = View.GONE
                                            }
                                            //列表
                                            createTable(userHomePageInfoVo)
                                        }
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * Handles results that come back with request code 200 and result code 200. The
     * "areInterested" extra defaults to the cached value, so a result without it leaves the follow
     * state unchanged. Both the follow view and the cached record are updated so they stay in
     * step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            data?.let { data ->
                mUserHomePageInfoVo?.let { userDynamicInfoAbstract ->
                    userDynamicInfoAbstract.let {
                        val areInterested = data.getIntExtra(
                            "areInterested", it.areInterested
                        )
                        LikeViewUtils.setLikeView(areInterested, tv_like)
                        it.areInterested = areInterested
                    }
                }
            }
        }
    }

    /**
     * Cancels presenter requests and drops any pending room-check message, so neither acts after
     * the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        personalPresenter.cancelRequests()
        handler.removeMessages(1)
    }

    /**
     * Switches to dark icons and hides iv_guide once the bar has moved more than 10 px up, and
     * goes back to white icons near the top.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val total = appBarLayout.totalScrollRange
        if (verticalOffset < -10) {
            title_left_view.setImageResource(R.mipmap.icon_return_black)
            title_right_view.setImageResource(R.mipmap.ic_more_black)
            iv_guide.visibility = View.GONE
        } else {
            title_left_view.setImageResource(R.mipmap.ic_return_white)
            title_right_view.setImageResource(R.mipmap.ic_more_white)
            iv_guide.visibility = View.VISIBLE
        }
        // Alpha grows linearly as the bar collapses. verticalOffset runs from 0 down to
        // -totalScrollRange, so with a range of 600 an offset of -300 gives |255/600 × -300| =
        // 127.5, truncated to 127, and a full collapse gives 255. The same alpha fades in the
        // white title bar, the status-bar strip and the black title text together.
        val alpha = Math.abs(255f / total * verticalOffset).toInt()
        title_layouts.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        statusbar_view.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        title_name.setTextColor(Color.argb(alpha, 0, 0, 0))
    }


    @SuppressLint("CheckResult")
    override fun setListener() {
        // The back arrow only closes this screen.
        title_left_view.setOnClickListener {
            finish()
        }
        refreshLayout.setOnRefreshListener(this)
        // The immersion bar is initialised here with the toolbar as title bar; initView only set
        // the title-bar padding.
        ImmersionBar.with(this)
            .titleBar(toolbar)
            .init()

        // Registers onOffsetChanged so the title fade follows the scrolling.
        app_bar.addOnOffsetChangedListener(this)

        // 直播
        iv_live.setOnClickListener {
            // Fast repeat clicks are ignored, and logged-out users are sent to login instead.
            if (!FastClickUtil.isFastClick()) {
                if (PreferenceHelper.isLogin()) {
                    // When no live screen is in the activity stack, the room check runs only after
                    // storage, camera and microphone permissions are granted. RxPermissions
                    // request emits a single true only when every requested permission is granted.
                    if (!ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)) {
                        RxPermissions(this@ProfileActivity)
                            .request( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe { aBoolean ->
                                if (aBoolean) {
                                    mUserHomePageInfoVo?.let {
                                        UserRoomCheckUtils.getInRoomCheck(this@ProfileActivity, it.userId, mProgressDialog)
                                    }
                                }
                            }
                    } else {
                        // A live screen is already in the stack. With no author id, or when the
                        // shown user is that author, this screen only finishes. Otherwise the open
                        // live screen is closed first and the room check is deferred.
                        mUserHomePageInfoVo?.let {
                            if (authorUserId != 0L) {
                                if (authorUserId == it.userId) {
                                    finish()
                                } else {
                                    //关闭原先的直播间
                                    ActivityUtils.finishActivity(OpenLiveActivity::class.java)
                                    // The open live screen has just been asked to finish, and this
                                    // toast covers the 1.5 s before the handler runs the room
                                    // check.
                                    ToastUtils.showLong("正在进入对方直播间...")

                                    RxPermissions(this@ProfileActivity)
                                        .request( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                        .subscribe { aBoolean ->
                                            if (aBoolean) {
                                                // The check goes through a what=1 message delayed by
                                                // 1500 ms, so it runs 1.5 s after the old live
                                                // screen was asked to finish. The user id travels in
                                                // obj as a boxed Long, which RoomCheckHandler
                                                // requires before it acts.
                                                mUserHomePageInfoVo?.let { userHomePageInfoVo ->
                                                    val modifyMessage = Message()
                                                    modifyMessage.what = 1
                                                    modifyMessage.obj = userHomePageInfoVo.userId
                                                    handler.sendMessageDelayed(modifyMessage, 1500)
                                                }
                                            }
                                        }
                                }
                            } else {
                                finish()
                            }
                        }
                    }
                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }
        }



        title_right_view.setOnClickListener {

            // The more menu reports the clicked view. Report and block need a login and skip the
            // viewer's own profile, while copying the nickname works for anyone once the profile
            // has loaded.
            MoreDialog(this@ProfileActivity, object : View.OnClickListener {
                override fun onClick(v: View) {

                    if (v.id == R.id.tv_report) {
                        if (PreferenceHelper.isLogin()) {
                            mUserHomePageInfoVo?.let {
                                if (it.userId != PreferenceHelper.userId()) {
                                    ReportDialog(this@ProfileActivity, it.userId)
                                }
                            }
                        } else {
                            ActivityUtils.startActivity(LoginActivity::class.java)
                        }
                    } else if (v.id == R.id.tv_block_user) {
                        if (PreferenceHelper.isLogin()) {
                            mUserHomePageInfoVo?.let {
                                if (it.userId != PreferenceHelper.userId()) {
                                    userBlockUser()
                                }
                            }
                        } else {
                            ActivityUtils.startActivity(LoginActivity::class.java)
                        }
                    } else if (v.id == R.id.tv_copy_name) {
                        mUserHomePageInfoVo?.let {
                            ClipboardUtils.copyText(it.nickname)
                            ToastUtils.showLong("复制昵称成功")
                        }
                    }

                }
            })
        }


        //关注
        RxView.clicks(tv_like)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Any?> {
                // throttleFirst lets the first tap through and drops further taps for 2 s. A
                // follow is sent only for another user with a different anchorType, and
                // insertUserFollowers receives the view so it can update it.
                override fun accept(o: Any?) {
                    if (PreferenceHelper.isLogin()) {
                        mUserHomePageInfoVo?.let {
                            if (it.userId != PreferenceHelper.userId()) {
                                if (PreferenceHelper.anchorType() != it.anchorType) {
                                    //关注
                                    LikeViewUtils.insertUserFollowers(
                                        mProgressDialog,
                                        it,
                                        tv_like
                                    )
                                }

                            }
                        }
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }

                }
            })
        RxView.clicks(iv_chat_video)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Any?> {
                // Video call: after login and after camera, microphone and storage permissions are
                // granted, builds a LiveModel from the cached profile, with bizId as the channel
                // name, and opens the one-to-one call as watcher. Own profile is ignored.
                override fun accept(o: Any?) {
                    if (PreferenceHelper.isLogin()) {

                        RxPermissions(this@ProfileActivity)
                            .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { aBoolean ->
                                if (aBoolean) {

                                    mUserHomePageInfoVo?.let {
                                        if (it.userId != PreferenceHelper.userId()) {
                                            // 主播视频
                                            val liveModel = LiveModel()
                                            liveModel.mChannelName = it.bizId
                                            liveModel.otherIntegralLevel = it.integralLevel
                                            liveModel.otherSysCode = it.sysCode
                                            liveModel.otherUserId = it.userId
                                            liveModel.otherAvatar = it.avatar
                                            liveModel.otherNickname = it.nickname
                                            UserWatchAnchorUtils.getInstance().oneToOneVideoOpenForWatcher(this@ProfileActivity, mProgressDialog, liveModel)
                                        }
                                    }


                                }
                            }
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }

                }
            })
        RxView.clicks(iv_chat_voice)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    if (PreferenceHelper.isLogin()) {
                        RxPermissions(this@ProfileActivity)
                            .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { aBoolean ->
                                if (aBoolean) {
                                    mUserHomePageInfoVo?.let {
                                        if (it.userId != PreferenceHelper.userId()) {
                                            val liveModel = LiveModel()
                                            liveModel.mChannelName = it.bizId
                                            liveModel.otherIntegralLevel = it.integralLevel
                                            liveModel.otherSysCode = it.sysCode
                                            liveModel.otherUserId = it.userId
                                            liveModel.otherAvatar = it.avatar
                                            liveModel.otherNickname = it.nickname
                                            // liveType 1 is the only field set differently from
                                            // the video handler; otherwise both build the same
                                            // LiveModel and call the same opener.
                                            liveModel.liveType = 1
                                            UserWatchAnchorUtils.getInstance().oneToOneVideoOpenForWatcher(this@ProfileActivity, mProgressDialog, liveModel)

                                        }
                                    }


                                }
                            }
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }

                }
            })
        RxView.clicks(iv_chat)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object :
                Consumer<Any?> {
                // Opens text chat using the profile's bizId as chat user name, chatType 1 and a
                // ChatModel built from the cached record. The viewer's own profile and targets of
                // the same anchorType are ignored, mirroring the button rules in initData.
                override fun accept(o: Any?) {
                    if (PreferenceHelper.isLogin()) {

                        mUserHomePageInfoVo?.let {
                            if (it.userId != PreferenceHelper.userId()) {
                                if (PreferenceHelper.anchorType() != it.anchorType) {
                                    //聊天
                                    val bundle = Bundle()
                                    bundle.putString("chatUsername", it.bizId)
                                    bundle.putInt("chatType", 1)
                                    bundle.putSerializable(
                                        "chatModel",
                                        ChatModel(
                                            it.bizId,
                                            it.nickname,
                                            it.avatar,
                                            it.userId,
                                            it.sysCode,
                                            it.integralLevel
                                        )
                                    )
                                    ActivityUtils.startActivity(bundle, ChatActivity::class.java)
                                }
                            }
                        }
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }
                }
            })

        //喜欢列表
        tv_interestNum.setOnClickListener {
            // Opens the followed list for the shown user, passing their id under the same
            // "targetUserId" key that this screen reads.
            if (!FastClickUtil.isFastClick()) {
                if (PreferenceHelper.isLogin()) {
                    mUserHomePageInfoVo?.let {
                        val bundle = Bundle()
                        bundle.putLong("targetUserId", it.userId)
                        ActivityUtils.startActivity(bundle, LikeListActivity::class.java)
                    }

                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }
        }

        //粉丝列表
        tv_followerNum.setOnClickListener {
            // Same flow as the followed list, but opens FansListActivity.
            if (!FastClickUtil.isFastClick()) {
                if (PreferenceHelper.isLogin()) {
                    mUserHomePageInfoVo?.let {
                        val bundle = Bundle()
                        bundle.putLong("targetUserId", it.userId)
                        ActivityUtils.startActivity(bundle, FansListActivity::class.java)
                    }

                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }
        }
    }

    /**
     * The starting look matches offset 0 in onOffsetChanged: white icons on a transparent bar,
     * with the divider hidden.
     */
    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.ic_return_white)
        title_right_view.setImageResource(R.mipmap.ic_more_white)
        title_layouts.setBackgroundColor(ContextCompat.getColor(this@ProfileActivity, R.color.transparent))
        title_division.visibility = View.GONE
        statusbar_view.setBackgroundColor(ContextCompat.getColor(this@ProfileActivity, R.color.transparent))
    }

    /**
     * Only toggles isEnabled; the callers set images and visibility.
     */
    private fun setEnable(button: View, isClickAble: Boolean) {
        button.isEnabled = isClickAble
    }


    /**
     * Appends one title and one fragment per tab, and every fragment is built with targetUserId. A
     * target of anchorType 2 seen by a viewer who is not 2 gets four tabs (video, received gifts,
     * guard list, profile info). Every other pairing gets two tabs (video and profile info). A
     * null record leaves the pager untouched.
     */
    private fun createTable(userHomePageInfo: UserHomePageInfoVo?) {
        //主播，个人信息
        userHomePageInfo?.let { userHomePageInfo ->
            if (userHomePageInfo.anchorType == 2) {
                if (PreferenceHelper.anchorType() == 2) {
                    mListTableTitle.add("视频")
                    mListFragment.add(VideoFragment.newInstance(targetUserId))

                    //个人信息
                    mListTableTitle.add("个人信息")
                    mListFragment.add(UserInfoFragment.newInstance(targetUserId))
                }
                //其它端，个人信息
                else {
                    //视频
                    mListTableTitle.add("视频")
                    mListFragment.add(VideoFragment.newInstance(targetUserId))

                    //收到的礼物
                    mListTableTitle.add("收到礼物")
                    mListFragment.add(ReceiveGiftFragment.newInstance(targetUserId))

                    //守护榜
                    mListTableTitle.add("守护榜")
                    mListFragment.add(UserAngelListFragment.newInstance(targetUserId))

                    //个人信息
                    mListTableTitle.add("个人信息")
                    mListFragment.add(UserInfoFragment.newInstance(targetUserId))
                }



            }
            //用户，个人信息
            else {

                //视频
                mListTableTitle.add("视频")
                mListFragment.add(VideoFragment.newInstance(targetUserId))

                //个人信息
                mListTableTitle.add("个人信息")
                mListFragment.add(UserInfoFragment.newInstance(targetUserId))
            }

            // The adapter receives these same lists. The sliding tab strip is bound to the pager
            // only after the adapter is set, so it can read the titles.
            mViewPager.adapter = CommonFragmentPagerAdapter(
                supportFragmentManager, mListFragment, mListTableTitle
            )
            slidingTabLayout.setViewPager(mViewPager)
        }
    }

    /**
     * Only what=1 messages carrying a Long obj trigger the room check, by user id alone; any other
     * message is ignored.
     */
    class RoomCheckHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (msg.obj != null && msg.obj is Long) {
                    UserRoomCheckUtils.getInRoomCheck(msg.obj as Long)
                }
            }
        }
    }

    /**
     * Callback for block requests. The base class is given the progress dialog with the show and
     * cancelable flags that userBlockUser passes, which are both true.
     */
    class BlockUserCallback(
        progressDialog: IProgressDialog,
        showDialog: Boolean,
        cancelable: Boolean,
        private val activity: ProfileActivity
    ) : ProgressDialogCallBack<Any>(progressDialog, showDialog, cancelable) {

        override fun onError(e: ApiException) {
            super.onError(e)
            ToastUtils.showShort(e.message)
        }

        /**
         * A successful block only shows a toast; the profile is not reloaded.
         */
        override fun onSuccess(response: Any) {
            ToastUtils.showShort("已加入黑名单")
        }
    }

    /**
     * Refreshes the tab shown in the pager. When no fragment exists at that index, for example
     * before the profile has loaded, the spinner is stopped at once.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {

        val fragment = mListFragment.getOrNull(mViewPager.currentItem) ?: run {
            refreshLayout.finishRefresh()
            return
        }

        // Each fragment type has its own reload method, so the visible fragment is matched by
        // type. Viewers of anchorType 2 skip the gift and guard-list types, which createTable adds
        // only for other viewers.
        if (PreferenceHelper.anchorType() != 2) {
            if (fragment is VideoFragment) {
                fragment.refreshData()
            } else if (fragment is ReceiveGiftFragment) {
                fragment.refresh()

            } else if (fragment is UserAngelListFragment) {
                fragment.refresh()

            } else if (fragment is DynamicChildFragment) {
                fragment.reload()

            } else if (fragment is UserInfoFragment) {
                fragment.requestUserInfo()

            }
        } else {
            if (fragment is VideoFragment) {
                fragment.refreshData()
            } else if (fragment is DynamicChildFragment) {
                fragment.reload()

            } else if (fragment is UserInfoFragment) {
                fragment.requestUserInfo()

            }
        }


    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    /**
     * This layout holds the synthetic view properties that the class uses.
     */
    override fun getLayoutID(): Int {
        return R.layout.activity_psersonal
    }
}
