/*
 * Lets the user pick one photo from the gallery and record a video with CameraActivity, then
 * uploads both and passes the resulting remote URLs to videoChatAuth. Both results arrive in
 * onActivityResult, which keeps the local paths in photoUrl and videoUrl. Confirm refuses to
 * continue until both paths are set. It then sets a completion handler on UploadQiNiuManager and
 * requests upload tokens for the two files. Each completed file fills realImage or realVideo
 * according to the suffix of its key.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.CameraActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.enums.CameraEnum
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_video_auth.*
import com.jakewharton.rxbinding2.view.RxView

/**
 * description: 录制视频认证
 *
 */
class VideoAuthActivity : BaseActivity() {
	/**
	 * Compressed local path of the chosen photo; photoUrl and videoUrl stay null until a result
	 * arrives.
	 */
	private var photoUrl: String? = null
	private var videoUrl: String? = null
	/**
	 * realImage and realVideo hold remote URLs built as urlPrefix + key during upload.
	 */
	private var realImage: String? = null
	private var realVideo: String? = null
	private val userPresenter by lazy { UserPresenter() }

	override fun getLayoutID(): Int {
		return R.layout.activity_video_auth
	}

	override fun isOpenNoWork(): Boolean {
		return false
	}

	override fun setTitle() {
		title_left_view.setImageResource(R.mipmap.icon_return_black)
		title_name.text = "身份证认证"
	}

	override fun initView() {
	}

	override fun initData() {
	}

	override fun setListener() {
		title_left_view.setOnClickListener { finish() }
		iv_photo.setOnClickListener {
			RxPermissions(this)
					.request(Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe {
						if (it)
							PicSelectUtils.onPictureSelector(this, null, PictureMimeType.ofImage(), 1, false,
									true, true, false, true)
					}
		}
		iv_video.setOnClickListener {
			RxPermissions(this)
					.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe {
						if (it)
							// Request code 1211 is matched in onActivityResult, together with
							// CameraActivity.RESULT_CODE_VIDEO.
							startActivityForResult(Intent(this, CameraActivity::class.java)
									.putExtra("cameraType", CameraEnum.RECORD.code), 1211)
					}
		}
		RxView.clicks(tv_confirm).throttleFirst(2, TimeUnit.SECONDS).subscribe {
			if (TextUtils.isEmpty(photoUrl)) {
				ToastUtils.showLong("请选择照片")
				return@subscribe
			}
			if (TextUtils.isEmpty(videoUrl)) {
				ToastUtils.showLong("请选择视频")
				return@subscribe
			}
			val mList = ArrayList<String>()
			// The isEmpty checks above return early on null or empty, so both assertions hold
			// here. The photo path is added first and the video path second.
			mList.add(photoUrl!!)
			mList.add(videoUrl!!)
			upload(mList)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The branch depends on resultCode first, because the camera answers with its own
		// RESULT_CODE_VIDEO rather than RESULT_OK.
		when (resultCode) {
			Activity.RESULT_OK -> when (requestCode) {
				PictureConfig.CHOOSE_REQUEST -> {
					// If several items come back, each one overwrites photoUrl, so the last item
					// wins. The picker was opened with a count of 1.
					for (m in PictureSelector.obtainMultipleResult(data)) {
						photoUrl = m.compressPath
						GlideUtils.getInstance().loadImage(activity, m.compressPath, iv_photo)
					}
				}
			}
			CameraActivity.RESULT_CODE_VIDEO -> if (requestCode == 1211) {
				if (data != null) {
					val path = data.getStringExtra("path")
					if (!TextUtils.isEmpty(path)) {
						videoUrl = path
						// The video's local path is passed to the image loader as the preview.
						GlideUtils.getInstance().loadImage(this, videoUrl!!, iv_video)
					}
				}
			}
		}
	}

	/**
	 * 上传图片视频
	 */
	private fun upload(mList: List<String>) {
		if (mList.isNotEmpty()) {
			UploadQiNiuManager.getInstance().setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
				override fun complete(qiniuTokenBean: QiniuTokenBean, extendData: String?, isEnd: Boolean) {
					// The file type comes only from the key's ending. A key ending in "mp4" or
					// "3gp" goes to realVideo; any other key, such as one ending in "jpg", goes to
					// realImage.
					if (qiniuTokenBean.key.endsWith("mp4") || qiniuTokenBean.key.endsWith("3gp")) {
						realVideo = qiniuTokenBean.urlPrefix + qiniuTokenBean.key
					} else {
						realImage = qiniuTokenBean.urlPrefix + qiniuTokenBean.key
					}
					// The callback runs once per file. Only the call flagged isEnd submits,
					// passing whatever earlier calls have stored.
					if (isEnd)
						videoChatAuth(realVideo, realImage)
				}

				override fun onFailure(errorResponse: ResponseInfo) {
					// A failed upload only shows the error text, so videoChatAuth is not reached
					// through this path.
					ToastUtils.showLong(errorResponse.error)
				}

				override fun progress(percent: Double) {
				}
			})
			// The completion handler is set on the instance before token fetching starts, so that
			// each file's result reaches it.
			UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(mProgressDialog, true, true, mList, UploadFilePrefixEnum.REAL_AUTH.keyPrefix)
		}
	}

	/**
	 * 视频认证
	 */
	private fun videoChatAuth(realVideo: String?, realImage: String?) {
	}
}
