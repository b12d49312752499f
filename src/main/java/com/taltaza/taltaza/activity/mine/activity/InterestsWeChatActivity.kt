/*
 * Shows a page for following an official account: on start it requests init data and fills in the
 * account name label, a QR code of the account URL with the app logo, and the avatar. The
 * successful result is stored in initDataVo, which the copy listener reads later, so copying works
 * only after the load has succeeded. Saving first asks for storage permission, then writes the QR
 * ImageView's current image to a file and shows a toast on success.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aliyun.svideo.common.utils.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.InitDataVo
import unnamed.CommPresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.qr_utils.RxQRCode
import com.taltaza.taltaza.utils.qr_utils.RxQrUtils

import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * 关注公众号
 */
class InterestsWeChatActivity : BaseActivity() {

    /**
     * Created lazily, on the first requestInitData call.
     */
    private val commPresenter by lazy { CommPresenter() }
    /**
     * Null until the init request succeeds; while it is null, taps on the copy label do nothing.
     */
    private var initDataVo: InitDataVo? = null
    /**
     * 加载公众号信息
     */
    private fun requestInitData() {
        // The result is handled only in onSuccess below; a later successful load replaces the
        // stored data and redraws the views.
        commPresenter.initData(object : ProgressDialogCallBack<InitDataVo>(mProgressDialog, true, true) {
            override fun onSuccess(result: InitDataVo) {
                this@InterestsWeChatActivity.initDataVo = result
                // An empty name keeps the label text from the layout.
                if (!TextUtils.isEmpty(result.gzhName)) {
                    findViewById<TextView>(R.id.tv_copy).text = "点击复制${result.gzhName}"
                }
                // The QR code is rebuilt from gzhUrl on every successful load, with the logo
                // bitmap passed in as its centre image.
                findViewById<ImageView>(R.id.iv_qrCode).setImageBitmap(RxQRCode.creatQRCode(result.gzhUrl,
                        ImageUtils.getBitmap(R.mipmap.logo_icon)))
                // An empty avatar URL skips loading and leaves the image view as it is.
                if (!TextUtils.isEmpty(result.gzhAvatar)) {
                    GlideUtils.getInstance()
                            .loadImage(mContext, result.gzhAvatar, findViewById<RoundedImageView>(R.id.iv_avatar))
                }
            }

            // Errors get only the base callback's handling; no extra message is shown here.
            override fun onError(e: ApiException) {
                super.onError(e)
            }
        })
    }

    override fun getLayoutID(): Int = R.layout.activity_interests_wechat

    @SuppressLint("CheckResult")
    override fun initData() {
        // 加载公众号信息
        requestInitData()
    }

    override fun setListener() {
        // The back arrow closes the screen.
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }

        // 复制公众号名称
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            initDataVo?.let {
                if (!TextUtils.isEmpty(it.gzhName)) {
                    // Replaces the system clipboard contents with the account name.
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.text = it.gzhName.toString()
                    ToastUtils.showShort("复制成功:${it.gzhName}")
                }
            }

        }

        // If the user denies permission, nothing happens and no message is shown.
        findViewById<TextView>(R.id.save_qr_picker).setOnClickListener {

            //动态检查权限
            RxPermissions(this@InterestsWeChatActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { aBoolean ->

                        if (aBoolean) {
                            // 用户已经同意该权限
                            /// 将图片保存成文件
                            mProgressDialog.dialog.show()
                            // The progress dialog opened just above must be dismissed in both
                            // callbacks; if either path skipped it, the dialog would stay on
                            // screen.
                            RxQrUtils.saveImage(mContext, findViewById<ImageView>(R.id.iv_qrCode), object : RxQrUtils.OnSaveImp {
                                override fun onSaveFaile() {
                                    mProgressDialog.dialog.dismiss()
                                }

                                override fun onSaveSuc(path: String) {
                                    mProgressDialog.dialog.dismiss()
                                    // The saved path goes to FileUtils.scanFile before the success
                                    // toast appears.
                                    FileUtils.scanFile(this@InterestsWeChatActivity, path)
                                    ToastUtils.showShort("保存成功")
                                }

                            })

                        }

                    }


        }
    }


    /**
     * Views are looked up with findViewById when needed, so there is nothing to set up here.
     */
    override fun initView() {
    }


    override fun setTitle() {
        // ImmersionBar adjusts the title layout so it sits correctly with the status bar.
        ImmersionBar.with(this).titleBar(findViewById<RelativeLayout>(R.id.title_layouts)).init()
        findViewById<RelativeLayout>(R.id.title_layouts)
                .setBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ic_return_white)
        findViewById<TextView>(R.id.title_name).text = "关注公众号"
        findViewById<TextView>(R.id.title_name).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        // The title divider is hidden on this screen.
        findViewById<View>(R.id.title_division).visibility = View.GONE
    }

    /**
     * Returns false for the base activity's isOpenNoWork check.
     */
    override fun isOpenNoWork(): Boolean = false
}
