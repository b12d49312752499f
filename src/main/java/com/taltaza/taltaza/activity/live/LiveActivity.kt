package com.taltaza.taltaza.activity.live

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.aliyun.svideo.common.utils.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.faceunity.FURenderer
import com.faceunity.gles.core.GlUtil
import com.faceunity.utils.BitmapUtil
import com.jakewharton.rxbinding2.view.RxView
import com.luck.picture.lib.compress.Luban
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.config.DataConfig
import com.taltaza.taltaza.dialog.DialogRechargDiamond
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.LiveBlockEvs
import com.taltaza.taltaza.utils.LiveUtils
import com.taltaza.taltaza.utils.MediaPlayerUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.taltaza.taltaza.view.EffectPanel
import com.taltaza.taltaza.widget.LoggerRecyclerView
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.BaseSubscriber

import io.agora.kit.media.VideoManager
import io.agora.kit.media.capture.VideoCaptureFrame
import io.agora.kit.media.connector.SinkConnector
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.AgoraTextureView
import io.agora.rtc.mediaio.MediaIO
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.CallInvitationListener
import unnamed.RequstCallBack
import com.taltaza.taltaza.utils.ResultChecker

/**
 * 视频页面
 */
class LiveActivity : BaseLiveActivity(), LiveUtils.OntToOntUpdateTime, LiveUtils.IntervalLiveTimeCallBack {

    private val TAG = LiveActivity::class.java.simpleName

    private var localGlView: GLSurfaceView? = null
    private var layoutSwapped = true
    private var videoManager: VideoManager? = null
    private var faceRenderer: FURenderer? = null
    private var effectPanel: EffectPanel? = null

    /**
     * Ratio plusDiamond / targetVideoChatPrice from the last billing result; only the values 1 and
     * 3 change how the recharge dialog behaves.
     */
    private var callTier = 0

    private var effectInitialized = false
    private var rechargeDialog: DialogRechargDiamond? = null
    private var localInvitation: LocalInvitation? = null  //本地呼叫邀请

    /**
     * Stays true from the moment a frame is read until the upload ends or fails, so at most one
     * screenshot is in flight at a time.
     */
    private var isUploading = false  //是否在上传截图

    /**
     * Set by updateLiveTime on the timer and consumed once by savePhoto on the next rendered
     * frame.
     */
    private var screenCapturePending = false  //是否需要截屏

    private var mixedPhotoPath: String? = null


    //GLSurfaceView 附加到窗口后在GL线程中初始化一次美颜
    private fun initEffectOnAttach() {
        // Registered before initLocalVideo adds the view to its container, so the callback fires
        // on that first attach.
        localGlView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // queueEvent runs the block on the GL thread rather than the UI thread.
                localGlView?.queueEvent {
                    // The flag stops a later re-attach from repeating this call; onDestroy clears
                    // it again.
                    if (!effectInitialized) {
                        effectInitialized = true
                        faceRenderer?.onSurfaceCreated()
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {

            }

        })
    }

    /**
     * Called for every captured frame, off the UI thread. faceRenderer is assigned before this
     * connector is registered, so the !! holds while capture runs.
     */
    private val effectConnector = object : SinkConnector<VideoCaptureFrame> {
        override fun onDataAvailable(frame: VideoCaptureFrame): Int {
            val textureId = faceRenderer!!.onDrawFrame(frame.mImage, frame.mTextureId, frame.mFormat.width, frame.mFormat.height)
            // The renderer's return value is both this connector's result and the textureId that
            // savePhoto reads. savePhoto returns at once unless a capture is pending.
            savePhoto(textureId, frame.mTexMatrix, frame.mFormat.width, frame.mFormat.height)
            return textureId
        }
    }

    private fun initEffectsAndVideo() {
        // initEngine runs first because initFaceRendererAndCapture hands mRtcEngine to the
        // VideoManager. The encoder config is then applied to that same engine.
        initEngine()
        initFaceRendererAndCapture()
        setupVideoConfig()
    }


    private fun initFaceRendererAndCapture() {
        faceRenderer = FURenderer.Builder(this)
                .maxFaces(2)
                .createEGLContext(false)
                .setOnFUDebugListener(FURenderer.OnFUDebugListener { fps, renderTime ->
                    Log.d(TAG, "FURenderer.onFpsChange, fps: $fps, renderTime: $renderTime")
                })
                .setOnTrackingStatusChangedListener(FURenderer.OnTrackingStatusChangedListener { status ->
                    runOnUiThread(NoFaceTip(status))
                })
                .inputTextureType(1)
                .build()

        // The GLSurfaceView has to exist before setRenderView below receives it.
        initLocalVideo()

        videoManager = VideoManager.createInstance(this)
        videoManager?.allocate(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 30, 0)
        videoManager?.setRenderView(localGlView)
        videoManager?.connectEffectHandler(effectConnector)
        videoManager?.attachToRTCEngine(mRtcEngine)
        videoManager?.startCapture()

        effectPanel = EffectPanel(findViewById<LinearLayout>(R.id.effect_panel_container), faceRenderer)
    }


    private fun initLocalVideo() {
        localGlView = GLSurfaceView(this)
        initEffectOnAttach()

        findViewById<FrameLayout>(R.id.local_video_view).removeAllViews()
        // -1, -1 is MATCH_PARENT for both width and height.
        findViewById<FrameLayout>(R.id.local_video_view).addView(localGlView, -1, -1)

        //将小窗口布局在右上角纠正距离
        val remoteLayoutParams: RelativeLayout.LayoutParams = findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams as RelativeLayout.LayoutParams
        // This makes the remote container the small corner window, which is the state that
        // layoutSwapped = true expects.
        remoteLayoutParams.width = SizeUtils.dp2px(120f)
        remoteLayoutParams.height = SizeUtils.dp2px(160f)
        remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        remoteLayoutParams.rightMargin = SizeUtils.dp2px(24f)
        remoteLayoutParams.topMargin = SizeUtils.dp2px(28f)
        findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams = remoteLayoutParams
        // Only the small window listens for touches. Any touch event, not just a tap, swaps the
        // views.
        findViewById<RelativeLayout>(R.id.layout_remote_video_view).setOnTouchListener { _, _ ->
            swapLocalRemoteDisplay()
            true
        }
    }


    private fun initEngine() {
        try {
            // Any failure here is rethrown, so the activity cannot continue without an engine.
            mRtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), rtcEventHandler)
        } catch (e: Exception) {
            LogUtils.e("LiveActivity", Log.getStackTraceString(e))
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }
        mRtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        mRtcEngine?.enableVideo()
        mRtcEngine?.setLogFile(Environment.getExternalStorageDirectory()
                .toString() + File.separator
                + this.packageName + "/log/agora-rtc.log")
        mRtcEngine?.enableDualStreamMode(true)
    }

    private fun joinChannel() {
        // Called only from the invitation-accepted callbacks, so neither side joins before the
        // call is answered.
        mRtcEngine?.joinChannel(null, mChannelName.toString(), "Extra Optional Data", PreferenceHelper.userId().toInt())
    }


    //发送呼叫邀请
    private fun sendCallInvitation() {
        val currentModel = liveModel
        // liveModel is read once into a local, so the null and empty-channel checks hold for the
        // whole method.
        if (currentModel == null || TextUtils.isEmpty(currentModel.mChannelName)) return
        val model = LiveModel()
        model.liveType = currentModel.liveType
        model.mChannelName = currentModel.mChannelName
        // The other* fields carry this user's own profile, for the side that receives the
        // invitation.
        model.otherIntegralLevel = PreferenceHelper.integralLevel()
        model.otherSysCode = PreferenceHelper.sysCode()
        model.otherUserId = PreferenceHelper.userId()
        model.otherAvatar = PreferenceHelper.userAvatar()
        model.otherNickname = PreferenceHelper.userNickName()
        if (localInvitation != null) {
            localInvitation?.content = JSON.toJSONString(model)
        }
        localInvitation = BaseApplication.instance.rtmManager.createLocalInvitation(model)
        BaseApplication.instance.rtmManager.rtmCallManager.sendLocalInvitation(localInvitation, object : ResultCallback<Void?> {
            override fun onSuccess(result: Void?) {
                LogUtils.i("呼叫", "发送呼叫邀请 成功")
            }

            override fun onFailure(info: ErrorInfo?) {
                LogUtils.i("呼叫", "发送呼叫邀请 失败${info?.errorCode}")
                // A failed send closes the screen; there is no retry.
                finish()
            }
        })
    }

    //压缩截图后上传
    @SuppressLint("CheckResult")
    private fun compressScreenshot() {
        try {
            // Each failure path resets isUploading, so the next scheduled capture is not blocked.
            if (!TextUtils.isEmpty(mixedPhotoPath)) {
                LogUtils.e("copy", "文件不为null 路径  $mixedPhotoPath")
                val file = File(mixedPhotoPath!!)
                // An absent or zero-length file is neither compressed nor uploaded.
                if (file.exists() && file.length() > 0) {  //判断文件存不存在
                    LogUtils.e("copy", "文件大小正常  " + file.length())
                    Flowable.just(mixedPhotoPath)
                            .observeOn(Schedulers.io())
                            .doOnError {
                                LogUtils.e("copy", "压缩出现错误")
                                isUploading = false
                            }
                            .map {
                                LogUtils.e("copy", "准备压缩的文件路径  $it")
                                val list: List<File> = Luban.with(this@LiveActivity).load(it).get()
                                // An empty Luban result maps to "", which the next step skips
                                // instead of uploading.
                                if (list.isEmpty()) {
                                    ""
                                } else {
                                    LogUtils.e("copy", "压缩后的文件路径  $it")
                                    list[0].absolutePath
                                }
                            }
                            .subscribe {
                                LogUtils.e("copy", "压缩的文件路径  $it")
                                if (!TextUtils.isEmpty(it)) {
                                    val list: MutableList<String> = ArrayList()
                                    list.add(it)
                                    uploadScreenshots(list)
                                }
                            }
                }
            }
        } catch (e: Exception) {
            isUploading = false
        }
    }

    private fun cancelCall() {
        BaseApplication.instance.rtmManager.cancelLocalInvitation(localInvitation)
        finish()
    }

    //设置邀请接听的监听
    private fun setInvitationListener() {
        // Both caller and callee join the channel only from here, after the invitation is
        // accepted. The ringing sound is released before joining.
        BaseApplication.instance.rtmManager.setEventListener(object : CallInvitationListener {
            //返回给主叫的回调 被叫已接受呼叫邀请
            override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, s: String) {
                LogUtils.i("连麦", "返回给主叫的回调 被叫已接受呼叫邀请")
                MediaPlayerUtils.getInstance().releaseVoice()
                joinChannel()
            }

            //返回给被叫的回调  接受呼叫邀请成功  加入频道
            override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {
                LogUtils.i("连麦", "返回给被叫的回调  接受呼叫邀请成功  加入频道")
                MediaPlayerUtils.getInstance().releaseVoice()
                joinChannel()
            }

        })
    }

    private fun setupVideoConfig() {
        mRtcEngine?.setVideoEncoderConfiguration(VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT))
        // Both sides publish video, so every user is set as broadcaster.
        mRtcEngine?.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER)
    }

    /**
     * Toggles which container is the small 120x160 top-right window and which fills the parent.
     * The small one is brought to front and gets the touch listener; the full one loses it.
     */
    private fun swapLocalRemoteDisplay() {
        if ((layoutSwapped)) {
            //使本地的layout布局装在最上面
            val localLayoutParams: RelativeLayout.LayoutParams = findViewById<RelativeLayout>(R.id.layout_local_video_view).layoutParams as RelativeLayout.LayoutParams
            localLayoutParams.width = SizeUtils.dp2px(120f)
            localLayoutParams.height = SizeUtils.dp2px(160f)
            localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            localLayoutParams.rightMargin = SizeUtils.dp2px(24f)
            localLayoutParams.topMargin = SizeUtils.dp2px(28f)
            findViewById<RelativeLayout>(R.id.layout_local_video_view).layoutParams = localLayoutParams
            findViewById<RelativeLayout>(R.id.layout_local_video_view).bringToFront()
            findViewById<RelativeLayout>(R.id.layout_local_video_view).setOnTouchListener { _, _ ->
                swapLocalRemoteDisplay()
                true
            }

            //重设大窗口布局
            val remoteLayoutParams: RelativeLayout.LayoutParams = findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams as RelativeLayout.LayoutParams
            remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            remoteLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            remoteLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            remoteLayoutParams.rightMargin = 0
            remoteLayoutParams.topMargin = 0
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams = remoteLayoutParams
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).x = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(120f) - SizeUtils.dp2px(24f)).toFloat()
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).y = SizeUtils.dp2px(28f).toFloat()
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).parent.requestLayout()
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).setOnTouchListener(null)
        } else {
            //使大窗口的layout布局装在最上面
            val localLayoutParams: RelativeLayout.LayoutParams = findViewById<RelativeLayout>(R.id.layout_local_video_view).layoutParams as RelativeLayout.LayoutParams
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            localLayoutParams.rightMargin = 0
            localLayoutParams.topMargin = 0
            findViewById<RelativeLayout>(R.id.layout_local_video_view).layoutParams = localLayoutParams
            findViewById<RelativeLayout>(R.id.layout_local_video_view).x = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(120f) - SizeUtils.dp2px(24f)).toFloat()
            findViewById<RelativeLayout>(R.id.layout_local_video_view).y = SizeUtils.dp2px(28f).toFloat()
            findViewById<RelativeLayout>(R.id.layout_local_video_view).parent.requestLayout()
            findViewById<RelativeLayout>(R.id.layout_local_video_view).setOnTouchListener(null)

            //重设大小窗口布局
            val remoteLayoutParams = findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams as RelativeLayout.LayoutParams
            remoteLayoutParams.width = SizeUtils.dp2px(120f)
            remoteLayoutParams.height = SizeUtils.dp2px(160f)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            remoteLayoutParams.rightMargin = SizeUtils.dp2px(24f)
            remoteLayoutParams.topMargin = SizeUtils.dp2px(28f)
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).layoutParams = remoteLayoutParams
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).bringToFront()
            findViewById<RelativeLayout>(R.id.layout_remote_video_view).setOnTouchListener { _, _ ->
                swapLocalRemoteDisplay()
                true
            }
        }
        // Flipped last, so the next call takes the other branch.
        layoutSwapped = !layoutSwapped
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        initSVGA()
        // All setup waits for camera, microphone and storage permission. If any of them is denied,
        // nothing is started.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    // A channel other than the user's own means this user is the caller. The owner
                    // answers instead through btn_call_answer.
                    if (mChannelName != PreferenceHelper.bizId()) { //不是本人的频道 发送呼叫邀请
                        sendCallInvitation()
                    }
                    //播放声音
                    MediaPlayerUtils.getInstance().playerVoice()

                    //设置邀请接听的监听
                    setInvitationListener()

                    initEffectsAndVideo()
                }
            }
    }


    override fun onDestroy() {
        super.onDestroy()
        //把计时工作直接 暂停掉
        liveUtils.disposeTimers()
        //释放声音
        MediaPlayerUtils.getInstance().releaseVoice()
        // ms stays 0 until updateLiveTime first runs, so 0 means the call timer never ticked.
        if (ms == 0L) {//如果没有接通  设置取消呼叫
            BaseApplication.instance.rtmManager.refuseRemoteInvitation()
        }
        // Cleared so invitation callbacks no longer reach this activity.
        BaseApplication.instance.rtmManager.setEventListener(null as CallInvitationListener?)
        // Capture stops before the VideoManager is released, and the channel is left before the
        // engine is destroyed.
        videoManager?.stopCapture()
        videoManager?.deallocate()
        videoManager = null
        faceRenderer?.onSurfaceDestroyed()
        effectInitialized = false
        mRtcEngine?.leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    override fun onIntervalLiveTime(time: Long?) {
        // A null time throws here.
        updateLiveTime(time!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveBlockEvs(liveBlockEvs: LiveBlockEvs) {
        // Subscribed on MAIN, so runOnUiThread runs the tip at once, before finish().
        runOnUiThread(BlockTip(liveBlockEvs))
        finish()
    }

    @SuppressLint("HandlerLeak")
    private var dialogHandler: Handler = object : Handler() {  //弹窗Handler
        override fun handleMessage(msg: Message) {
            // what == 1 is the delayed auto-close, posted 5000 ms after the recharge dialog is
            // shown.
            when (msg.what) {
                1 -> {
                    if (!isFinishing && rechargeDialog != null) {  //生命周期不能finishing和不为null
                        if (rechargeDialog!!.isShowing) { //正在显示 关闭弹窗
                            rechargeDialog!!.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun ontToOntUpdateTime() {
        // Only the caller reports call time; the channel owner returns here.
        if (mChannelName == PreferenceHelper.bizId()) return
        if (liveModel != null) {
            // liveType 1 uses a separate update call. Both calls route their result to
            // handleOneToOneResult.
            if (liveModel!!.liveType == 1) {
                userPresenter.oneToOneUpdateLiveTypeOne(liveModel!!.otherUserId, PreferenceHelper.userId(), object : RequstCallBack {
                    override fun onRequest(i1: Int, ck: Observable<Any>?) {
                        ck?.subscribe(object : BaseSubscriber<ApiResult<OneToOneBean>>() {
                            override fun onError(af: ApiException?) {
                                ToastUtils.showShort(af?.message)
                            }

                            override fun onNext(result: ApiResult<OneToOneBean>) {
                                handleOneToOneResult(result);
                            }

                        } as Observer<Any>)
                    }
                })
            } else {
                userPresenter.oneToOneUpdate(liveModel!!.otherUserId, PreferenceHelper.userId(), object : RequstCallBack {
                    override fun onRequest(i1: Int, ck: Observable<Any>?) {
                        ck?.subscribe(object : BaseSubscriber<ApiResult<OneToOneBean>>() {
                            override fun onError(af: ApiException?) {
                                ToastUtils.showShort(af?.message)
                            }

                            override fun onNext(result: ApiResult<OneToOneBean>) {
                                handleOneToOneResult(result);
                            }

                        } as Observer<Any>)
                    }

                })
            }
        }
    }


    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        // Engine callbacks arrive off the UI thread, so view changes are posted with
        // runOnUiThread.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            LogUtils.e(TAG, "onFirstRemoteVideoDecoded ")
            if (liveModel != null) {
                // Caller side: starts the call timer and the periodic billing update, then swaps
                // so the remote video fills the screen.
                if (PreferenceHelper.bizId() != mChannelName) { //不是本人加入频道
                    liveUtils.intervalLive(this@LiveActivity)
                    liveUtils.oneToOneUpdateTime(this@LiveActivity)

                    runOnUiThread {
                        findViewById<RelativeLayout>(R.id.layout_avatar_bg).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layout_info).visibility = View.GONE
                        findViewById<ImageView>(R.id.btn_call).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_eyes).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.layout_time).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_menu).visibility = View.VISIBLE
                        setupRemoteVideo(uid)

                        swapLocalRemoteDisplay()
                    }
                } else {
                    // Owner side: only the call timer runs, and the report, gift and blur menu
                    // items are hidden.
                    runOnUiThread {
                        liveUtils.intervalLive(this@LiveActivity)
                        findViewById<RelativeLayout>(R.id.layout_avatar_bg).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layout_info).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.control_panel).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.layout_time).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_menu).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.video_menu_report).visibility = View.GONE
                        findViewById<ImageView>(R.id.video_menu_gift).visibility = View.GONE
                        findViewById<ImageView>(R.id.video_menu_blur).visibility = View.GONE
                        setupRemoteVideo(uid)
                    }
                }
            }

        }

        override fun onError(err: Int) {
            LogUtils.e(TAG, "onError   err :  $err")
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            runOnUiThread {
                LogUtils.e(TAG, "onJoinChannelSuccess   Join channel success, uid :  $uid")
            }
        }

        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
            LogUtils.e(TAG, "onLeaveChannel")
        }

        override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray) {
            super.onStreamMessage(uid, streamId, data)
            val str = String(data, kotlin.text.Charsets.UTF_8)
            // Markers use the full-width colon "：" and are matched anywhere in the text. The guide
            // checks come before the gift check.
            if (str.contains("guide_open：")) {
                runOnUiThread { findViewById<ImageView>(R.id.iv_remote_guide).visibility = View.VISIBLE }

            } else if (str.contains("guide_close：")) {
                runOnUiThread { findViewById<ImageView>(R.id.iv_remote_guide).visibility = View.GONE }
            } else if (str.contains("gift：")) {
                // substring(5) drops the five characters of "gift：", so the payload is taken to
                // start with that prefix.
                val svgString = str.substring(5)
                playerSVGA(svgString)
            } else {
                // Any other text is added to the message log.
                runOnUiThread { findViewById<LoggerRecyclerView>(R.id.log_recycler_view).addItem(str) }
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            LogUtils.e(TAG, "onUserJoined $uid")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            LogUtils.e(TAG, "onUserOffline $uid ")
            liveUtils.disposeLiveTime()
            if (mChannelName == PreferenceHelper.bizId()) {  //对方关播
                runOnUiThread {
                    ToastUtils.showShort("用户已离开")
                    finish()
                }
            } else {  //对方主播
                runOnUiThread {
                    finishLive()
                }
            }
        }

        override fun onWarning(warn: Int) {
            LogUtils.e(TAG, "onWarning   warn :  $warn")
        }
    }


    override fun setTitleColor() {
        super.setTitleColor()
    }

    private fun setupRemoteVideo(uid: Int) {
        // Buffer type and pixel format are set before the view is handed to the engine as
        // renderer.
        findViewById<AgoraTextureView>(R.id.remote_video_view).setBufferType(MediaIO.BufferType.BYTE_ARRAY)
        findViewById<AgoraTextureView>(R.id.remote_video_view).setPixelFormat(MediaIO.PixelFormat.I420)

        mRtcEngine?.setRemoteVideoRenderer(uid, findViewById<AgoraTextureView>(R.id.remote_video_view))

    }


    @SuppressLint("CheckResult")
    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.video_menu_camera).setOnClickListener {
            hideSendMsgLayout()
            findViewById<LinearLayout>(R.id.effect_panel_container).visibility = View.GONE
            // Facing and orientation are passed to the renderer after each switch.
            videoManager?.let { manager ->
                manager.switchCamera()
                faceRenderer?.onCameraChange(manager.cameraFacing, manager.cameraOrientation)
            }
        }
        findViewById<ImageView>(R.id.btn_call).setOnClickListener {
            cancelCall()
        }
        // throttleFirst passes the first tap and drops any taps in the next 2 seconds, so repeated
        // presses send at most one accept per 2 s.
        RxView.clicks(findViewById<ImageView>(R.id.btn_call_answer)).throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe(AcceptCallConsumer.instance)
    }

    fun updateLiveTime(time: Long) {
        // ms also drives the not-connected check in onDestroy.
        ms = time
        runOnUiThread {
            findViewById<TextView>(R.id.tv_time).text = DateTimeUtils.formatMillSecondClock(ms)
        }
        if (DataConfig.screenCaptureState == 1) {
            // Screenshots are taken only on the user's own channel, with network, a loaded model,
            // and after the first second.
            if (NetworkUtils.isConnected() && mChannelName == PreferenceHelper.bizId() && liveModel != null && ms > 1000) { //启用
                // Example: an interval of 30 gives 30000, so capture happens at ms = 30000, 60000
                // and so on. ms must land exactly on a multiple; ticks that miss it produce no
                // capture.
                if (ms % (DataConfig.screenCaptureInterval * 1000) == 0L) { //当前时间为间隔时间的整数倍 开始截屏
                    // The threshold is 5 * 1024 * 1024 = 5,242,880.
                    if (FileUtils.getSdcardAvailableSize() > 5 * 1024 * 1024) {
                        screenCapturePending = true
                    } else {
                        LogUtils.e("copy", "存储空间不足")
                    }
                }
            }
        }
    }

    private fun handleOneToOneResult(result: ApiResult<OneToOneBean>) {
        val data = result.data
        try {
            // Example: 90 / 30 = 3. Any exception here, such as from null data, is ignored and
            // callTier keeps its previous value.
            callTier = data.plusDiamond / data.targetVideoChatPrice
        } catch (ignored: Exception) {

        }
        if (ResultChecker.check(result.code, result.msg)) {
            if (result.code == ResponseEnum.DIAMOND_LESS.code.toInt()) { //钻石不足 结束通话
                finishLive()
            } else if (result.code == ResponseEnum.BALANCE_NOT.code.toInt()) { //余额不足
                if (rechargeDialog != null) {
                    if (!rechargeDialog!!.isShowing) {
                        try {
                            // Tier 3 shows the dialog and closes it after 5 s. Tier 1 shows it
                            // with no auto-close. Other tiers show nothing.
                            if (callTier == 3) { //显示弹窗 5秒后自动关闭
                                rechargeDialog?.show()
                                dialogHandler.sendEmptyMessageDelayed(1, 5000)
                            } else if (callTier == 1) { //显示弹窗
                                rechargeDialog?.show()
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    // On the first BALANCE_NOT result the dialog is only built, not shown; a
                    // tier-3 auto-close is still queued.
                    rechargeDialog = DialogRechargDiamond(this@LiveActivity, StringUtils.getModelTxt(liveModel), View.OnClickListener {
                        if (it != null) {
                            if (it.id == R.id.tv_exit_video) { //终止通话
                                finishLive()
                            } else if (it.id == R.id.tv_rec) { //继续充值
                                showDialogRecharging()
                            }
                        }
                    })
                    if (callTier == 3) { //5秒后自动关闭弹窗
                        dialogHandler.sendEmptyMessageDelayed(1, 5000)
                    }
                }
            }
        } else {
            // A result rejected by ResultChecker ends the call.
            finishLive()
        }
    }

    private fun savePhoto(textureId: Int, matrix: FloatArray?, texWidth: Int, texHeight: Int) {
        // One-shot: the first frame that sees the flag clears it.
        if (screenCapturePending) {
            screenCapturePending = false
        } else {
            return
        }
        // A capture that arrives while an upload is running is dropped, not queued.
        if (isUploading) {
            return
        }
        isUploading = true
        val matrixCopy = GlUtil.changeMvpMatrixCrop(texWidth.toFloat(), texHeight.toFloat(), texWidth.toFloat(), texHeight.toFloat())
        BitmapUtil.glReadBitmap(textureId, TEXTURE_MATRIX, matrixCopy, texHeight, texWidth, object : BitmapUtil.OnReadBitmapListener {
            override fun onReadBitmapListener(bitmap: Bitmap) {
                // The upload callback deletes whatever mixedPhotoPath holds when it completes.
                mixedPhotoPath = FileUtils.getScreenCapturePath()
                try {
                    com.faceunity.utils.FileUtils.saveTempBitmap(bitmap, File((mixedPhotoPath)))
                    compressScreenshot()
                } catch (e: IOException) {
                    // A write failure resets isUploading so later captures can run.
                    isUploading = false
                    Log.e(TAG, "onReadBitmapListener: ", e)
                }
            }
        }, false)
    }

    private fun uploadScreenshots(mixedPaths: List<String>) {
        LogUtils.e("copy", "开始上传了")
        // An empty list uploads nothing and leaves isUploading as it is.
        if (mixedPaths.isNotEmpty()) {
            UploadQiNiuManager.getInstance()
                .setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
                    override fun complete(tokenBean: QiniuTokenBean, extendData: String?, isEnd: Boolean) {
                        LogUtils.e("copy", "上传后删除文件路径$mixedPhotoPath")
                        // Deletion failures are ignored; isUploading is reset either way.
                        try {
                            FileUtils.cleanScreenCapturePath(mixedPhotoPath)
                        } catch (ignored: Exception) {
                        }
                        isUploading = false
                    }

                    override fun onFailure(info: ResponseInfo) {
                        isUploading = false
                    }

                    override fun progress(percent: Double) {
                    }
                })
            UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(
                mProgressDialog,
                false,
                false,
                mixedPaths,
                UploadFilePrefixEnum.LIVE_SCREENSHOT.keyPrefix
            )
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_video_chat_view
    }

}
