/*
 * Lets a broadcaster choose or reuse a cover image, save it to the room and then open the
 * broadcasting screen. On start it asks for camera, microphone and storage permissions and, once
 * they are granted, loads capture settings that replace the 1280x720, 15 fps defaults. It also
 * loads the room's saved cover. A tap on join uploads a newly picked local image through
 * UploadQiNiuManager, saves the resulting URL with applyForLiveRoom and then calls joinLiveRoom,
 * or goes straight to joinLiveRoom when only a saved cover exists. The fields locationPath (local
 * pick), cover (server URL) and the capture settings are shared by these steps, and joinLiveRoom
 * sends whatever values they hold at that moment.
 */
package com.taltaza.taltaza.activity.live

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.bean.live.LiveRoomBean
import com.taltaza.taltaza.bean.live.LiveSetBean
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.zhouyou.http.exception.ApiException
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.functions.Consumer
import unnamed.LivePresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack

/**
 * 进入房间页面
 */
class LiveJoinRoomActivity : BaseActivity() {

    /**
     * 本地封面地址
     */
    private var locationPath: String? = null

    /** 网络封面  */
    private var cover: String? = null

    /** 自定义帧率  */
    private var frameRate = 15

    /** 自定义摄像头采集宽(px)  */
    private var mVideoDimensionsWidth = 1280

    /** 自定义摄像头采集高(px)  */
    private var mVideoDimensionsHeight = 720

    /**
     * [LivePresenter]
     */
    private val livePresenter by lazy { LivePresenter() }

    /**
     * get config setting
     */
    private fun getLiveAndroidSet() {
        // The fields are written inside runOnUiThread, the same thread whose click handlers later
        // read them in joinLiveRoom. A null body leaves the current values unchanged.
        livePresenter.getLiveAndroidSet(object : SimpleCallBack<LiveSetBean>() {
            override fun onSuccess(data: LiveSetBean?) {
                this@LiveJoinRoomActivity.runOnUiThread(Runnable {
                    data?.let {
                        mVideoDimensionsWidth = data.x
                        mVideoDimensionsHeight = data.y
                        frameRate = data.fps
                    }
                })
            }

            // Errors are ignored, so the room opens with the default or previously loaded capture
            // settings.
            override fun onError(af: ApiException?) {

            }

        })
    }

    /**
     * get the room information
     */
    private fun getRoomInfo() {
        livePresenter.getRoomInfo(object : ProgressDialogCallBack<LiveRoomBean>(mProgressDialog, true, true) {
            override fun onError(af: ApiException) {
                super.onError(af)
            }

            override fun onSuccess(response: LiveRoomBean) {
                // cover is assigned before the emptiness check, so an empty or null url also
                // clears any earlier value. Only a non-empty url is drawn into the cover view and
                // hides the add prompt.
                this@LiveJoinRoomActivity.cover = response.url
                if (!TextUtils.isEmpty(cover)) {
                    GlideUtils.getInstance().loadImage(this@LiveJoinRoomActivity, this@LiveJoinRoomActivity.cover, findViewById<RoundedImageView>(R.id.iv_cover))
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 进入直播间
     */
    private fun joinLiveRoom() {
        val bundle = Bundle()
        // The room is entered in the broadcaster role, along with the capture settings and the
        // server cover URL. Only the server URL is sent, never the local path.
        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER)
        bundle.putInt("frameRate", frameRate)
        bundle.putInt("x", mVideoDimensionsWidth)
        bundle.putInt("y", mVideoDimensionsHeight)
        bundle.putString("cover", cover)
        ActivityUtils.startActivity(bundle, OpenLiveActivity::class.java)
        // Finishing here keeps this screen out of the back stack once the live screen starts.
        finish()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // RxPermissions emits true only when all three permissions are granted. On any denial the
        // settings request is skipped and the defaults are used.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            getLiveAndroidSet()
                        }
                    }
                })
    }

    override fun initData() {
        getRoomInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    //图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picker is opened with a limit of one image, so this loop normally runs
                    // once. If it runs more than once, the last item wins. The compressed file is
                    // preferred when one exists.
                    for (media: LocalMedia in selectList) {
                        if (media.isCompressed) {
                            locationPath = media.compressPath
                        } else {
                            locationPath = media.path
                        }
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        GlideUtils.getInstance().loadImage(activity, locationPath, findViewById<RoundedImageView>(R.id.iv_cover))
                    }
                }
            }
        }
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_join_live_room).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // FastClickUtil drops rapid repeat taps. A local pick takes priority over a saved
                // cover, so picking a new image forces an upload even when the room already has
                // one.
                if (TextUtils.isEmpty(locationPath) && TextUtils.isEmpty(cover)) {
                    ToastUtils.showShort("请选择封面")
                } else if (!TextUtils.isEmpty(locationPath)) {
                    val listTmp: MutableList<String> = ArrayList()
                    listTmp.add(locationPath!!)
                    upload(listTmp)
                } else if (!TextUtils.isEmpty(cover)) {
                    joinLiveRoom()
                }
            }
        }
        // Both the cover image and the add label open the same single-image picker, each only
        // after read-storage permission is granted.
        findViewById<RoundedImageView>(R.id.iv_cover).setOnClickListener {
            RxPermissions(this@LiveJoinRoomActivity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                PicSelectUtils.onPictureSelector(this@LiveJoinRoomActivity, null,
                                        PictureMimeType.ofImage(), 1,
                                        false, false, true, false, true)
                            }
                        }
                    })
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            RxPermissions(this@LiveJoinRoomActivity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean) {
                                PicSelectUtils.onPictureSelector(this@LiveJoinRoomActivity, null,
                                        PictureMimeType.ofImage(), 1,
                                        false, false, true, false, true)
                            }
                        }
                    })
        }
        findViewById<TextView>(R.id.tv_setting_room_manager).setOnClickListener {
            ActivityUtils.startActivity(RoomManagerActivity::class.java)
        }
    }


    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_live_room_apply
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        (findViewById<View>(R.id.title_name) as TextView).text = "我的直播间"
    }

    /**
     * 上传封面图
     */
    private fun upload(paths: List<String>) {
        if (!paths.isNullOrEmpty()) {
            // Only a dialog that is a ProgressDialog is used. Any other kind becomes null, and
            // every later safe call on it is skipped.
            val progressDialogTmp = mProgressDialog.dialog
            val progressDialog: ProgressDialog? = if (progressDialogTmp is ProgressDialog) {
                progressDialogTmp
            } else {
                null
            }
            progressDialog?.setMessage("上传中...")
            progressDialog?.setCancelable(true)
            // The handler is registered before tokens are requested, because upload results arrive
            // only through it.
            UploadQiNiuManager.getInstance().setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
                // Only the completion that ends the batch dismisses the dialog and moves on. A
                // false isEnd does nothing here.
                override fun complete(qiniuTokenBean: QiniuTokenBean, extendData: String?, isEnd: Boolean) {
                    if (isEnd) {
                        progressDialog?.dismiss()
                        // The public URL is the prefix joined to the key. For example, prefix "p/"
                        // and key "c.jpg" give "p/c.jpg", which is then saved to the room.
                        applyForLiveRoom(qiniuTokenBean.urlPrefix + qiniuTokenBean.key)
                    }
                }

                override fun progress(progress: Double) {
                    // The dialog is shown at most once, on the first progress report while it is
                    // hidden. It is not shown while the activity is finishing, since showing a
                    // dialog on a finishing activity can raise a window error.
                    if (!(progressDialog == null || progressDialog.isShowing || this@LiveJoinRoomActivity.isFinishing)) {
                        progressDialog.show()
                    }
                }

                override fun onFailure(info: ResponseInfo) {
                    // locationPath is kept after a failure, so tapping join again retries the
                    // upload.
                    ToastUtils.showLong(info.error)
                    progressDialog?.dismiss()
                }
            })
        }
        // The token request is built from the given paths and tagged with the live-cover key
        // prefix. Results are delivered to the handler registered above.
        UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(mProgressDialog, isShowProgress = false, isCancel = false, list = paths, keyPrefix = UploadFilePrefixEnum.LIVE_COVER.keyPrefix)
    }

    /**
     * update live room
     */
    private fun applyForLiveRoom(url: String?) {
        // An empty URL does nothing. On success the new URL becomes cover before joining, so
        // joinLiveRoom sends the uploaded image. locationPath is not cleared.
        if (!TextUtils.isEmpty(url)) {
            livePresenter.updateOrSaveRoom(url!!, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                override fun onSuccess(response: Any) {
                    cover = url
                    joinLiveRoom()
                }

                override fun onError(af: ApiException) {
                    super.onError(af)
                    // The error text is shown in a toast. The user stays on this screen and can
                    // tap join again.
                    ToastUtils.showShort(af.message)
                }
            })
        }
    }
}
