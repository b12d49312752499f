/*
 * Identity verification screen that collects a real name, an ID number and two images, uploads the
 * images, then submits everything for verification. Each image button first records its slot in
 * identityType and then opens the picker. onActivityResult puts the returned compressed path into
 * photoUrl1 or photoUrl2 and previews it. Confirm validates the inputs and sends both paths, in
 * order, to UploadQiNiuManager. The completion handler turns each upload into a URL in sfzOne or
 * sfzTwo, and the final upload triggers the UserPresenter call. Success shows AuthSuccessDialog.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.dialog.AuthSuccessDialog
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.EditFilterUtils
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import com.zhouyou.http.callback.ProgressDialogCallBack
import java.util.concurrent.TimeUnit

class IdentityAuthActivity : BaseActivity() {
  /**
   * Holds which image slot the next picker result goes to. Value 1 means photoUrl1, and any other
   * value means photoUrl2. It is set just before the picker opens.
   */
  private var identityType = 1

  /**
   * Local compressed paths of the two chosen images. Each stays null until a picture is picked for
   * its slot.
   */
  private var photoUrl1: String? = null

  private var photoUrl2: String? = null

  /**
   * Remote URLs built from the upload results. These, not the local paths, are what gets
   * submitted.
   */
  private var sfzOne: String? = null

  private var sfzTwo: String? = null

  /**
   * Created through UserPresenterFactory the first time videoChatAuthForInfo uses it.
   */
  private val userPresenter: UserPresenter
      by lazy(initializer = { UserPresenterFactory() })


  override fun getLayoutID(): Int {
    return R.layout.activity_auth_identity
  }

  override fun initData() {
  }

  /**
   * Both fields get the special-character filter. Both Enter listeners return true for the Enter
   * key, which consumes that action.
   */
  override fun initView() {
    EditFilterUtils.setEditTextSpecialCharacter(findViewById<EditText>(R.id.et_nickname))
    EditFilterUtils.setEditTextSpecialCharacter(findViewById<EditText>(R.id.et_idcard))
    findViewById<EditText>(R.id.et_nickname).setOnEditorActionListener(NicknameEnterListener)
    findViewById<EditText>(R.id.et_idcard).setOnEditorActionListener(IdCardEnterListener)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or unrelated results are ignored, so a slot keeps its earlier image.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == PictureConfig.CHOOSE_REQUEST) {
        val images = PictureSelector.obtainMultipleResult(data)
        // Every returned image writes to the same slot, so with several results the last one wins.
        for (imgInfo in images) {
          val cut = imgInfo.compressPath
          if (identityType == 1) {
            photoUrl1 = cut

            GlideUtils.getInstance()
                .loadImage(
                    activity,
                    photoUrl1,
                    findViewById<View>(R.id.iv_photo1) as ImageView
                )
          } else {
            photoUrl2 = cut

            GlideUtils.getInstance()
                .loadImage(
                    activity,
                    photoUrl2,
                    findViewById<View>(R.id.iv_photo2) as ImageView
                )
          }
        }
      }
    }
  }

  override fun setListener() {
    findViewById<View>(R.id.title_left_view).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        finish()
      }
    })

    // Any touch on the scroll area passes et_idcard to KeyboardUtils.hideSoftInput.
    findViewById<View>(R.id.scrollView).setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_idcard))

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false
      }
    })

    // 选择照片
    findViewById<View>(R.id.iv_take_photo1).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // If the storage permission is denied, nothing happens and identityType is left unchanged.
        RxPermissions(this@IdentityAuthActivity)
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
              override fun accept(b1: Boolean) {
                if (b1) {
                  // This must be set before the picker opens, because onActivityResult reads it to
                  // choose the slot.
                  identityType = 1
                  PicSelectUtils.onPictureSelector(
                      this@IdentityAuthActivity, null, PictureMimeType.ofImage(), 1,
                      false, false, true, false, true
                  )
                }
              }
            })
      }
    })

    findViewById<View>(R.id.iv_take_photo2).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        RxPermissions(this@IdentityAuthActivity)
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
              override fun accept(b1: Boolean) {
                if (b1) {
                  identityType = 2
                  PicSelectUtils.onPictureSelector(
                      this@IdentityAuthActivity, null, PictureMimeType.ofImage(), 1,
                      false, false, true, false, true
                  )
                }
              }

            })
      }
    })

    // throttleFirst drops further clicks for 2 seconds after an accepted one, so a double tap
    // cannot start two uploads.
    RxView.clicks(findViewById<TextView>(R.id.tv_confirm))
        .throttleFirst(2, TimeUnit.SECONDS)
        .subscribe(object : Consumer<Any> {
          override fun accept(o: Any) {
            var sfzName = findViewById<EditText>(R.id.et_nickname)
                .text.toString()
            // The value is trimmed, then inner ASCII spaces are removed. For example, " Li Ming "
            // becomes "LiMing". A value made only of spaces ends up empty and is rejected.
            sfzName = sfzName.trim()
            sfzName = sfzName.replace(" ", "")
            if (TextUtils.isEmpty(sfzName)) {
              ToastUtils.showLong("请填写真实姓名")
              return
            }

            var sfzNumber = findViewById<EditText>(R.id.et_idcard)
                .text.toString()
            sfzNumber = sfzNumber.trim()
            sfzNumber = sfzNumber.replace(" ", "")
            if (TextUtils.isEmpty(sfzNumber)) {
              ToastUtils.showLong("请填写身份证号")
              return
            }

            // TextUtils.isEmpty is true for null as well, so an unpicked slot stops submission
            // here.
            if (TextUtils.isEmpty(photoUrl1)) {
              ToastUtils.showLong("请选择照片")
              return
            }


            if (TextUtils.isEmpty(photoUrl2)) {
              ToastUtils.showLong("请选择视频")
              return
            }

            // The order matters. The first entry's result becomes sfzOne (idCardImage), and the
            // second's becomes sfzTwo (idCardInHandImage). The !! assertions cannot fail after the
            // isEmpty checks above.
            val uploadList = ArrayList<String>()
            uploadList.add(photoUrl1!!)
            uploadList.add(photoUrl2!!)

            upload(uploadList, sfzName, sfzNumber)
          }

        })
  }

  override fun setTitle() {
    (findViewById<View>(R.id.title_left_view) as ImageView).setImageResource(R.mipmap.icon_return_black)
    (findViewById<View>(R.id.title_name) as TextView).text = "身份证认证"
  }

  override fun isOpenNoWork(): Boolean {
    return false
  }

  /**
   * 上传
   */
  private fun upload(uploadList: List<String>, sfzName: String?, sfzNumber: String?) {
    // An empty list does nothing. The only caller always passes two entries.
    if (uploadList.isNotEmpty()) {

      val moreUpCompletionHandler =
          object : UploadQiNiuManager.MoreUpCompletionHandler {
            override fun complete(
                qiNiuTokenBean: QiniuTokenBean, extendData: String?,
                isEnd: Boolean
            ) {
              // A call with isEnd false stores sfzOne, and a call with isEnd true stores
              // sfzTwo and submits. Submission therefore relies on an earlier call having filled
              // sfzOne, or it is sent as null.
              if (isEnd) {
                // The URL is urlPrefix and key joined directly, with no separator added.
                sfzTwo = qiNiuTokenBean.urlPrefix + qiNiuTokenBean.key
                videoChatAuthForInfo(sfzOne, sfzTwo, sfzName, sfzNumber)
              } else {
                sfzOne = qiNiuTokenBean.urlPrefix + qiNiuTokenBean.key
              }
            }

            override fun progress(percent: Double) {
            }

            // The error text is toasted, and nothing is submitted along this path.
            override fun onFailure(info: ResponseInfo) {
              ToastUtils.showLong(info.error)
            }
          }

      // The handler is registered before the upload starts so that the completion callbacks reach
      // this screen's handler.
      UploadQiNiuManager.getInstance()
          .setMoreUpCompletionHandler(moreUpCompletionHandler)
      UploadQiNiuManager.getInstance()
          .getQiNiuUploadTokenList(
              mProgressDialog,
              true, true, uploadList, UploadFilePrefixEnum.REAL_AUTH
              .keyPrefix
          )
    }
  }

  /**
   * 实名认证
   */
  private fun videoChatAuthForInfo(
      idCardImage: String?, idCardInHandImage: String?,
      idName: String?, idNo: String?
  ) {
    // idCardImage and idCardInHandImage are the two uploaded URLs. The name and number are the
    // cleaned values checked on confirm.
    userPresenter.videoChatAuthForInfo(
        idCardImage, idCardInHandImage, idName, idNo,
        object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {

          // The response value is not read. Success only shows the dialog.
          override fun onSuccess(qiNiuTokenEntity: Any) {
            AuthSuccessDialog(this@IdentityAuthActivity, object : View.OnClickListener {
              override fun onClick(view: View?) {
                // Leaving the dialog closes the AnchorAgreementActivity under this screen, and this screen.
                ActivityUtils.finishActivity(AnchorAgreementActivity::class.java)
                finish()
              }
            })
          }

          // The base callback handles the error first. The toast is then posted to the UI thread
          // through ErrorToastRunnable.
          override fun onError(exception: ApiException) {
            super.onError(exception)
            runOnUiThread(ErrorToastRunnable(exception))
          }
        }
    )
  }
}
