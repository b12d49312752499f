/*
 * Screen for composing and publishing a talk post made of text plus either picked images or video,
 * or a recorded voice clip, with optional location and a sync switch. Tapping publish runs
 * releaseDynamic: selected media get upload tokens and are uploaded one by one, a voice clip is
 * uploaded next if present, and only then is insertTalk called to send the post. With no media the
 * flow goes straight to the voice branch, and with no voice to a text-only post. The steps share
 * state through fields: content, mediaJson, voiceJson, the recording path and length,
 * resourceType, uploadedCount and the cancelled flag that the loading dialog sets.
 */
package com.taltaza.taltaza.activity.release

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Switch

import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.easeui.widget.EaseVoiceRecorderView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.release.GridImageAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.GlideImageEngine
import com.taltaza.taltaza.bean.common.MediaData
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.bean.common.SoundBean
import com.taltaza.taltaza.bean.dynamic.TalkVo
import com.taltaza.taltaza.dialog.DialogOpenLocation
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.release_present.ReleasePresenter
import com.taltaza.taltaza.utils.GDMapLocation
import com.taltaza.taltaza.utils.GpsUtil
import com.taltaza.taltaza.utils.LoadingDialog
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.ReleaseUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.taltaza.taltaza.widget.SoftKeyboardSizeWatchLayout
import com.zhouyou.http.model.ApiResult

import kotlinx.android.synthetic.main.activity_release.*

import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RequstCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.Observer

/**
 * desc   :发布动态类
 */
class DynamicReleaseActivity : BaseActivity() {

    /**
     * Created on first use, which is the first insertTalk call.
     */
    private val releasePresenter by lazy {
        ReleasePresenter()
    }
    /**
     * Text captured when publish is tapped; insertTalk sends this field, while the formatted
     * copies made in releaseDynamic, releaseContent and releaseVoiceMedia are locals used only for
     * checks.
     */
    private var content: String? = null
    /**
     * Built from the upload tokens before the files are uploaded; cleared on an upload error or
     * when the selection becomes empty. A non-empty value makes mediaType return resourceType.
     */
    private var mediaJson: String? = null
    /**
     * Set only after the voice upload completes; cleared by a new recording or a cancel. While
     * non-empty, releaseVoiceMedia skips the upload and posts directly.
     */
    private var voiceJson: String? = null
    /**
     * Path and length stay null until the recorder reports a completed clip, and are reset to null
     * on cancel.
     */
    private var voiceFilePath: String? = null
    private var voiceTimeLength: Int? = null
    private var imageAdapter: GridImageAdapter? = null
    /**
     * Tapping the add tile reopens the picker with the current selection; onAllRemoved hides the
     * grid and drops mediaJson only once selectedMedia is empty.
     */
    private var imageAdapterListener: GridImageAdapter.Listener? = object : GridImageAdapter.Listener {
        override fun onAddClick() {
            PicSelectUtils.onPictureSelector(this@DynamicReleaseActivity, selectedMedia)
        }

        override fun onAllRemoved() {
            if (selectedMedia.isEmpty()) {
                mRecyclerViewPhoto.visibility = View.GONE
                mediaJson = null
            }
        }
    }
    /**
     * Defaults to 1 and is overwritten in releaseDynamic from the first selected item before any
     * token request.
     */
    private var resourceType = 1
    /**
     * Reset for each upload batch and compared against the number of paths to tell when every file
     * has finished.
     */
    private var uploadedCount = 0
    /**
     * Written by the loading dialog's cancel listener and read by each upload's cancellation
     * signal.
     */
    private var cancelled = false
    /**
     * The picker result replaces this list wholesale, so the adapter must be handed the new
     * reference with setList.
     */
    private var selectedMedia: MutableList<LocalMedia> = ArrayList()
    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_release
    }

    /**
     * Location text starts from the city already known to the shared location singleton; the grid
     * allows at most 9 items.
     */
    override fun initView() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        locationView.setLocation(StringUtils.filterCity(GDMapLocation.getInstance().city))
        iv_down.visibility = View.GONE
        imageAdapter = GridImageAdapter(this, imageAdapterListener)
        imageAdapter?.setList(selectedMedia)
        imageAdapter?.setSelectMax(9)
        RecyclerViewHelper.initRecyclerViewH(this@DynamicReleaseActivity, mRecyclerViewPhoto, imageAdapter)
        mRecyclerViewPhoto.adapter = imageAdapter
        imageAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                if (selectedMedia.isNotEmpty()) {
                    val media = selectedMedia[position]
                    // Video items play from androidQToPath when it is non-empty, else from path;
                    // every other type opens a preview of the whole selection at the tapped
                    // position.
                    when (PictureMimeType.getMimeType(media?.mimeType)) {
                        // 视频
                        2 -> {
                            PictureSelector.create(this@DynamicReleaseActivity)
                                    .themeStyle(R.style.picture_white_style)
                                    .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path
                                    else media.androidQToPath)
                        }
                        else -> {
                            PictureSelector.create(this@DynamicReleaseActivity)
                                    .themeStyle(R.style.picture_white_style)
                                    .imageEngine(GlideImageEngine.getInstance())
                                    .openExternalPreview(position, selectedMedia)
                        }
                    }
                }

            }


        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            //相册选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The new list replaces the old one, so the adapter gets it again below; an empty
                // result hides the grid and drops any media JSON built from the old selection.
                selectedMedia = PictureSelector.obtainMultipleResult(data)
                if (selectedMedia.isNotEmpty()) {
                    mRecyclerViewPhoto.visibility = View.VISIBLE
                    imageAdapter?.setList(selectedMedia)
                    imageAdapter?.notifyDataSetChanged()
                } else {
                    mRecyclerViewPhoto.visibility = View.GONE
                    mediaJson = null
                }
                // Logs each item's compression state, paths, size and dimensions.
                for (media in selectedMedia) {
                    Log.i("SelectImg", "是否压缩:" + media.isCompressed + " 压缩:" + media.compressPath)
                    Log.i("SelectImg", "原图:" + media.path + "  原图路径:" + media.originalPath)
                    Log.i("SelectImg", "Size: " + media.size + "  宽高: " + media.width + "x" + media.height)
                }

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a loading dialog still open from an upload when the screen is destroyed.
        LoadingDialog.cancel()
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "发布说说"
        title_text_right.text = "发布"
    }

    override fun initData() {

    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        root_view.addOnResizeListener(object : SoftKeyboardSizeWatchLayout.OnResizeListener {
            override fun OnSoftClose() {

            }

            // Showing the soft keyboard hides the voice recording panel so the two don't appear
            // together.
            override fun OnSoftPop(height: Int) {
                closeVoiceLayout()
            }
        })
        // Location refresh needs both fine and coarse location permission.
        locationView.setOnClickListener { v: View? ->
            RxPermissions(this@DynamicReleaseActivity)
                    .request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    .subscribe(object : Consumer<Boolean?> {
                        override fun accept(aBoolean: Boolean?) {
                            // RxPermissions emits true only when every requested permission is
                            // granted; both success and failure callbacks show whatever city the
                            // location singleton then holds.
                            if (aBoolean!!) {
                                GDMapLocation.getInstance().initLocation()
                                GDMapLocation.getInstance().setLocationListener(object : GDMapLocation.LocationListener {
                                    override fun onSuccessLocation() {
                                        locationView.setLocation(StringUtils.filterCity(GDMapLocation.getInstance().city))
                                    }

                                    override fun onFailLocation() {
                                        locationView.setLocation(StringUtils.filterCity(GDMapLocation.getInstance().city))
                                    }
                                })
                                // With GPS off, a dialog is shown about turning location on.
                                if (!GpsUtil.isOPen(mContext)) {
                                    DialogOpenLocation(mContext)
                                }
                            }
                        }
                    })
        }
        et_content.setOnClickListener { closeVoiceLayout() }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The edit hint icon is visible only while the text box is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    iv_edit.visibility = View.GONE
                } else {
                    iv_edit.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        /**
         * 弹出键盘
         */
        btn_keyboard.setOnClickListener(View.OnClickListener {
            closeVoiceLayout()
            et_content.requestFocus()
        })

        iv_down.setOnClickListener(View.OnClickListener {
            if (cv_sw.getVisibility() === View.VISIBLE) {
                cv_sw.visibility = View.GONE
            } else {
                cv_sw.visibility = View.VISIBLE
            }
        })
        /**
         * 发布语音
         */
        btn_voice.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hideSoftInput(this@DynamicReleaseActivity)
            // Toggles the voice panel; it is shown 100 ms after the hide-keyboard request, marked
            // with isRelease.
            if (voiceLayout.visibility == View.GONE) {
                voiceLayout.isRelease = true
                Handler().postDelayed({ voiceLayout.visibility = View.VISIBLE }, 100)
            } else {
                voiceLayout.visibility = View.GONE
            }
        })
        voiceLayout.onPressToSpeakBtnTouch(object : EaseVoiceRecorderView.EaseVoiceRecorderCallback {
            // A new clip replaces the old one and clears voiceJson, so the next publish uploads
            // this clip instead of reusing the earlier upload.
            override fun onVoiceRecordComplete(voiceFilePath: String?, voiceTimeLength: Int) {
                this@DynamicReleaseActivity.voiceFilePath = voiceFilePath
                this@DynamicReleaseActivity.voiceTimeLength = voiceTimeLength
                voiceJson = null
                soundItemView.visibility = View.VISIBLE
                val bean = SoundBean()
                bean.url = voiceFilePath
                bean.duration = voiceTimeLength.toLong()
                soundItemView.setSoundData(bean)
                iv_delete_voice.visibility = View.VISIBLE
            }

            // Clears all voice state; the delete icon below reaches this path through cancelVoice.
            override fun onVoiceRecordCancel() {
                voiceFilePath = null
                voiceTimeLength = null
                soundItemView.visibility = View.GONE
                iv_delete_voice.visibility = View.GONE
                voiceJson = null
            }
        })
        iv_delete_voice.setOnClickListener { voiceLayout.cancelVoice() }
        btn_pic.setOnClickListener(View.OnClickListener {
            closeVoiceLayout()
            KeyboardUtils.hideSoftInput(this@DynamicReleaseActivity)
            // The picker opens only after read-storage permission is granted.
            RxPermissions(this@DynamicReleaseActivity)
                    .request("android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe { aBoolean ->
                        if (aBoolean!!) {
                            PicSelectUtils.onPictureSelector(this@DynamicReleaseActivity, selectedMedia);
                        }
                    }
        })
        /**
         * 发布动态
         */
        title_text_right.setOnClickListener(View.OnClickListener {
            // Fast repeated taps are ignored; the raw text is stored before the flow starts.
            if (!FastClickUtil.isFastClick()) {
                val content = et_content.getText().toString()
                this.content = content
                releaseDynamic()
            }
        })
    }

    /**
     * checkMedia decides between the media branch and the voice/text branch. The first item alone
     * sets the type: a selection whose first item is a video gives VIDEO with the video key
     * prefix, otherwise picture type with the picture prefix.
     */
    private fun releaseDynamic() {
//判断媒体类型
        if (ReleaseUtils.checkMedia(selectedMedia)) {
            val content = ReleaseUtils.formattingContent(content)
            if (ReleaseUtils.checkContentLength(content)) {
                val keyPrefix: String
                if (PictureMimeType.isHasVideo(selectedMedia[0].mimeType)) {
                    resourceType = ResourceTypeEnum.VIDEO.value
                    keyPrefix = UploadFilePrefixEnum.TALK_VIDEO.keyPrefix
                } else {
                    resourceType = ResourceTypeEnum.OICUTRE.value
                    keyPrefix = UploadFilePrefixEnum.TALK_PIC.keyPrefix
                }
                val paths: MutableList<String?> = ArrayList()
                for (localMedia in selectedMedia) {
                    // Cut but not compressed uses cutPath; any compressed item uses compressPath;
                    // untouched items use the original path.
                    var path = if (localMedia.isCut && !localMedia.isCompressed) {
                        // 裁剪过
                        localMedia.cutPath
                    } else if (localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        localMedia.compressPath
                    } else {
                        // 原图
                        localMedia.path
                    }
                    // Only untouched originals can still be content URIs; those are resolved to
                    // file paths for the uploader.
                    if (PictureMimeType.isContent(path) && !localMedia.isCut && !localMedia.isCompressed) {
                        path = PictureFileUtils.getPath(mContext.applicationContext, Uri.parse(path))
                    }
                    paths.add(path)
                    Log.i("path", "$path  keyPrefix:$keyPrefix")
                }
                // Paths stay in selection order, which uploadMediaFiles relies on to pair them
                // with tokens.
                requestUploadTokens(paths as MutableList<String>, keyPrefix)
            }
        } else {
            releaseVoiceMedia()
        }
    }

    /**
     * 关闭录音界面，恢复原状
     */
    private fun closeVoiceLayout() {
        // Only hides the panel; any recorded clip and its state are kept.
        if (voiceLayout.visibility == View.VISIBLE) {
            voiceLayout.visibility = View.GONE
        }
    }

    /**
     * 获取媒体类型,默认是没有媒体资源
     */
    private val mediaType: Int
        /**
         * Returns 0 when nothing was uploaded; media outranks voice, so with both mediaJson and
         * voiceJson set the result is resourceType, not the voice value.
         */
        private get() {
            var mediaType: Int
            mediaType = 0
            if (!TextUtils.isEmpty(mediaJson)) {
                mediaType = resourceType
            } else if (!TextUtils.isEmpty(voiceJson)) {
                mediaType = ResourceTypeEnum.VOICE.value
            }
            return mediaType
        }

    /**
     * Asks for one token per path under the given prefix; mediaJson is built from the selection
     * and the returned tokens before uploading starts, and a null result stops the flow without
     * uploading.
     */
    private fun requestUploadTokens(paths: MutableList<String>, keyPrefix: String) {
        /**
         * 请求多个文件上传token
         */
        UploadQiNiuManager.getInstance().getMultipleFileToken(paths, keyPrefix, object : ProgressDialogCallBack<ArrayList<QiniuTokenBean>?>(mProgressDialog, false, false) {
            override fun onError(e: ApiException) {
                super.onError(e)
            }

            override fun onSuccess(data: ArrayList<QiniuTokenBean>?) {
                if (data != null) {
                    mediaJson = ReleaseUtils.mediaToJson(selectedMedia, data, this@DynamicReleaseActivity.resourceType)
                    uploadMediaFiles(paths, data)
                }

            }
        })
    }

    /**
     * 上传多个文件
     */
    private fun uploadMediaFiles(list: MutableList<String>, data: MutableList<QiniuTokenBean>) {
        // The flag is reset before the dialog appears, so a cancel from an earlier batch does not
        // stop this one.
        cancelled = false
        LoadingDialog.show(this, "上传中...", true, DialogInterface.OnCancelListener { cancelled = true })
        uploadedCount = 0
        var i = 0
        // Token i is paired with path i, so the server must return tokens in path order; every
        // file is started at once without waiting for the previous one.
        for (qiniuTokenBean in data) {
            uploadSingleFile(list[i++], qiniuTokenBean, list.size)
        }
    }

    /**
     * 上传单个文件
     */
    private fun uploadSingleFile(imgPath: String, tokenBean: QiniuTokenBean, size: Int) {
        // An empty path is neither uploaded nor counted.
        if (!TextUtils.isEmpty(imgPath)) {
            val uploadManager = UploadQiNiuManager.getInstance().getUploadManager()
            uploadManager?.put(imgPath, tokenBean.key, tokenBean.token, UpCompletionHandler { key, info, response ->
                if (info.isOK) {
                    LogUtils.i("上传"," isOk  " + uploadedCount)
                    // Each success bumps the shared counter; with 3 files, the third success makes
                    // it 3, equal to size, and only then does posting continue. A valid recording
                    // goes through releaseVoiceMedia, which still uploads it first, otherwise the
                    // post is sent directly.
                    uploadedCount++
                    if (uploadedCount == size) {
                        LoadingDialog.cancel()
                        if (ReleaseUtils.checkVoiceMedia(voiceFilePath, voiceTimeLength)) {
                            releaseVoiceMedia()
                        } else {
                            insertTalk()
                        }
                    }
                } else {
                    // On any failure the dialog closes and mediaJson is dropped, so the next
                    // publish requests fresh tokens and rebuilds it.
                    LogUtils.i("上传"," isError  " + info.error)
                    LoadingDialog.cancel()
                    mediaJson = null
                }
            }, UploadOptions(null, null, false, object : UpProgressHandler {
                override fun progress(key: String, percent: Double) {}
            }, object : UpCancellationSignal {
                override fun isCancelled(): Boolean {
                    return cancelled
                }
            }))
        }
    }

    /**
     * 发布内容
     */
    private fun releaseContent() {
        // Text-only post: sent only when checkContentEmpty accepts the formatted text.
        val content = ReleaseUtils.formattingContent(content)
        if (ReleaseUtils.checkContentEmpty(content)) {
            insertTalk()
        }
    }

    /**
     * 发布语音媒体类型
     */
    private fun releaseVoiceMedia() {
        // With a valid recording and acceptable text length, uploads the clip unless voiceJson
        // already holds an earlier upload; without a recording falls back to a text-only post.
        if (ReleaseUtils.checkVoiceMedia(voiceFilePath, voiceTimeLength)) {
            val content = ReleaseUtils.formattingContent(content)
            if (ReleaseUtils.checkContentLength(content)) {
                if (TextUtils.isEmpty(voiceJson)) {
                    uploadVoice()
                } else {
                    insertTalk()
                }
            }
        } else {
            releaseContent()
        }
    }

    /**
     * Location is attached only when the location view is visible and shows a city, and the values
     * are read from the location singleton rather than from the view.
     */
    private fun insertTalk() {
        val talkVo = TalkVo()
        talkVo.userId = PreferenceHelper.userId()
        if (locationView.visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(locationView.getCity())) {
                talkVo.city = StringUtils.filterCity(GDMapLocation.getInstance().city)
                talkVo.address = GDMapLocation.getInstance().address
                talkVo.latitude = GDMapLocation.getInstance().lat
                talkVo.longitude = GDMapLocation.getInstance().lng
            }
        }
        talkVo.content = content
        // mediaType and the JSON fields come from whatever earlier upload steps left in the
        // fields; empty JSON is not set on the request.
        talkVo.mediaType = mediaType
        if (!TextUtils.isEmpty(mediaJson)) {
            talkVo.mediaJson = mediaJson
        }
        if (!TextUtils.isEmpty(voiceJson)) {
            talkVo.voiceJson = voiceJson
        }
        val s = findViewById<Switch>(R.id.sw_contact)
        // The switch state maps to 1 when checked, else 0.
        talkVo.areSync = if (s.isChecked) 1 else 0
        // The presenter hands back an observable that is subscribed here with a progress
        // subscriber; success shows a toast and closes the screen, while errors show the message
        // and leave the draft for another try.
        releasePresenter.sendTalk(1, talkVo, object : RequstCallBack {
            override fun onRequest(typeFlag: Int, ob: Observable<Any>?) {
                ob?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@DynamicReleaseActivity, mProgressDialog, true, true) {

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }

                    override fun onNext(t: ApiResult<Any>) {
                        ToastUtils.showLong("发布成功")
                        this@DynamicReleaseActivity.finish()

                    }

                } as Observer<Any>)
            }
        })


    }

    /**
     * 仅发布语音
     */
    private fun uploadVoice() {
        // Uploads the single clip; the completion handler must be registered on the shared manager
        // before the token request below, which starts the upload.
        cancelled = false
        val paths: MutableList<String> = ArrayList()
        paths.add(voiceFilePath!!)
        LoadingDialog.show(this, "上传中...", true, DialogInterface.OnCancelListener {
            cancelled = true
        })
        UploadQiNiuManager.getInstance().setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
            override fun complete(qiniuTokenBean: QiniuTokenBean, extendData: String?, isEnd: Boolean) {
                if (isEnd) {
                    LoadingDialog.cancel()
                    val mediaData = MediaData()
                    mediaData.mediaType = ResourceTypeEnum.VOICE.value
                    // The stored URL is the token's prefix followed by its key, so prefix p/ with
                    // key k gives p/k.
                    mediaData.url = qiniuTokenBean.urlPrefix + qiniuTokenBean.key
                    mediaData.timeLenth = voiceTimeLength
                    voiceJson = ReleaseUtils.voiceMediaToJson(mediaData)
                    // voiceJson is stored even when the dialog was cancelled, so the next publish
                    // skips this upload and posts directly.
                    if (!cancelled) {
                        insertTalk()
                    }
                }
            }

            override fun progress(progressCount: Double) {}
            // On failure the error is shown and voiceJson stays empty, so the next publish uploads
            // again.
            override fun onFailure(info: ResponseInfo) {
                ToastUtils.showLong(info.error)
                LoadingDialog.cancel()
            }
        })
        UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(mProgressDialog, false, false, paths, UploadFilePrefixEnum.TALK_VOICE.keyPrefix)

    }
}
