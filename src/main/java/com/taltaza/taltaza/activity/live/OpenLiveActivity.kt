/*
 * Runs one live video room for either a broadcaster or a viewer, chosen by the client role in the
 * launch extras. initView reads the extras and shows the controls for that role, and initData
 * starts the RTC engine. A viewer joins the RTC, RTM and MQTT channels at once; a broadcaster
 * first previews the camera and joins only after the server room check that follows the start
 * button. Once in the room, chat and join notices travel over the RTM channel, room totals, PK
 * scores and kick events arrive through EventBus, and gifts go through a presenter before being
 * broadcast. PK between two broadcasters is driven by RTM invitations handled in nested classes,
 * which reach the activity's private state through internal delegated properties and the top-level
 * helpers at the end; RTC video-state callbacks switch the layout between one full-screen video
 * and two half-width tiles.
 */
package com.taltaza.taltaza.activity.live

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.faceunity.FURenderer
import com.makeramen.roundedimageview.RoundedImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.umeng.socialize.UMShareAPI
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.CheckChatMSMVo
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.common.VipBaseAbstract
import com.taltaza.taltaza.bean.gift.SendGiftBean
import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.taltaza.taltaza.bean.live.LiveRoomBean
import com.taltaza.taltaza.bean.live.RoomUserInfoBean
import com.taltaza.taltaza.dialog.DialogLiveGift
import com.taltaza.taltaza.dialog.DialogLiveInAuthor
import com.taltaza.taltaza.dialog.DialogLiveSendMsg
import com.taltaza.taltaza.dialog.DialogLiveUserInfo
import com.taltaza.taltaza.dialog.DialogRecharging
import com.taltaza.taltaza.dialog.LiveEndDialog
import com.taltaza.taltaza.dialog.LiveExitDialog
import com.taltaza.taltaza.dialog.LivePkRankDialog
import com.taltaza.taltaza.enums.BroadcastModelEnum
import com.taltaza.taltaza.enums.DotLocationEnum
import com.taltaza.taltaza.enums.LiveMsgEnum
import com.taltaza.taltaza.enums.LivePkEnum
import com.taltaza.taltaza.enums.OnlineStateEnum
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.LiveMsgModel
import com.taltaza.taltaza.model.RoomKickOutModel
import com.taltaza.taltaza.model.event_model.RoomFundTotalEvs
import unnamed.LivePresenter
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.pay.WXPayBus
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.LiveUtils
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PrivateSendMessageUtils
import com.taltaza.taltaza.utils.ShareUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.UserRoomCheckUtils
import com.taltaza.taltaza.utils.admin.AnimUtils
import com.taltaza.taltaza.utils.admin.NumAnim
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.taltaza.taltaza.view.EffectPanel
import com.taltaza.taltaza.widget.LoggerRecyclerViews
import com.taltaza.taltaza.widget.gift.RewardLayout

import io.agora.kit.media.VideoManager
import io.agora.kit.media.capture.VideoCaptureFrame
import io.agora.kit.media.connector.SinkConnector
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_open_live_author.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.taltaza_callback.LiveRtmCallEventListener
import com.taltaza.taltaza.utils.LiveRtcUtils
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * The activity also serves as the chat list's name-click listener and opens the user card for the
 * tapped id. Many fields are written from RTC, RTM and HTTP callbacks and read on the main thread;
 * view changes from those callbacks are wrapped in runOnUiThread.
 */
@SuppressLint("SetTextI18n")
class OpenLiveActivity : BaseActivity(), LoggerRecyclerViews.OnClickUserNameListener {

    private var TAG = "OpenLiveActivity"

    //是否为主播
    internal var isBroadcaster: Boolean = false
    //声网频道名
    internal var myChannelName: String? = null

    /**
     * For a viewer this is the room owner's id, taken from the extras. It stays 0 for the
     * broadcaster, whose room id is PreferenceHelper.userId() instead (see getCurrentRoomId). RTC
     * uids are compared against it after toLong().
     */
    private var authorUserId: Long = 0L
    /**
     * Passed unchanged into every chat, like, join and gift message that liveUtils builds. Only
     * the viewer path reads it from the extras, so for a broadcaster it stays 0.
     */
    internal var areRoomManager: Int = 0
    /**
     * Retry counter shared by the RTM join-failure path in rtmJoinChannel and the login-failure
     * path in rtmLogin; each retry on either path adds one.
     */
    private var countRtmLogin: Int = 0

    /**
     * For a viewer, the uid of the most recent stream other than the author's that started
     * rendering; getTargetUserId returns it as the PK opponent. The broadcaster path never writes
     * it, so it stays 0 there.
     */
    private var remoteUserId: Long = 0L

    /**
     * PK scores: left is this room's side and right is the opponent's. EventBus updates only ever
     * raise them (coerceAtLeast), while setPkUserInfo overwrites both with the server values when
     * a PK panel is set up.
     */
    private var leftNum: Int = 0
    private var rightNum: Int = 0
    /**
     * Running room diamond total. onRoomFundTotalEvs keeps the larger of this and the event's
     * value, so an event carrying a smaller total does not lower the label.
     */
    private var fundTotal: Int = 0
    /**
     * Exposed to helper classes as pkInProgress. setPkUserInfo sets it to false each time it fills
     * the PK panel.
     */
    private var endPk: Boolean = false
    /**
     * Set on the broadcaster side when the invited or inviting author's video starts rendering,
     * and cleared by stopPk. It picks the online state published on the timer, decides which
     * dialog back-press shows, and makes RtmEventListener ignore invitation events.
     */
    private var isPk: Boolean = false
    /**
     * Set when the RTC join succeeds. For a broadcaster it decides whether leaving has to close
     * the room on the server first; for a viewer, any remote user going offline clears it.
     */
    private var isLive: Boolean = false//是否开始直播
    /**
     * Created on the first gift by initRewardLayout from a ViewStub and null until then, which is
     * why every caller uses ?. on it.
     */
    internal var rewardLayout: RewardLayout? = null

    /**
     * Created together with the SVGA view in initSvgaView and reused for every gift animation
     * afterwards.
     */
    private var parser: SVGAParser? = null

    private var svgaImageView: SVGAImageView? = null

    /**
     * Root views of the two inflated stubs. A non-null value marks that its stub has already been
     * inflated, because a ViewStub can be inflated only once.
     */
    private var viewStub: View? = null

    private var viewStubSvg: View? = null

    /**
     * PK request received from another broadcaster (the incoming side). RtmEventListener stores it
     * through setRemoteModel and clears it on refusal or countdown end. getTargetUserId falls back
     * to its otherUserId, and onRemoteInvitationAccepted relays media into its roomNumber.
     */
    private var remoteForLocationUserInfo: LiveModel? = null

    /**
     * Broadcaster that this room invited (the outgoing side), reached by helper classes as pkBean
     * or getInviteAuthor. When both this and the incoming model are set, getTargetUserId and the
     * opponent avatar tap prefer this one. SendInviteCallback clears it on timeout or cancel.
     */
    private var locationForRemoteUserInfo: LiveInAuthorBean? = null

    /**
     * Built only on the broadcaster path in initVideoManager, sharing the same face renderer as
     * the capture pipeline.
     */
    private var effectPanel: EffectPanel? = null

    /**
     * Author profile loaded by loadAuthorInfo for a viewer. Until the request returns it is null,
     * so taps on the author avatar do nothing.
     */
    private var userHomePageInfoVo: UserHomePageInfoVo? = null

    /**
     * Last PK info returned by loadPkInfo. A viewer uses its targetUserId to open the opponent's
     * card.
     */
    private var livePkInfoBean: LivePkInfoBean? = null

    /**
     * Created the first time showJoinDialog runs and reused on later calls.
     */
    private var dialogRecharging: DialogRecharging? = null

    private var sendMsgDialg: DialogLiveSendMsg? = null

    /**
     * User chosen for an @-mention in the next chat message. While it is set, the send button
     * builds an at-message. A successful send or the delete icon clears it.
     */
    internal var mAtUserBean: RoomUserInfoBean? = null

    /**
     * Follow state for the room author, as an int. It is written by loadAuthorInfo, the like
     * button and the user card callback, and passed to LikeViewUtils to draw tv_like.
     */
    private var areInterested: Int = 0

    private val giftPresenter by lazy { GiftPresenter() }

    /**
     * Lazily created. onDestroy always calls dis() on it, which creates the presenter at that
     * point if nothing used it before.
     */
    private val livePresenter by lazy { LivePresenter() }

    private val userPresenter by lazy { UserPresenter() }

    internal val liveUtils by lazy { LiveUtils() }

    /**
     * Created in initRtcEngine. It is internal so RtmEventListener can start the cross-channel
     * media relay on it.
     */
    internal var rtcEngine: RtcEngine? = null

    //声网用户角色
    private var clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE

    /**
     * PK setting from the server room check, starting as PK_OPEN. Incoming invitations are dropped
     * unless it still equals PK_OPEN, and it is handed to the invite-author dialog.
     */
    internal var pkState = LivePkEnum.PK_OPEN.value

    private var fuRenderer: FURenderer? = null
    /**
     * Makes onSurfaceCreated run only once per renderer. It is read and written only inside
     * runnables queued on the GL view's thread.
     */
    private var mFUInit: Boolean = false
    /**
     * Capture frame rate. The broadcaster path overrides it from the extras; setupVideoConfig maps
     * it to an encoder FRAME_RATE value.
     */
    private var frameRate = 15
    /**
     * Camera capture pipeline, which only the broadcaster creates. onDestroy stops and deallocates
     * it, then nulls it.
     */
    private var videoManager: VideoManager? = null

    /**
     * Capture and encoder size, 1280 by 720 unless the broadcaster's extras x and y override them.
     * Both values are passed to VideoManager.allocate and
     * VideoEncoderConfiguration.VideoDimensions.
     */
    private var mVideoDimensionsWidth = 1280
    private var mVideoDimensionsHeight = 720
    private var glSurfaceView: GLSurfaceView? = null

    /**
     * Internal views of private state for the nested listener classes and the top-level helpers at
     * the end of the file. The `by this::x` forms delegate to the property reference, so reads and
     * writes go straight to the private field; for example, setting pkBean writes
     * locationForRemoteUserInfo.
     */
    internal val isInPk get() = isPk
    internal var pkFlag by this::isPk
    internal var pkInProgress by this::endPk
    internal var pkBean by this::locationForRemoteUserInfo
    internal var relayModel by this::remoteForLocationUserInfo
    internal val rightCoin get() = rightNum
    internal val tag get() = TAG
    /**
     * stopPkFlow runs the full stopPk. stopPkOf only tells the server to drop the PK gift cache
     * for the current target.
     */
    internal fun stopPkFlow() = stopPk()
    internal fun stopPkOf() = oneToManyVideoClosePKGiftCache()
    /**
     * Shows the win icons from the current left score and the given right coin. The LiveUtils
     * argument is passed in but not used in the body.
     */
    internal fun startPkMedia(utils: LiveUtils, rightCoin: Int) = setPKWin(leftNum, rightCoin)
    internal fun showGiftRemark(remark: String?) = loadAnimation(remark)


    /**
     * Reads the launch extras and finishes at once if there are none. The broadcaster gets a
     * capture size and frame rate, an avatar backdrop and start controls, but no channel name;
     * that only arrives from oneToManyVideoCheck. A viewer gets the channel name, author id,
     * manager flag, online count, diamond total and top five users, and sees the chat and input
     * controls right away.
     */
    override fun initView() {
        val bundle = intent.extras
        if (bundle == null) {
            finish()
            return
        }
        // Any value other than CLIENT_ROLE_BROADCASTER, including a missing key that falls back to
        // the audience default, takes the viewer branch.
        clientRole = bundle.getInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE)
        if (clientRole == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER) {//开播
            isBroadcaster = true

            frameRate = bundle.getInt("frameRate", frameRate)

            mVideoDimensionsWidth = bundle.getInt("x", mVideoDimensionsWidth)

            mVideoDimensionsHeight = bundle.getInt("y", mVideoDimensionsHeight)

            // The broadcaster's own avatar fills the screen until the first processed camera frame
            // or a successful join hides bg_bg.
            GlideUtils.getInstance().loadImage(mActivity,
                    PreferenceHelper.userAvatar(),
                    bg_bg)
            iv_close.visibility = View.VISIBLE
            tv_start_open_live.visibility = View.VISIBLE
            layout_menu_author.visibility = View.VISIBLE
        } else {//在线观看
            isBroadcaster = false

            layout_top_user.visibility = View.VISIBLE
            layout_input_msg.visibility = View.VISIBLE
            layout_menu_user.visibility = View.VISIBLE
            iv_author_live.visibility = View.VISIBLE
            layout_left_msg.visibility = View.VISIBLE

            // May be null. startLiveRoom then skips every channel join but still loads the author
            // profile.
            myChannelName = bundle.getString("channel_name", null)

            areRoomManager = bundle.getInt("areRoomManager", 0)

            authorUserId = bundle.getLong("authorUserId", 0L)

            val modeCount = bundle.getInt("modeCount", 0)
            // This local shadows the fundTotal field. The field keeps 0, and only the label shows
            // this extra until the first RoomFundTotalEvs arrives.
            val fundTotal = bundle.getInt("fundTotal", 0)
            tv_persons.text = modeCount.toString()
            tv_user_diamond.text = "本场晶钻:${StringUtils.formatFundTotal(fundTotal)}"
            // Any exception from reading the hero list or drawing the pile is swallowed. A missing
            // list reaches showPileOnline as null, which draws only the count item.
            try {
                val userCount = bundle.getInt("userCount", 0)

                val list = bundle.getParcelableArrayList<VipBaseAbstract>("fiveHeroes")
                showPileOnline(list, userCount)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Every activity result is also forwarded to the share SDK's handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Name taps in the chat list open the user card with the DOT_4 location value.
     */
    override fun onClickUserName(userId: Long) {
        showUserInfoDialog(userId, DotLocationEnum.DOT_4.value)
    }


    /**
     * startLiveRoom relies on clientRole and myChannelName, which initView fills from the extras.
     */
    override fun initData() {
        startLiveRoom()
    }


    /**
     * Teardown runs in this order: a viewer tells the server it left; pending requests and the
     * banner-hide message are dropped; the MQTT room topic is unsubscribed; the RTM PK listener is
     * removed and the channel left; capture is stopped and freed; the face renderer is released on
     * the GL thread; timers and countdowns are disposed; and finally the relay is stopped, the
     * handler removed, the RTC channel left and the engine destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isBroadcaster) {
            outRoomCheck()
        }

        livePresenter.dis()
        userPresenter.cancelRequests()
        // Only what=0 messages, the VIP banner hide, are removed. A what=1 room check queued by
        // onUserJoined stays in the queue.
        handler.removeMessages(0)
        rewardLayout?.onDestroy()
        if (!TextUtils.isEmpty(myChannelName)) {
            MQTTUtils.getInstance().mqttManager?.unsubscribe("room_number_" + myChannelName)

        }
        BaseApplication.getInstance().rtmManager.setEventListener(null as LiveRtmCallEventListener?)
        BaseApplication.getInstance().rtmManager.leaveChannel()
        videoManager?.stopCapture()
        videoManager?.deallocate()
        videoManager = null

        // Queued on the GLSurfaceView's thread, where setGLSurfaceListener also queued
        // onSurfaceCreated. Clearing mFUInit there means a later attach would set the renderer up
        // again.
        glSurfaceView?.queueEvent {
            fuRenderer?.onSurfaceDestroyed()
            mFUInit = false
        }
        liveUtils.disposeTimers()

        liveUtils.disposableCountdown()

        rtcEngine?.stopChannelMediaRelay()
        rtcEngine?.removeHandler(mRtcEventHandler)
        rtcEngine?.leaveChannel()
        // Static destroy of the engine. It comes after leaveChannel and removeHandler so no events
        // reach mRtcEventHandler once it is gone.
        RtcEngine.destroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Only LIVE_TEXT messages from EventBus are added to the chat list; every other message type
     * posted on the bus is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveMsgModel(liveMsgModel: LiveMsgModel) {
        if (liveMsgModel.msgType == LiveMsgEnum.LIVE_TEXT.code) {
            runOnUiThread {
                log_recycler_view.addItem(liveMsgModel)
            }
        }
    }

    /**
     * Keeps the left bar on this room's side. When the event's userId is neither the local user
     * nor the room author, the sender is the opponent, so coin and targetCoin are swapped.
     * Example: our side 120, opponent 80; the opponent's event (coin=80, targetCoin=120) gives
     * left=120 and right=80. Scores never go down, and closed == 1 shows the final win icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLivePkInfoBean(livePkInfoBean: LivePkInfoBean) {
        runOnUiThread {
            // For a broadcaster authorUserId is 0, so in practice only the local user id decides
            // the orientation.
            if (livePkInfoBean.userId != PreferenceHelper.userId() && livePkInfoBean.userId != authorUserId) {
                leftNum = livePkInfoBean.targetCoin.coerceAtLeast(leftNum)
                rightNum = livePkInfoBean.coin.coerceAtLeast(rightNum)
            } else {
                leftNum = livePkInfoBean.coin.coerceAtLeast(leftNum)
                rightNum = livePkInfoBean.targetCoin.coerceAtLeast(rightNum)
            }

            setPKProgress()
            if (livePkInfoBean.closed == 1) {
                setPKWin(leftNum, rightNum)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        rewardLayout?.onPause()
    }

    override fun onResume() {
        super.onResume()
        rewardLayout?.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomFundTotalEvs(roomFundTotalEvs: RoomFundTotalEvs) {
        // The total can only grow here, while the online count and hero pile are replaced from
        // every event. The broadcaster's label shows the bare number; the viewer's label carries a
        // prefix.
        fundTotal = fundTotal.coerceAtLeast(roomFundTotalEvs.fundTotal)
        runOnUiThread {
            tv_persons.text = roomFundTotalEvs.modeCount.toString()
            if (isBroadcaster) {
                tv_diamond.text = StringUtils.formatFundTotal(fundTotal)
            } else {
                tv_user_diamond.text = "本场晶钻:${StringUtils.formatFundTotal(fundTotal)}"
            }

            showPileOnline(roomFundTotalEvs.fiveHeroes, roomFundTotalEvs.userCount)
        }

    }

    /**
     * If the event is about the current user, a kick shows a toast and finishes the activity,
     * while a mute adds a chat notice and toasts the server's text. Any other modeType about the
     * current user is dropped. Events about other users only add the chat notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomKickOutModel(mode: RoomKickOutModel) {
        if (mode.userId == PreferenceHelper.userId()) {
            if (mode.modeType == BroadcastModelEnum.ROOM_KICK_USER.value) {
                ToastUtils.showLong("你被管理员踢出了直播间")
                finish()
            } else if (mode.modeType == BroadcastModelEnum.ROOM_NO_WORD_USER.value) {
                val liveMsgModel = liveUtils.getKickOutModel(mode)
                log_recycler_view.addItem(liveMsgModel)
                ToastUtils.showLong(mode.textContent.toString())
            }
        } else {
            val liveMsgModel = liveUtils.getKickOutModel(mode)
            log_recycler_view.addItem(liveMsgModel)
        }
    }

    /**
     * Payment events arrive here. While the activity is not finishing, an open recharge dialog is
     * closed with a success toast, and an open gift dialog refreshes its wallet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayBus(mode: WXPayBus) {
        if (!isFinishing) {
            if (dialogRecharging != null && dialogRecharging!!.isShowing) {
                ToastUtils.showLong("充值成功")
                dialogRecharging!!.dismiss()
            }

            if (dialogSendGift != null && dialogSendGift!!.isShowing) {
                dialogSendGift!!.getUserWalletVo()
            }
        }
    }

    /**
     * Registers this activity on EventBus; onDestroy unregisters it only if it is still
     * registered. The fullscreen and keep-screen-on flags apply to the whole window for the
     * activity's lifetime.
     */
    override fun setTitle() {
        EventBus.getDefault().register(this)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The room is identified by its owner's user id: the local user for a broadcaster,
     * authorUserId for a viewer.
     */
    internal fun getCurrentRoomId(): Long {
        return if (isBroadcaster) {
            PreferenceHelper.userId()
        } else {
            authorUserId
        }
    }

    /**
     * For a broadcaster the result is the invited author if there is one, otherwise the inviter,
     * otherwise 0. For a viewer it is remoteUserId, which stays 0 until a second stream renders.
     * It is used for PK info, PK close and PK gift-cache requests.
     */
    private fun getTargetUserId(): Long {
        return if (isBroadcaster) {
            if (locationForRemoteUserInfo != null) {
                locationForRemoteUserInfo!!.userId
            } else if (remoteForLocationUserInfo != null) {
                remoteForLocationUserInfo!!.otherUserId
            } else {
                0L
            }
        } else {
            remoteUserId
        }
    }

    //加载用户的基本信息
    private fun loadAuthorInfo() {
        // The response is applied on the UI thread. A null response still overwrites
        // userHomePageInfoVo with null and leaves the header views unchanged. Errors are only
        // toasted.
        userPresenter.loadUserInfo(authorUserId, object : SimpleCallBack<UserHomePageInfoVo>() {
            override fun onSuccess(response: UserHomePageInfoVo?) {
                runOnUiThread {
                    userHomePageInfoVo = response
                    response?.let {
                        areInterested = response.areInterested
                        GlideUtils.getInstance().loadImage(mActivity,
                                response.avatar,
                                iv_author_avatar)
                        tv_author_nickname.text = response.nickname.toString()
                        LikeViewUtils.setLiveLikeView(areInterested, tv_like)
                    }
                }

            }

            override fun onError(af: ApiException?) {
                ToastUtils.showShort(af?.message)
            }

        })
    }

    /**
     * The broadcaster path creates the camera pipeline and encoder settings but does not join;
     * joining waits for the start button and oneToManyVideoCheck. The viewer path joins at once
     * when it has a channel name, and loads the author profile in either case. initRtcEngine has
     * to run first, because both paths and attachToRTCEngine use rtcEngine.
     */
    private fun startLiveRoom() {
        //初始化声网
        initRtcEngine()

        if (isBroadcaster) {//开播
            rtcEngine?.stopChannelMediaRelay()
            //启动相机
            initVideoManager()
            //修改分辨率
            setupVideoConfig()
        } else {
            // Viewer join order: set the role and enable video, join the RTC channel, add a local
            // join line, subscribe to the MQTT room topic, then join RTM, whose success broadcasts
            // the join notice.
            if (!TextUtils.isEmpty(myChannelName)) {
                rtcEngine?.setClientRole(clientRole)
                rtcEngine?.enableVideo()
                //加入频道
                joinChannel()
                //观众加入房间聊天记录
                addJoinRoomMsg()
                MQTTUtils.getInstance().mqttManager?.subscribeToTopic("room_number_" + myChannelName)
                rtmJoinChannel()
            }
            //请求主播信息
            loadAuthorInfo()
        }
    }

    /**
     * Adds a default message to this device's chat list only; nothing is sent.
     */
    private fun addJoinRoomMsg() {
        val liveMsgModel = liveUtils.getDefaultMsgModel()
        runOnUiThread {
            log_recycler_view.addItem(liveMsgModel)
        }
    }


    /**
     * Builds the face renderer, then the GL view, then the capture pipeline. Each captured frame
     * goes through mEffectHandler, whose returned texture is what the pipeline keeps using. The
     * renderer must exist before startCapture, because mEffectHandler dereferences it with !!.
     */
    private fun initVideoManager() {
        // init render
        fuRenderer = FURenderer.Builder(BaseApplication.getInstance()
                .applicationContext)
                .maxFaces(1)
                .createEGLContext(false)
                .inputTextureType(1)
                .build()


        // Must run before setRenderView below, because it creates the glSurfaceView that is passed
        // there.
        initGLSurfaceView()
        // init VideoManager
        videoManager =
                VideoManager.createInstance(BaseApplication.getInstance().applicationContext)
        // The allocation uses the size and frame rate from the extras, or 1280x720 at 15 by
        // default.
        videoManager?.allocate(mVideoDimensionsWidth,
                mVideoDimensionsHeight,
                frameRate,
                0)
        videoManager?.setRenderView(glSurfaceView)
        videoManager?.connectEffectHandler(mEffectHandler)
        // Connects capture output to rtcEngine, so initRtcEngine has to have run before this.
        videoManager?.attachToRTCEngine(rtcEngine)
        videoManager?.startCapture()

        // The effect panel is drawn into effect_panel_container and uses the same renderer as the
        // frame handler.
        effectPanel =
                EffectPanel(effect_panel_container, fuRenderer)
    }

    //初始化礼物特效布局
    private fun initRewardLayout() {
        // Runs on the UI thread and only while both fields are null, so the stub is inflated once.
        // The adapter defines how a gift row is built, merged and animated. checkUnique matches
        // rows by gift id plus sender id, so repeated gifts of one kind from one sender stack onto
        // a single row.
        runOnUiThread {

            if (viewStub == null && rewardLayout == null) {
                viewStub = findViewById<ViewStub>(R.id.view_stub).inflate()
                rewardLayout = viewStub?.findViewById(R.id.rewardLayout)
                rewardLayout?.setGiftAdapter(object :
                    RewardLayout.GiftAdapter<SendGiftBean> {
                    override fun onInit(rootView: View,
                                        gift: SendGiftBean): View { // 初始化礼物布局
                        val iv_gift_img: ImageView =
                                rootView.findViewById(R.id.iv_gift_img)
                        val riv_gift_my_avatar =
                                rootView.findViewById<RoundedImageView>(R.id.riv_gift_my_avatar)
                        val tv_gift_amount =
                                rootView.findViewById<TextView>(R.id.tv_gift_amount)
                        val tv_gift_title =
                                rootView.findViewById<TextView>(R.id.tv_gift_title)
                        val tv_gift_name: TextView =
                                rootView.findViewById(R.id.tv_gift_name)
                        // The running count starts at this batch's size, so a first batch of 5
                        // shows x5.
                        tv_gift_amount.text = "x" + gift.theSendGiftSize
                        gift.theGiftCount = gift.theSendGiftSize
                        tv_gift_title.text = gift.userName
                        if (!TextUtils.isEmpty(gift.userAvatar)) {
                            GlideUtils.getInstance()
                                    .loadImage(this@OpenLiveActivity,
                                            gift.userAvatar,
                                            riv_gift_my_avatar)
                        }
                        if (!TextUtils.isEmpty(gift.giftImgUrl)) {
                            GlideUtils.getInstance().loadImage(
                                    this@OpenLiveActivity,
                                    gift.giftImgUrl,
                                    iv_gift_img)
                        }

                        tv_gift_name.text = "送出 " + gift.giftName
                        return rootView
                    }

                    // Returns a clone of the gift; if cloning is not supported it logs the error
                    // and returns null.
                    override fun generateBean(gift: SendGiftBean): SendGiftBean? {
                        var cloneBean: SendGiftBean? = null
                        try {
                            cloneBean = gift.clone() as SendGiftBean
                        } catch (e: CloneNotSupportedException) {
                            e.printStackTrace()
                        }

                        return cloneBean // 复制出一个新的礼物对象
                    }

                    // Shows the amount label, starts its number animation, and slides the whole
                    // row in.
                    override fun addAnim(rootView: View) { // 礼物动画
                        val tv_gift_amount =
                                rootView.findViewById<TextView>(R.id.tv_gift_amount)
                        tv_gift_amount.visibility = View.VISIBLE
                        NumAnim().start(tv_gift_amount)
                        rootView.startAnimation(AnimUtils.getInAnimation(this@OpenLiveActivity))
                    }

                    override fun outAnim(): AnimationSet {

                        return AnimUtils.getOutAnimation(this@OpenLiveActivity)
                    }

                    override fun onComboEnd(bean: SendGiftBean) { // 连击结束

                    }

                    override fun onKickEnd(bean: SendGiftBean) { // 踢出动画,礼物停留时间已到
                    }

                    // Merges a matching gift into the visible row. The running total lives in
                    // oldGift.theGiftCount, and each update adds oldGift.theSendGiftSize: a row at
                    // count 5 with send size 5 becomes x10, then x15.
                    override fun onUpdate(rootView: View,
                                          oldGift: SendGiftBean,
                                          newGift: SendGiftBean): View {

                        val tv_gift_amount =
                                rootView.findViewById<View>(R.id.tv_gift_amount) as TextView
                        val pre = oldGift.theGiftCount + oldGift.theSendGiftSize
                        tv_gift_amount.text = "x$pre"
                        NumAnim().start(tv_gift_amount)
                        oldGift.theGiftCount = pre
                        return rootView
                    }

                    // Two gifts stack only when both the gift id and the sender id are equal; the
                    // same gift from different users gets separate rows.
                    override fun checkUnique(oldGift: SendGiftBean,
                                             newGift: SendGiftBean): Boolean {
                        return oldGift.theGiftId == newGift.theGiftId // 检测相等的标准
                                && oldGift.theUserId == newGift.theUserId
                    }
                })

                // Started here because the activity's onResume may have run while rewardLayout was
                // still null.
                rewardLayout?.onResume()
            }
        }
    }

    /**
     * The GL view replaces every child of layout_video_view and becomes child 0.
     * renderRemoteUser's childCount > 0 check depends on it being there.
     */
    private fun initGLSurfaceView() {
        glSurfaceView = GLSurfaceView(this)
        setGLSurfaceListener()
        layout_video_view.removeAllViews()
        layout_video_view.addView(glSurfaceView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Inflates the SVGA stub once. Each animation plays a single loop, and the parser is reused
     * for every gift animation.
     */
    private fun initSvgaView() {
        if (viewStubSvg == null && svgaImageView == null) {
            viewStubSvg = findViewById<ViewStub>(R.id.view_stub_svg).inflate()
            svgaImageView = viewStubSvg?.findViewById(R.id.svgAImageView)
            svgaImageView?.loops = 1
            if (parser == null) {
                parser = SVGAParser(mActivity)
            }
        }
    }

    /**
     * Any failure to create the engine is rethrown as an unchecked exception, so the activity
     * cannot continue without an engine. Live-broadcasting profile is set before any role, video
     * or join call.
     */
    private fun initRtcEngine() {//Init RTC Engine
        try {
            rtcEngine =
                    RtcEngine.create(this, getString(R.string.agora_app_id), mRtcEventHandler)
        } catch (e: Exception) {
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(
                    e))
        }

        //频道场景  1 直播模式
        rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
    }

    /**
     * RTC callbacks. View changes inside them go through runOnUiThread, and they read activity
     * fields that the main thread also writes.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onChannelMediaRelayEvent(code: Int) {

        }

        // Two relay failure codes are logged; every other relay state change is ignored.
        override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
            if (code == 4) {
                LogUtils.e("发起跨频道转发媒体流请求失败")
            } else if (code == 5) {
                LogUtils.e("接受跨频道转发媒体流请求失败")
            }
        }

        // State 4 with reason 2 shows the network banner, which onRejoinChannelSuccess hides
        // again. State 5 shows a toast and closes the activity.
        override fun onConnectionStateChanged(state: Int, reason: Int) {

            if (state == 4 && reason == 2) {
                runOnUiThread {
                    tv_net_work.visibility = View.VISIBLE
                }
            }

            // 连接失败
            if (state == 5) {
                ToastUtils.showLong("请检查网络连接")
                finish()
            }
        }

        override fun onConnectionLost() {

        }

        override fun onError(err: Int) {
            LogUtils.e(TAG, "onError   err :  $err")
        }


        // Marks the room live and starts a repeating timer from liveUtils. Each tick whose time
        // value is a non-zero multiple of 10000, such as 10000 or 20000, re-subscribes to the room
        // topic; for a broadcaster it also publishes an online state first, PK_ING while isPk is
        // set and ONE_TO_OTHER_ING otherwise.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {//加入频道成功回调

            LogUtils.e(TAG, "onJoinChannelSuccess   Join channel success, uid :  $uid")

            isLive = true
            liveUtils.intervalLive(object : LiveUtils.IntervalLiveTimeCallBack {
                override fun onIntervalLiveTime(time: Long?) {
                    if (time != null && time != 0L && time % 10000 == 0L) {
                        if (isBroadcaster) {//主播在线状态
                            val onlineState = if (isPk) OnlineStateEnum.PK_ING.code
                            else {
                                OnlineStateEnum.ONE_TO_OTHER_ING.code
                            }
                            val userProfile = HashMap<String, Any>()
                            userProfile["onlineState"] = onlineState
                            MQTTUtils.getInstance().mqttManager?.publish(userProfile)
                        }
                        MQTTUtils.getInstance().mqttManager?.subscribeToTopic("room_number_" + myChannelName)
                    }
                }
            })

            // The broadcaster swaps the start controls for the live controls and draws an empty
            // online pile. A viewer moves the person counter below the top bar with a 15 dp left
            // margin.
            runOnUiThread {
                if (isBroadcaster) {//开播
                    if (bg_bg.visibility == View.VISIBLE) {
                        bg_bg.visibility = View.GONE
                    }
                    tv_start_open_live.visibility = View.GONE
                    iv_close.visibility = View.GONE
                    video_menu_camera.visibility = View.GONE
                    layout_persons.visibility = View.VISIBLE
                    layout_diamond.visibility = View.VISIBLE
                    iv_notify.visibility = View.VISIBLE
                    iv_pk.visibility = View.VISIBLE
                    iv_close2.visibility = View.VISIBLE
                    layout_left_msg.visibility = View.VISIBLE
                    layout_input_msg.visibility = View.VISIBLE
                    if (isBroadcaster || PreferenceHelper.isPromoter()) {
                        pile_layout.visibility = View.VISIBLE
                    }
                    // With a null list this draws only the count item, which shows 0.
                    showPileOnline(null, 0)
                } else {
                    layout_persons.visibility = View.VISIBLE
                    (layout_persons.layoutParams as RelativeLayout.LayoutParams).apply {
                        setMargins(SizeUtils.dp2px(15f), 0, 0, 0)
                        addRule(RelativeLayout.BELOW, R.id.layout_top)
                    }
                }
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            LogUtils.e(TAG,
                    "onRejoinChannelSuccess channel:$channel   uid:$uid")
            runOnUiThread {
                tv_net_work.visibility = View.GONE
            }
        }

        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {//离开频道

        }

        // Only state 1 does anything, and the first frame of a uid creates its renderer view. On
        // the broadcaster side, only the invited or inviting author's uid is rendered; that also
        // marks the PK as started and hides the PK button, and any other stream is ignored. On the
        // viewer side every stream is rendered, and a uid that is not the author's is stored as
        // the PK opponent.
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            LogUtils.e(TAG,
                    "onRemoteVideoStateChanged   uid    $uid   state   $state  reason   $reason")
            if (state == 1) {//远程用户开始渲染
                runOnUiThread {
                    if (isBroadcaster) {//主播是否进入PK状态
                        // The uid is compared after toLong() against Long user ids, so a match
                        // needs the RTC uid to equal the user id.
                        if (locationForRemoteUserInfo != null && uid.toLong() == (locationForRemoteUserInfo!!.userId)) {
                            iv_pk.visibility = View.GONE
                            isPk = true
                            renderRemoteUser(uid)
                        } else if (remoteForLocationUserInfo != null && uid.toLong() == (remoteForLocationUserInfo!!.otherUserId)) {
                            iv_pk.visibility = View.GONE
                            isPk = true
                            renderRemoteUser(uid)
                        }
                    } else {
                        if (uid.toLong() != authorUserId) {
                            remoteUserId = uid.toLong()
                        }
                        renderRemoteUser(uid)
                        iv_author_live.visibility = View.GONE
                    }
                }
            }
        }

        // When a viewer sees the author join before its own join has succeeded, it queues a room
        // check for the author (what=1, 1500 ms) and closes the screen. onDestroy does not remove
        // what=1, so the check still runs.
        override fun onUserJoined(uid: Int, elapsed: Int) {// 其他用户加入当前频道回调
            super.onUserJoined(uid, elapsed)
            if (!isBroadcaster && uid.toLong() == authorUserId && !isLive) {
                val msg = Message()
                msg.what = 1
                msg.obj = authorUserId
                handler.sendMessageDelayed(msg, 1500)

                finish()
            }
        }

        // Removes the stream's view and resets the layout for either role. On the broadcaster
        // side, PK stops when the leaving uid is the inviter or the invitee and isPk is set. On
        // the viewer side, any uid leaving clears isLive.
        override fun onUserOffline(uid: Int, reason: Int) {// 远程用户（通信场景）/主播（直播场景）离线回调（远程用户离开当前频道）
            runOnUiThread {
                removeRemoteUser(uid)
                if (isBroadcaster) {//如果主播收到回调，则结束PK
                    val remoteModel = remoteForLocationUserInfo
                    if (remoteModel != null && uid.toLong() == remoteModel.otherUserId && isPk) {
                        stopPk()
                    }

                    val locationBean = locationForRemoteUserInfo
                    if (locationBean != null && uid.toLong() == locationBean.userId && isPk) {
                        stopPk()
                    }
                } else {//观看者收到回调
                    isLive = false
                }
            }

        }

        override fun onWarning(warn: Int) {
            LogUtils.e(TAG, "onWarning   warn :  $warn")
        }
    }

    //修改分辨率
    private fun setupVideoConfig() {
        // Does nothing until rtcEngine exists. Besides the encoder, it sets the client role and
        // enables video, so for a broadcaster it must run before joinChannel.
        if (rtcEngine != null) {
            var mOrientationMode =
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            val mVideoDimension = VideoEncoderConfiguration.VideoDimensions(mVideoDimensionsWidth,
                    mVideoDimensionsHeight)


            // Picks the FRAME_RATE entry whose value equals the requested rate. For example, a
            // requested 24 selects FRAME_RATE_FPS_24; a rate that no entry matches keeps FPS_24.
            var frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24
            for (fps in VideoEncoderConfiguration.FRAME_RATE.values()) {
                if (fps.value == this.frameRate) {
                    frameRate = fps
                }
            }
            rtcEngine?.setVideoEncoderConfiguration(VideoEncoderConfiguration(mVideoDimension,
                    frameRate,
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    mOrientationMode))
            rtcEngine?.setClientRole(clientRole)
            rtcEngine?.enableVideo()
        }
    }

    /**
     * Joins with a null token, and the RTC uid is PreferenceHelper.userId() converted with
     * toInt(). Remote uids are compared back against Long ids with toLong(), so the two match only
     * for ids that fit in an Int. Does nothing without a channel name.
     */
    private fun joinChannel() {
        if (!TextUtils.isEmpty(myChannelName)) {
            rtcEngine?.joinChannel(null, myChannelName, "Extra Optional Data",
                    PreferenceHelper.userId().toInt())
        }
    }

    /**
     * A broadcaster in PK gets the end dialog, which only runs stopPk and stays in the room. A
     * broadcaster not in PK gets the exit dialog, which closes the room on the server before
     * finishing if live, and otherwise finishes at once. A viewer finishes immediately.
     */
    private fun handleBackPressed() {
        if (isBroadcaster) {//主播
            if (isPk) {
                LiveEndDialog(this, View.OnClickListener {
                    stopPk()
                })
            } else {
                LiveExitDialog(this, View.OnClickListener {
                    if (isLive) {
                        oneToManyVideoClose()
                    } else {
                        finish()
                    }
                })
            }
        } else {
            finish()
        }
    }

    /**
     * The like line is added to the local chat list only after the RTM send succeeds; a failed
     * send shows nothing.
     */
    private fun sendLikeMessage() {
        val liveMsgModel = liveUtils.getLikeModel(areRoomManager)
        BaseApplication.getInstance().rtmManager.sendMessage(liveMsgModel,
                object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        runOnUiThread {
                            log_recycler_view.addItem(liveMsgModel)
                        }
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                })
    }

    /**
     * Loads PK info for the current room and the current target. The result is stored and drawn by
     * setPkUserInfo on the UI thread, and errors are toasted.
     */
    private fun loadPkInfo() {
        livePresenter.oneToManyVideGetPkInfo(getCurrentRoomId(), getTargetUserId(),
                object : SimpleCallBack<LivePkInfoBean>() {
                    override fun onSuccess(response: LivePkInfoBean?) {
                        runOnUiThread {
                            livePkInfoBean = response
                            setPkUserInfo(response)
                        }
                    }

                    override fun onError(af: ApiException?) {
                        ToastUtils.showShort(af?.message)
                    }
                })
    }

    /**
     * The broadcaster's start path. The server returns the room number and the PK state, and only
     * then does the broadcaster join the RTC channel, add the local join line, subscribe to MQTT
     * and join RTM. An empty room number stops after storing the values.
     */
    private fun oneToManyVideoCheck() {
        livePresenter.oneToManyVideoCheck(object :
            ProgressDialogCallBack<LiveRoomBean>(mProgressDialog,
                    true,
                    true) {
            override fun onSuccess(bean: LiveRoomBean?) {
                bean?.let {
                    myChannelName = it.roomNumber
                    pkState = it.pkState

                    // The broadcaster does not broadcast a join notice; rtmJoinChannel sends one
                    // only for viewers.
                    if (!TextUtils.isEmpty(myChannelName)) {
                        joinChannel()
                        addJoinRoomMsg()
                        MQTTUtils.getInstance().mqttManager?.subscribeToTopic("room_number_" + myChannelName)
                        rtmJoinChannel()
                    }
                }
            }

            override fun onError(af: ApiException?) {
                super.onError(af)
                ToastUtils.showShort(af?.message)
            }
        })
    }


    //关闭直播
    private fun oneToManyVideoClose() {
        // Closes the room on the server and finishes only on success. On error the user stays in
        // the room with a toast.
        livePresenter.oneToManyVideoClose(object :
            ProgressDialogCallBack<LiveRoomBean>(mProgressDialog,
                    true,
                    true) {
            override fun onError(af: ApiException) {
                super.onError(af)
                ToastUtils.showShort(af.message)
            }

            override fun onSuccess(response: LiveRoomBean) {
                finish()
            }
        })
    }

    /**
     * Asks the server to drop the PK gift cache for the current target; both outcomes are ignored.
     */
    private fun oneToManyVideoClosePKGiftCache() {
        livePresenter.oneToManyVideoClosePKGiftCache(getTargetUserId(), object : SimpleCallBack<LivePkInfoBean>() {
            override fun onSuccess(response: LivePkInfoBean?) {
            }

            override fun onError(af: ApiException?) {
            }

        })
    }

    /**
     * Cancels the shared countdown and clears isPk for both roles. A broadcaster also shows the PK
     * button again and stops the media relay. The layout itself is not reset here;
     * removeRemoteUser does that when the opponent's stream goes offline.
     */
    private fun stopPk() {
        liveUtils.disposableCountdown()
        isPk = false
        if (isBroadcaster) {//关闭PK
            iv_pk.visibility = View.VISIBLE
            rtcEngine?.stopChannelMediaRelay()
            // The server is told the PK closed only when this side sent the invitation, that is
            // when an invitee is stored.
            if (locationForRemoteUserInfo != null) {
                livePresenter.oneToManyVideoClosePk(getTargetUserId(), object : SimpleCallBack<Any>() {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onError(af: ApiException?) {
                    }

                })
            }
        }
    }

    /**
     * Tells the server a viewer left the author's room; the result is ignored.
     */
    private fun outRoomCheck() {
        livePresenter.outRoomCheck(authorUserId, object : SimpleCallBack<Any>() {
            override fun onSuccess(response: Any?) {

            }

            override fun onError(af: ApiException?) {
            }
        })
    }

    /**
     * Hides the PK timer and panel and zeroes the progress bar. leftNum and rightNum keep their
     * values.
     */
    private fun resetPkInfoView() {
        liveUtils.disposableCountdown()
        tv_pk_time.visibility = View.GONE
        layout_pk_info.visibility = View.GONE
        pb_pk.setLeftNum(0)
        pb_pk.setRightNum(0)
    }

    /**
     * Joins the RTM room channel with mChannelListener. On success a viewer broadcasts its join
     * notice. On failure it logs out and then calls rtmLogin whatever the logout result, and a
     * successful login calls this method again, so join and login retry each other until the
     * shared counter reaches 3.
     */
    private fun rtmJoinChannel() {
        BaseApplication.getInstance().rtmManager.joinChannel(myChannelName, mChannelListener,
                object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        if (!isBroadcaster) {
                            sendMessageJoinRoom()
                        }
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        // The check comes before the increment, so at most three retries start
                        // from this path.
                        if (countRtmLogin >= 3) {
                            ToastUtils.showShort("声网登陆失败")
                            return
                        }
                        countRtmLogin++
                        BaseApplication.getInstance().rtmManager.logout(object : ResultCallback<Void> {
                            override fun onSuccess(result: Void?) {
                                LogUtils.e("声网", "声网退出登录  成功")
                                rtmLogin()
                            }

                            override fun onFailure(errorInfo: ErrorInfo?) {
                                LogUtils.e("声网", "声网退出登录  失败${errorInfo?.errorCode}")
                                rtmLogin()
                            }
                        })
                    }
                })
    }

    /**
     * Logs in with a null token and the stored bizId; success rejoins the channel. A failure with
     * a null errorInfo stops the retry loop without a toast.
     */
    private fun rtmLogin() {
        val rtmClient = BaseApplication.getInstance().rtmManager.rtmClient
        rtmClient?.login(null, PreferenceHelper.bizId(),
                object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        //登录成功后加入房间
                        rtmJoinChannel()
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        //登录失败
                        if (errorInfo != null) {
                            LogUtils.e("声网", "声网登录异常 ${errorInfo.errorCode}")
                            // Login is tried at most 3 more times, and join failures count too.
                            // The counter is never reset, so a later failure in the same screen
                            // that finds it already at 3 only shows the toast.
                            if (countRtmLogin >= 3) {
                                ToastUtils.showShort("声网登陆失败")
                            } else {
                                countRtmLogin++
                                Thread.sleep(500)
                                BaseApplication.getInstance().rtmManager.logout(object : ResultCallback<Void> {
                                    override fun onSuccess(result: Void?) {
                                        LogUtils.e("声网", "声网退出登录  成功")
                                        rtmLogin()
                                    }

                                    override fun onFailure(errorInfo: ErrorInfo?) {
                                        LogUtils.e("声网",
                                                "声网退出登录  失败${errorInfo?.errorCode}")
                                        rtmLogin()
                                    }
                                })
                            }
                        }
                    }
                })
    }

    /**
     * Parses each channel message as a LiveMsgModel and routes it by msgType: text goes to the
     * chat list, gift text to showGift, and join text to joinRoomAddItem. Empty texts, unknown
     * types and parse failures are dropped without notice.
     */
    private val mChannelListener = object : RtmChannelListener {
        override fun onMemberCountUpdated(count: Int) {
            LogUtils.i(TAG, "onChannelMessageReceived : $count")
        }

        override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>) {
            list.forEach {
                LogUtils.i("onAttributesUpdated", "成员  ${it.lastUpdateUserId}")
            }
        }

        override fun onMessageReceived(rtmMessage: RtmMessage,
                                       rtmChannelMember: RtmChannelMember) {
            LogUtils.i(TAG,
                    String.format("onMessageReceived %s %s", rtmMessage.text, rtmChannelMember.userId))
            try {
                val text = rtmMessage.text
                if (!TextUtils.isEmpty(text)) {
                    val parseObject =
                            StringUtils.parseObject(text, LiveMsgModel::class.java)
                    if (parseObject != null) {
                        // Plain text is added on the UI thread here; the gift and join handlers
                        // switch to the UI thread themselves.
                        if (parseObject.msgType == LiveMsgEnum.LIVE_TEXT.code) {
                            runOnUiThread {
                                log_recycler_view.addItem(parseObject)
                            }
                        } else if (parseObject.msgType == LiveMsgEnum.LIVE_GIFT_TEXT.code) {
                            showGift(parseObject)
                        } else if (parseObject.msgType == LiveMsgEnum.LIVE_JOIN_TEXT.code) {
                            joinRoomAddItem(parseObject)
                        }
                    }

                }
            } catch (ex: Exception) {
            }

        }

        override fun onMemberJoined(member: RtmChannelMember?) {

        }

        override fun onMemberLeft(member: RtmChannelMember?) {

        }
    }

    /**
     * The join line and any VIP banner for the sender are shown locally only after the RTM send
     * succeeds.
     */
    private fun sendMessageJoinRoom() {
        val msgModel = liveUtils.getJoinRoomModel(areRoomManager)
        BaseApplication.getInstance().rtmManager.sendMessage(msgModel,
                object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        joinRoomAddItem(msgModel)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }
                })
    }


    /**
     * The PK invitation listener replaces any earlier one. Only the broadcaster sets it.
     */
    private fun setEventListener() {
        BaseApplication.getInstance().rtmManager.setEventListener(RtmEventListener(this))
    }

    /**
     * Writes the current scores into the split bar and the two labels; it does not decide a
     * winner.
     */
    private fun setPKProgress() {
        pb_pk.setLeftNum(leftNum)
        tv_left_score.text = leftNum.toString()
        pb_pk.setRightNum(rightNum)
        tv_right_score.text = rightNum.toString()
    }


    /**
     * Only the broadcaster installs the PK invitation listener. The rest of the wiring is the same
     * for both roles, although some views are hidden for one role by initView.
     */
    override fun setListener() {
        if (isBroadcaster) {
            setEventListener()
        }
        // Hooks the name-click listener after the list's first layout pass and then removes
        // itself. If hooking throws, the removal is skipped, so it tries again on the next layout.
        log_recycler_view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    log_recycler_view.setOnClickUserNameListener(this@OpenLiveActivity)
                    log_recycler_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } catch (ex: Exception) {
                }
            }
        })

        //点击主播头像显示用户信息
        iv_author_avatar.setOnClickListener {
            // Does nothing until loadAuthorInfo has stored a profile, which only happens for
            // viewers.
            userHomePageInfoVo?.let {
                showUserInfoDialog(it.userId, DotLocationEnum.DOT_0.value)
            }
        }

        // A viewer opens the author's card, since the left PK side is the author; a broadcaster
        // opens their own card.
        iv_pk_avatar_self.setOnClickListener {
            if (!isBroadcaster) {
                userHomePageInfoVo?.let {
                    showUserInfoDialog(it.userId, DotLocationEnum.DOT_2.value)
                }
            } else {
                showUserInfoDialog(PreferenceHelper.userId(), DotLocationEnum.DOT_2.value)
            }

        }

        // A viewer opens the card of the last loaded PK target. A broadcaster opens the invitee's
        // card, or the inviter's if there is no invitee.
        iv_pk_avatar_other.setOnClickListener {
            if (!isBroadcaster) {
                livePkInfoBean?.let {
                    showUserInfoDialog(it.targetUserId, DotLocationEnum.DOT_3.value)
                }
            } else {
                if (locationForRemoteUserInfo != null) {
                    locationForRemoteUserInfo?.let {
                        showUserInfoDialog(it.userId, DotLocationEnum.DOT_3.value)
                    }
                } else if (remoteForLocationUserInfo != null) {
                    remoteForLocationUserInfo?.let {
                        showUserInfoDialog(it.otherUserId,
                                DotLocationEnum.DOT_3.value)
                    }
                }
            }
        }

        // Debounced follow toggle. The new state is returned to the caller as result code 200 with
        // the areInterested extra, and a viewer who has just followed (state 1) reloads PK info.
        tv_like.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                LikeViewUtils.insertUserFollowers(mProgressDialog,
                        authorUserId, areInterested, tv_like,
                        object : LikeViewUtils.LikeCallBack {
                            override fun updateUserFollowers(state: Int) {
                                areInterested = state
                                val intent = Intent()
                                intent.putExtra("areInterested", state)
                                setResult(200, intent)
                                if (!isBroadcaster && state == 1) {
                                    loadPkInfo()
                                }
                            }
                        })
            }
        }


        iv_user_close.setOnClickListener {
            handleBackPressed()
        }


        iv_close.setOnClickListener {
            handleBackPressed()
        }

        iv_close2.setOnClickListener {
            handleBackPressed()
        }

        iv_share_user.setOnClickListener {
            ShareUtils.share(this@OpenLiveActivity)
        }

        video_menu_share.setOnClickListener {
            ShareUtils.share(this@OpenLiveActivity)
        }

        iv_rank_user.setOnClickListener {

            LivePkRankDialog(this@OpenLiveActivity, getCurrentRoomId(), isBroadcaster,
                    View.OnClickListener {
                        showGiftDialog()
                    }, object : LivePkRankDialog.LivePkRankCallBack {
                override fun onUserSelected(userId: Long) {
                    showUserInfoDialog(userId, DotLocationEnum.DOT_1.value)
                }
            })
        }


        iv_pk.setOnClickListener {
            showLiveAuthor()
        }

        tv_start_open_live.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                startOpenLive()
            }
        }

        // Touches on the video area close the beauty panel. Returning false lets the touch go on
        // to other handlers.
        activity_video_chat_view.setOnTouchListener { view, event ->
            hideEffectPanel()
            effect_panel_container.visibility = View.GONE
            false
        }

        // Switches the camera and tells the renderer the new facing and orientation so effects
        // stay aligned. Viewers have no videoManager, so for them this only closes the panel.
        video_menu_camera.setOnClickListener {
            hideEffectPanel()
            effect_panel_container.visibility = View.GONE
            val videoManager = videoManager ?: return@setOnClickListener
            videoManager.switchCamera()
            fuRenderer?.onCameraChange(videoManager.cameraFacing, videoManager.cameraOrientation)
        }

        log_recycler_view.setOnTouchListener { view, event ->
            hideEffectPanel()
            effect_panel_container.visibility = View.GONE
            false
        }

        // Sends a chat message after the server's content check. Only when the check passes are
        // the keyboard and input cleared and the model sent over RTM; the line and the @ target
        // are cleared or shown only after the send succeeds, so a failed send loses the typed text
        // without notice.
        video_menu_send.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val edit_content = video_menu_content.text.toString()
                // Only space characters are removed before the emptiness check: "   " is ignored,
                // while a lone tab or newline still goes to the check.
                if (!TextUtils.isEmpty(edit_content.replace(" ", ""))) {
                    PrivateSendMessageUtils.instance.checkChatMSG(edit_content,
                            ResourceTypeEnum.DULLET_CHAT.value, authorUserId,
                            object : PrivateSendMessageUtils.CheckMSGCallBack {
                                override fun onCheckMsgFail(af: ApiException?) {
                                    af?.let {
                                        this@OpenLiveActivity.runOnUiThread {
                                            toastError(it)
                                        }
                                    }
                                }

                                override fun onCheckMsgSuc(vo: CheckChatMSMVo?) {
                                    KeyboardUtils.hideSoftInput(video_menu_content)
                                    video_menu_content.setText("")

                                    // Built inside the let so the mention uses a snapshot of
                                    // mAtUserBean; without a mention a plain message model is
                                    // used.
                                    var liveModel: LiveMsgModel? = null
                                    if (mAtUserBean != null) {
                                        mAtUserBean?.let {
                                            liveModel = liveUtils.getAtMsgModel(edit_content,
                                                    areRoomManager, it.nickname, it.userId)
                                        }
                                    } else {
                                        liveModel = liveUtils.getMsgModel(edit_content, areRoomManager)
                                    }
                                    BaseApplication.getInstance().rtmManager.sendMessage(liveModel,
                                            object : ResultCallback<Void> {
                                                override fun onSuccess(result: Void?) {
                                                    mAtUserBean = null
                                                    runOnUiThread {
                                                        layout_at.visibility = View.GONE
                                                        log_recycler_view.addItem(liveModel)
                                                    }
                                                }

                                                override fun onFailure(errorInfo: ErrorInfo?) {
                                                }
                                            })
                                }

                            })
                }
            }
        }

        // Toggles the beauty panel between shown and hidden.
        video_menu_beauty.setOnClickListener {
            hideEffectPanel()
            if (effect_panel_container.visibility == View.GONE) {
                effect_panel_container.visibility = View.VISIBLE
            } else {
                effect_panel_container.visibility = View.GONE
            }
        }

        iv_gift.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                showGiftDialog()
            }
        }

        iv_at_delete.setOnClickListener {
            layout_at.visibility = View.GONE
            mAtUserBean = null
        }
    }

    /**
     * A null message is shown as the text "null" because of the string template.
     */
    private fun toastError(af: ApiException) {
        af.message.let {
            ToastUtils.showShort("$it")
        }
    }

    /**
     * Compares the left score with the right. For example, 120 vs 80 gives left victory and right
     * failure, 80 vs 120 the reverse, and equal scores give a draw on both sides.
     */
    private fun setPKWin(coin: Int, targetCoin: Int) {
        iv_win_left.visibility = View.VISIBLE
        iv_win_right.visibility = View.VISIBLE
        if (coin < targetCoin) {
            iv_win_left.setImageResource(R.mipmap.ic_live_failure)
            iv_win_right.setImageResource(R.mipmap.ic_live_victory)
        } else if (coin > targetCoin) {
            iv_win_left.setImageResource(R.mipmap.ic_live_victory)
            iv_win_right.setImageResource(R.mipmap.ic_live_failure)
        } else {
            iv_win_left.setImageResource(R.mipmap.ic_live_draw)
            iv_win_right.setImageResource(R.mipmap.ic_live_draw)
        }
    }

    /**
     * Overwrites both scores with the server values, shows the PK panel and starts a countdown
     * from expire. A broadcaster always starts it with the start callback; a viewer starts it only
     * when expire is above 0, with the end callback. The win icons go INVISIBLE, which keeps their
     * space, until setPKWin shows them.
     */
    @SuppressLint("SetTextI18n")
    private fun setPkUserInfo(bean: LivePkInfoBean?) {
        bean?.let {
            endPk = false
            this.leftNum = it.coin
            this.rightNum = it.targetCoin
            tv_pk_time.visibility = View.VISIBLE
            layout_pk_info.visibility = View.VISIBLE

            if (isBroadcaster) {
                liveUtils.countdown(it.expire, PkCountdownStartCallback(it, this))
            } else {
                if (it.expire > 0) {
                    liveUtils.countdown(it.expire, PkCountdownEndCallback(it, this))
                }
            }

            iv_win_left.visibility = View.INVISIBLE
            iv_win_right.visibility = View.INVISIBLE
            GlideUtils.getInstance().loadImage(mActivity, it.avatar, iv_pk_avatar_self)
            tv_pk_nickname_self.text = it.nickname
            GlideUtils.getInstance()
                    .loadImage(mActivity, bean.targetAvatar, iv_pk_avatar_other)
            tv_pk_nickname_other.text = bean.targetNickname
            setPKProgress()
        }
    }

    override fun onBackPressedSupport() {
        handleBackPressed()
    }

    /**
     * Rebuilds the online pile from scratch: up to five avatars in list order, then a count item.
     * For example, a list of 7 with userCount 150 draws 5 avatars and "+99". Tapping an avatar
     * opens that user's card, and tapping the count opens the ranking dialog.
     */
    private fun showPileOnline(list: List<VipBaseAbstract>?, userCount: Int) {
        pile_layout.removeAllViews()
        val inflater = LayoutInflater.from(this)
        list?.let {
            for ((index, user) in it.withIndex()) {
                if (index < 5) {
                    val itemView =
                            inflater.inflate(R.layout.item_live_online_user,
                                    pile_layout,
                                    false)
                    GlideUtils.getInstance()
                            .loadImage(this, user.avatar, itemView.findViewById<ImageView>(R.id.iv_online_avatar))

                    // The rank badge is hidden when userFund is null or converts to 0; otherwise
                    // it shows the level for the avatar's 1-based position.
                    if (user.userFund == null) {
                        itemView.findViewById<ImageView>(R.id.iv_online_rank).visibility = View.INVISIBLE
                    } else {
                        val userFund = user.userFund
                        if (userFund == null || userFund.toInt() != 0) {
                            LevelViewUtils.setOnliveLevel(index + 1, itemView.findViewById<ImageView>(R.id.iv_online_rank))
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_online_rank).visibility = View.INVISIBLE
                        }
                    }

                    itemView.setOnClickListener {
                        showUserInfoDialog(user.userId, DotLocationEnum.DOT_1.value)
                    }
                    pile_layout.addView(itemView)
                }
            }
        }

        val itemView =
                inflater.inflate(R.layout.item_live_online_more, pile_layout, false)
        itemView.findViewById<TextView>(R.id.tv_online_number).text = getOnLineNumber(userCount)


        itemView.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val mAnchorId = if (isBroadcaster) {
                    PreferenceHelper.userId()
                } else {
                    authorUserId
                }
                LivePkRankDialog(this, mAnchorId,
                        isBroadcaster, View.OnClickListener {
                    showGiftDialog()
                }, object : LivePkRankDialog.LivePkRankCallBack {
                    override fun onUserSelected(userId: Long) {
                        showUserInfoDialog(userId, DotLocationEnum.DOT_1.value)
                    }
                })
            }

        }
        pile_layout.addView(itemView)
    }

    /**
     * Formats the count: 0 gives "0", 42 gives "42", and anything above 99 gives "+99". Negative
     * values are printed unchanged.
     */
    private fun getOnLineNumber(userCount: Int): String {
        return if (userCount == 0) {
            0.toString()
        } else if (userCount > 99) {
            "+99"
        } else {
            userCount.toString()
        }
    }

    // 禁言
    internal fun banUserWord(duration: Long, banReason: String,
                            curUser: RoomUserInfoBean?) {
        // A null user does nothing. The anchor id is the local user for a broadcaster and
        // authorUserId for a viewer, and the server result is ignored.
        curUser?.let {
            val mAnchorId = if (isBroadcaster) {
                PreferenceHelper.userId()
            } else {
                authorUserId
            }
            livePresenter.banUserWord(mAnchorId, duration, curUser.userId,
                    object : SimpleCallBack<Any>() {
                        override fun onSuccess(response: Any?) {
                        }

                        override fun onError(af: ApiException?) {
                        }
                    })


        }
    }

    // 踢出用户
    internal fun kickUserFromRoom(curUser: RoomUserInfoBean?) {
        // Same anchor choice as banUserWord. The kicked user learns of it through a
        // RoomKickOutModel event, and the result here is ignored.
        curUser?.let {
            val mAnchorId = if (isBroadcaster) {
                PreferenceHelper.userId()
            } else {
                authorUserId
            }
            livePresenter.kickUserFromRoom(mAnchorId, curUser.userId,
                    object : SimpleCallBack<Any>() {
                        override fun onSuccess(response: Any?) {
                        }

                        override fun onError(af: ApiException?) {
                        }
                    })
        }
    }

    /**
     * Adds the join line, and for vipState == 1 also plays the VIP entrance banner with the user's
     * id and nickname.
     */
    private fun joinRoomAddItem(msgModel: LiveMsgModel?) {
        msgModel?.let {
            runOnUiThread {
                log_recycler_view.addItem(it)
            }
            if (it.vipState == 1) {
                val sendGiftBean = SendGiftBean(it.userId, it.nickname)
                showVipJoinRoomEffect(sendGiftBean)
            }
        }
    }

    /**
     * The banner plays only while it is idle (INVISIBLE). A second VIP join within the 1500 ms
     * window is skipped, not queued. The hide is posted as what=0.
     */
    private fun showVipJoinRoomEffect(sendGiftBean: SendGiftBean) {
        if (prl_join_room_view.visibility == View.INVISIBLE) {
            runOnUiThread {
                prl_join_room_view.visibility = View.VISIBLE
                SpanUtils.with(tv_user_name).append(sendGiftBean.userName)
                        .setForegroundColor(Color.parseColor("#FFFFEC00"))
                        .append("  进入直播间")
                        .create()
            }

            handler.sendEmptyMessageDelayed(0, 1500)
        }
    }

    /**
     * Created during construction with the no-argument constructor, so it uses the main looper.
     * what=0 hides the VIP banner; what=1 runs the room check for a Long id placed in obj.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> if (prl_join_room_view.visibility == View.VISIBLE) {
                    prl_join_room_view.visibility = View.INVISIBLE
                }
                1 -> {
                    val obj = msg.obj
                    if (obj != null && obj is Long) {
                        UserRoomCheckUtils.getInRoomCheck(obj)
                    }
                }
            }
        }
    }

    /**
     * Kept so onWXPayBus can refresh the wallet of a gift dialog that is currently open.
     */
    private var dialogSendGift: DialogLiveGift? = null

    //用户点击送礼
    private fun showGiftDialog() {
        // Each call creates a new gift dialog. A picked gift goes to userSendGift; the dialog's
        // other button closes it and opens the recharge dialog.
        effect_panel_container.visibility = View.GONE
        hideEffectPanel()
        dialogSendGift = DialogLiveGift(this@OpenLiveActivity,
                authorUserId, mProgressDialog,
                object : DialogLiveGift.GiftSendCallBack<SysDictEntity> {
                    override fun onGiftSelected(entity: SysDictEntity?, count: Int) {
                        if (entity != null) {
                            userSendGift(entity, count)
                        }
                    }

                }, View.OnClickListener {
            dialogSendGift?.dismiss()
            showJoinDialog()
        })
    }

    private fun hideEffectPanel() {
    }

    /**
     * Only a broadcaster who is not yet live can start; later taps are ignored.
     */
    private fun startOpenLive() {
        if (isBroadcaster && !isLive) {
            oneToManyVideoCheck()
        }
    }

    /**
     * Reuses the dialog after the first time, reloading its price list before showing it. Its
     * listener closes the activity.
     */
    private fun showJoinDialog() {
        if (dialogRecharging != null) {
            dialogRecharging?.diamondPayList()
            dialogRecharging?.show()
        } else {
            dialogRecharging =
                    DialogRecharging(this, "视频", mProgressDialog,
                            View.OnClickListener {
                                finish()
                            })
        }
    }

    /**
     * A null id does nothing. When a viewer changes the follow state of the room author in the
     * card, the like button is updated, and a new follow (state 1) reloads PK info.
     */
    private fun showUserInfoDialog(userId: Long?, dot: Int) {
        if (userId == null){
            return
        }
        dialogLiveUserInfo = DialogLiveUserInfo(this,
        isBroadcaster,
        userId,
        dot,
        UserInfoDialogListener(this, dot),
        object : LikeViewUtils.LiveUserInfoLikeCallBack {
            override fun updateUserFollowers(state: Int, userId: Long) {
                if (!isBroadcaster && authorUserId == userId) {
                    runOnUiThread {
                        areInterested = state
                        LikeViewUtils.setLiveLikeView(state, tv_like)
                    }

                    if (state == 1) {
                        loadPkInfo()

                    }
                }
            }
        }
        )
    }

    /**
     * Opens the author picker with the current pkState; LiveInAuthorSelectListener handles the
     * choice.
     */
    private fun showLiveAuthor() {
        DialogLiveInAuthor(this@OpenLiveActivity, pkState,
                LiveInAuthorSelectListener(this@OpenLiveActivity))
    }

    private var dialogLiveUserInfo: DialogLiveUserInfo? = null

    //用户点击送礼
    private fun userSendGift(sysGift: SysDictEntity, num: Int) {
        // After the server accepts the gift, it is shown locally first and then broadcast through
        // liveUtils. An error is toasted, and a DIAMOND_LESS code also opens the recharge dialog.
        giftPresenter.sendGift(sysGift.id, num, authorUserId, 1,
                object : SimpleCallBack<UserSendGiftBean>() {
                    override fun onSuccess(response: UserSendGiftBean) {
                        val liveMsgModel =
                                liveUtils.getGiftModel(sysGift, num, areRoomManager)
                        showGift(liveMsgModel)
                        liveUtils.sendMessageGiftMsg(liveMsgModel)
                    }

                    override fun onError(af: ApiException?) {
                        runOnUiThread {
                            ToastUtils.showShort("" + af?.message)
                            if (af != null && af.code == ResponseEnum.DIAMOND_LESS.code.toInt()) {
                                showJoinDialog()
                            }
                        }
                    }
                })
    }

    /**
     * The SVGA view is inflated even when the remark is empty; only a non-empty remark starts a
     * download.
     */
    private fun loadAnimation(remake: String?) {
        initSvgaView()
        if (!TextUtils.isEmpty(remake)) {
            playerSVGA(remake)
        }
    }

    /**
     * Decodes the animation from the URL and plays it once when parsing completes. A malformed URL
     * is caught and logged, and decode errors are ignored.
     */
    private fun playerSVGA(url: String?) {
        try {
            parser?.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onError() {

                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView?.setVideoItem(videoItem)
                    svgaImageView?.startAnimation()
                }

            })
        } catch (e1: MalformedURLException) {
            e1.printStackTrace()
        }
    }

    /**
     * Detaches the uid's canvas, removes its view, and puts the layout back to a single
     * full-screen video: zero margins, at most 2 gift rows, the PK panel reset, and the chat list
     * back at its 260 dp top margin.
     */
    private fun removeRemoteUser(uid: Int) {
        rtcEngine?.setupRemoteVideo(VideoCanvas(null,
                VideoCanvas.RENDER_MODE_HIDDEN, uid))
        if (remoteViews.size() != 0) {
            layout_video_view.removeView(remoteViews[uid])
            remoteViews.remove(uid)
        }
        // The broadcaster's own GL view goes back to full screen size.
        if (isBroadcaster) {
            glSurfaceView?.let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.width = ScreenUtils.getScreenWidth()
                params.height = ScreenUtils.getScreenHeight()
                it.layoutParams = params
                resetPkInfoView()
                val layoutParams =
                        layout_video_view.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                rewardLayout?.setMaxGift(2)
                val layoutParams2 =
                        layout_left_msg.layoutParams as RelativeLayout.LayoutParams
                layoutParams2.removeRule(RelativeLayout.BELOW)
                val layoutParams3 =
                        layout_left_msg.layoutParams as RelativeLayout.LayoutParams
                layoutParams3.setMargins(0, SizeUtils.dp2px(260f), 0,
                        SizeUtils.dp2px(83f))

            }

        } else {
            // On the viewer side, losing the author clears all video and shows the placeholder;
            // losing anyone else enlarges the author's stored view to full screen.
            if (uid.toLong() == authorUserId) {
                layout_video_view.removeAllViews()
                iv_author_live.visibility = View.VISIBLE
            } else if (remoteViews.size() != 0) {
                val view = remoteViews[authorUserId.toInt()]
                val params = view.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                params.width = ScreenUtils.getScreenWidth()
                params.height = ScreenUtils.getScreenHeight()
                view.layoutParams = params
            }
            resetPkInfoView()

            val layoutParams =
                    layout_video_view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            rewardLayout?.setMaxGift(2)
            val layoutParams2 =
                    layout_left_msg.layoutParams as RelativeLayout.LayoutParams
            layoutParams2.removeRule(RelativeLayout.BELOW)
            val layoutParams3 =
                    layout_left_msg.layoutParams as RelativeLayout.LayoutParams
            layoutParams3.setMargins(0, SizeUtils.dp2px(260f), 0,
                    SizeUtils.dp2px(83f))

        }

    }

    /**
     * Renderer views keyed by RTC uid. renderRemoteUser adds them, removeRemoteUser drops them,
     * and the viewer branch uses the size to choose between the one-view and two-view layouts.
     */
    private val remoteViews = SparseArray<SurfaceView>()

    /**
     * Creates one remote renderer per uid and rearranges the layout.
     */
    private fun renderRemoteUser(uid: Int) {
        this@OpenLiveActivity.runOnUiThread {
            // Each uid gets one renderer view. A second video-start event for a uid already in
            // remoteViews does nothing.
            if (remoteViews.size() != 0 && remoteViews.get(uid) != null) {
                return@runOnUiThread
            } else {
                val view = RtcEngine.CreateRendererView(mActivity)
                rtcEngine?.setupRemoteVideo(VideoCanvas(view,
                        VideoCanvas.RENDER_MODE_HIDDEN, uid, 0))
                // The view is stored before the layout branches. A uid that none of the branches
                // below places stays in remoteViews without being shown, and it still counts
                // toward the size checks.
                remoteViews.put(uid, view)
                // A broadcaster only gets here for the PK opponent. Because the GL view is already
                // child 0, the local and remote views each take half the screen width at 250 dp
                // height, gift rows drop to 1, the chat moves below the counter, PK info loads and
                // the connecting countdown stops.
                if (isBroadcaster) {
                    //增加且只有一个  小窗口
                    if (layout_video_view.childCount > 0) {
                        val localWidth = ScreenUtils.getScreenWidth() / 2
                        val localHeight = SizeUtils.dp2px(250f)
                        glSurfaceView?.let {
                            val params = it.layoutParams as LinearLayout.LayoutParams
                            params.width = localWidth
                            params.height = localHeight
                            it.layoutParams = params

                        }
                        layout_video_view.addView(view, localWidth, localHeight)

                        val layoutParams =
                                layout_video_view.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMargins(0, SizeUtils.dp2px(90f), 0, 0)
                        rewardLayout?.setMaxGift(1)
                        val layoutParams2 =
                                layout_left_msg.layoutParams as RelativeLayout.LayoutParams
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.layout_persons)
                        layoutParams2.setMargins(0, SizeUtils.dp2px(45f), 0, SizeUtils.dp2px(83f))
                        loadPkInfo()
                        alivcCountDownView.cancle()
                    }

                } else {

                    // Example: the author renders first, giving size 1 and a full-screen view; the
                    // opponent renders next, giving size 2, and both are re-added at half width
                    // with the author at index 0.
                    if (remoteViews.size() == 1 && uid.toLong() == authorUserId) {
                        layout_video_view.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    } else if (remoteViews.size() == 2) {
                        val localWidth = ScreenUtils.getScreenWidth() / 2
                        val localHeight = SizeUtils.dp2px(250f)
                        layout_video_view.removeAllViews()
                        for (index in 0 until remoteViews.size()) {
                            val uidKey = remoteViews.keyAt(index)
                            val uidView = remoteViews.get(uidKey)
                            val params = uidView.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(localWidth, localHeight)
                            params.width = localWidth
                            params.height = localHeight
                            uidView.layoutParams = params
                            if (uidKey.toLong() == authorUserId) {
                                layout_video_view.addView(uidView, 0)
                            } else {
                                layout_video_view.addView(uidView)
                            }

                        }
                        val layoutParams =
                                layout_video_view.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMargins(0, SizeUtils.dp2px(90f), 0, 0)
                        rewardLayout?.setMaxGift(1)
                        val layoutParams2 =
                                layout_left_msg.layoutParams as RelativeLayout.LayoutParams
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.layout_persons)
                        layoutParams2.setMargins(0, SizeUtils.dp2px(45f), 0, SizeUtils.dp2px(83f))
                        loadPkInfo()
                    }
                }
            }
        }
    }

    /**
     * Gifts that carry a giftRemark are shown as an SVGA animation from that URL instead of a
     * combo row; all other gifts are added to rewardLayout. Either way the chat line is added
     * first.
     */
    private fun showGift(liveMsgModel: LiveMsgModel?) {
        initRewardLayout()
        if (liveMsgModel != null) {
            val giftModel = liveMsgModel.giftModel
            if (giftModel != null) {
                runOnUiThread {
                    log_recycler_view.addItem(liveMsgModel)
                }
                val sendGiftBean = SendGiftBean(liveMsgModel.userId,
                        liveMsgModel.nickname, liveMsgModel.avatar,
                        giftModel.giftId,
                        giftModel.giftName,
                        giftModel.giftImgUrl,
                        giftModel.giftNumber, 3000L)
                runOnUiThread {
                    if (!TextUtils.isEmpty(giftModel.giftRemark)) {
                        loadAnimation(giftModel.giftRemark)
                    } else {
                        rewardLayout?.addGift(sendGiftBean)
                    }
                }
            }
        }
    }


    /**
     * Queues renderer setup on the GL thread when the view is attached; mFUInit keeps it to the
     * first attach.
     */
    private fun setGLSurfaceListener() {
        glSurfaceView?.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {

            }

            override fun onViewAttachedToWindow(v: View) {
                glSurfaceView?.queueEvent(Runnable {
                    if (!mFUInit) {
                        mFUInit = true
                        fuRenderer?.onSurfaceCreated()
                    }

                })
            }
        })
    }

    /**
     * Each captured frame is drawn through fuRenderer, and the texture id it returns goes back to
     * the pipeline. The backdrop is hidden on every frame, which only has an effect on the first
     * one.
     */
    private val mEffectHandler = object : SinkConnector<VideoCaptureFrame> {

        override fun onDataAvailable(inFrame: VideoCaptureFrame): Int {
            val width = inFrame.mFormat.width
            val height = inFrame.mFormat.height
            // Throws if a frame arrives with no renderer; initVideoManager builds it before
            // capture starts.
            val tex = fuRenderer!!.onDrawFrame(inFrame.mImage, inFrame.mTextureId, width, height)
            runOnUiThread {
                if (bg_bg.visibility == View.VISIBLE) {
                    bg_bg.visibility = View.GONE
                }
            }

            return tex
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_open_live_author
    }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    /**
     * Handles PK invitation events for the broadcaster. Outgoing invites use layout_location_view
     * and incoming ones use layout_remote_view, and iv_pk is hidden while either panel is up. Both
     * directions share liveUtils' single countdown, which each outcome cancels.
     */
    class RtmEventListener(private val openLiveActivity: OpenLiveActivity) : LiveRtmCallEventListener {
        internal val activity = openLiveActivity

        override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, i: Int) {
            // When isInPk reports true, the failure is ignored and the outgoing countdown keeps
            // running.
            if (isInPk(openLiveActivity)) {
                return
            }
            // The countdown is cancelled and the outgoing panel closed with a failure toast.
            openLiveActivity.liveUtils.disposableCountdown()
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
                ToastUtils.showShort("PK邀请失败")
            }
        }

        /**
         * The invitee accepted. The panel stays up, the countdown stops, and the server is told
         * the PK started with the invitee's id; with no stored invitee the server call is skipped.
         */
        override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, s: String) {
            if (isInPk(openLiveActivity)) {
                return
            }
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.VISIBLE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                ToastUtils.showShort("PK邀请发送成功")
            }
            openLiveActivity.liveUtils.disposableCountdown()
            val inviteAuthor = getInviteAuthor(openLiveActivity)
            if (inviteAuthor == null) {
                return
            }
            LivePresenter().oneToManyVideoStartPk(inviteAuthor.userId, object : SimpleCallBack<Any>() {
                override fun onSuccess(o: Any?) {}

                override fun onError(af: ApiException?) {}
            })
        }

        /**
         * The invitee refused. The panel closes and the PK button comes back. This runs regardless
         * of isInPk.
         */
        override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, s: String?) {
            openLiveActivity.runOnUiThread {
                ToastUtils.showShort("对方已拒绝")
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
            openLiveActivity.liveUtils.disposableCountdown()
        }

        override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
        }

        /**
         * An incoming invite is shown only when neither panel is open, no PK is running and
         * pkState is PK_OPEN; otherwise it is dropped without any reply. The inviter's model is
         * stored for getTargetUserId and for the relay after acceptance.
         */
        override fun onRemoteInvitationReceived(liveModel1: LiveModel?, remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layoutLocationView = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                if (layoutLocationView.visibility != View.GONE) {
                    return@runOnUiThread
                }
                val layoutRemoteInvite = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                if (layoutRemoteInvite.visibility != View.GONE) {
                    return@runOnUiThread
                }
                if (isInPk(openLiveActivity)) {
                    return@runOnUiThread
                }
                if (openLiveActivity.pkState != LivePkEnum.PK_OPEN.value) {
                    return@runOnUiThread
                }
                layoutRemoteInvite.visibility = View.VISIBLE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                setRemoteModel(openLiveActivity, liveModel1)
                val liveModel = getRemoteModel(openLiveActivity) ?: return@runOnUiThread
                GlideUtils.getInstance().loadImage(openLiveActivity, liveModel.otherAvatar, openLiveActivity.findViewById<RoundedImageView>(R.id.iv_remote_avatar))
                val tvRemoteNickname = openLiveActivity.findViewById<TextView>(R.id.tv_iv_remote_nickname)
                tvRemoteNickname.text = liveModel.otherNickname
                //开启倒计时
                openLiveActivity.liveUtils.countdown(30, object : LiveUtils.CountDownCallBack {
                    override fun countdown(i: Int) {
                        openLiveActivity.runOnUiThread {
                            val view = openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time)
                            view.text = "${i}s"
                            if (i <= 0) {
                                setRemoteModel(openLiveActivity, null)
                                val layChannel = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                                layChannel.visibility = View.GONE
                                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                                ivPk.visibility = View.VISIBLE
                                openLiveActivity.liveUtils.disposableCountdown()
                            }
                        }
                    }
                })
                // Accept keeps the stored inviter model, because onRemoteInvitationAccepted needs
                // its room number to start the relay.
                val tvAccept = openLiveActivity.findViewById<TextView>(R.id.tv_accept)
                tvAccept.setOnClickListener {
                    if (!FastClickUtil.isFastClick()) {
                        val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                        layout.visibility = View.GONE
                        openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.acceptRemoteInvitation(remoteInvitation)
                    }
                }
                // Refuse clears the inviter, closes the panel and sends the refusal.
                val tvRefuse = openLiveActivity.findViewById<TextView>(R.id.tv_refuse)
                tvRefuse.setOnClickListener {
                    if (!FastClickUtil.isFastClick()) {
                        setRemoteModel(openLiveActivity, null)
                        val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                        layout.visibility = View.GONE
                        val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                        ivPk.visibility = View.VISIBLE
                        openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.refuseRemoteInvitation(remoteInvitation)
                    }
                }
            }
        }

        override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {}

        /**
         * The inviter cancelled. Only the panel and the PK button are reset here.
         */
        override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layoutRemoteInvite = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                layoutRemoteInvite.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
        }

        /**
         * Runs after this side accepted. It relays media into the inviter's room, shows the
         * connecting countdown, and when liveUtils reports the first remote video decoded, hides
         * the timer and shows the PK result strip. Without a stored inviter it returns at once;
         * any exception is logged and toasted.
         */
        override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {
            try {
                val liveModel = getRemoteModel(openLiveActivity) ?: return
                LiveRtcUtils.startChannelMediaRelay(liveModel.roomNumber.toString(), openLiveActivity.rtcEngine)
                openLiveActivity.liveUtils.startMediaRelayCheckFirstRemoteVideoDecoded{
                    openLiveActivity.runOnUiThread {
                        openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time).visibility = View.GONE
                        openLiveActivity.alivcCountDownView.cancle()
                        val layChannel = openLiveActivity.findViewById<LinearLayout>(R.id.lay_pk_result)
                        layChannel.visibility = View.VISIBLE
                        ToastUtils.showShort("PK马上开始了")
                    }
                }
                openLiveActivity.runOnUiThread {
                    openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time).visibility = View.VISIBLE
                    val layChannel = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                    layChannel.visibility = View.GONE
                    openLiveActivity.alivcCountDownView.start("正在和${liveModel.otherNickname}连麦…")
                    ToastUtils.showShort("PK连麦已建立")
                }
            } catch (e: Exception) {
                LogUtils.e(openLiveActivity.tag, "接受呼叫邀请后建立PK失败 ${e.message}")
                openLiveActivity.runOnUiThread {
                    ToastUtils.showShort("PK连麦建立失败")
                }
            }
        }
    }

    /**
     * Result of sending a PK invitation. On success it shows the outgoing panel with the invitee's
     * avatar and name, runs a 30-step countdown, and wires the cancel button. At 0 or on cancel
     * the invitee is forgotten and the panel hidden; a cancel also withdraws the invitation. On
     * failure the panel is hidden with a toast.
     */
    class SendInviteCallback(private val inviteAuthor: LiveInAuthorBean,
                             private val localInvitation: LocalInvitation,
                             private val listener: LiveInAuthorSelectListener) : ResultCallback<Void> {
        override fun onSuccess(v: Void?) {
            listener.openLiveActivity.runOnUiThread {
                val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.VISIBLE
                val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                GlideUtils.getInstance().loadImage(listener.openLiveActivity, inviteAuthor.avatar, listener.openLiveActivity.findViewById<RoundedImageView>(R.id.iv_invite_avatar))
                val tvLiveNickname = listener.openLiveActivity.findViewById<TextView>(R.id.tv_invite_nickname)
                tvLiveNickname.text = inviteAuthor.nickname
                //开启倒计时
                listener.openLiveActivity.liveUtils.countdown(30, object : LiveUtils.CountDownCallBack {
                    override fun countdown(i: Int) {
                        listener.openLiveActivity.runOnUiThread {
                            val tvInviteTime = listener.openLiveActivity.findViewById<TextView>(R.id.iv_invite_time)
                            tvInviteTime.text = "${i}s"
                            if (i <= 0) {
                                setInviteAuthor(listener.openLiveActivity, null)
                                val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                                layout.visibility = View.GONE
                                val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                                ivPk.visibility = View.VISIBLE
                                listener.openLiveActivity.liveUtils.disposableCountdown()
                            }
                        }
                    }
                })
                listener.openLiveActivity.findViewById<TextView>(R.id.tv_invite_cancel).setOnClickListener {
                    if (!FastClickUtil.isFastClick()) {
                        setInviteAuthor(listener.openLiveActivity, null)
                        val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                        layout.visibility = View.GONE
                        val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                        ivPk.visibility = View.VISIBLE
                        listener.openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.cancelLocalInvitation(localInvitation)
                    }
                }
            }
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            listener.openLiveActivity.runOnUiThread {
                val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.GONE
                val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
                ToastUtils.showShort("PK邀请失败")
            }
            listener.openLiveActivity.liveUtils.disposableCountdown()
            LogUtils.i("RtmManager", "发送呼叫邀请 失败" + errorInfo?.errorCode)
        }
    }

    /**
     * Reusable callback that ignores success and toasts the error message.
     */
    class ToastErrorCallback : SimpleCallBack<Any>() {
        override fun onSuccess(o: Any?) {}

        override fun onError(af: ApiException?) {
            ToastUtils.showShort(af?.message)
        }
    }
}

/**
 * Bridge functions for the nested classes. Each reads or writes a delegated property, so
 * setInviteAuthor(a, null) clears locationForRemoteUserInfo and setRemoteModel(a, null) clears
 * remoteForLocationUserInfo.
 */
internal fun isInPk(activity: OpenLiveActivity) = activity.isInPk
internal fun getInviteAuthor(activity: OpenLiveActivity) = activity.pkBean
internal fun setInviteAuthor(activity: OpenLiveActivity, bean: LiveInAuthorBean?) { activity.pkBean = bean }
internal fun getRemoteModel(activity: OpenLiveActivity) = activity.relayModel
internal fun setRemoteModel(activity: OpenLiveActivity, model: LiveModel?) { activity.relayModel = model }
internal fun getLiveRoomId(activity: OpenLiveActivity) = activity.myChannelName
