/*
 * Shows an anchor's earnings screen: the diamond count, the fund balance as currency, and whether
 * Alipay and WeChat payout accounts are bound. loadUserWallet fetches the wallet through
 * UserFundPresenter, stores it in userWalletVo and fills the views on the UI thread. A successful
 * bind, and a RESULT_OK return from the wallet or withdrawal screen, each call it again so the
 * screen matches the server. WeChat binding runs UMeng OAuth; authListener hands the returned map
 * to UnionIdRunnable, which sends the unionid through UserPresenter. This activity's results,
 * saved state and destruction are forwarded to UMShareAPI so the OAuth flow can complete.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.UserWalletVo
import com.taltaza.taltaza.dialog.DialogBindPay
import com.taltaza.taltaza.enums.RecordEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.CurrencyUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_anchor_earning.*
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.jakewharton.rxbinding2.view.RxView

class AnchorEarningActivity() : BaseActivity() {

    /**
     * Last wallet returned by the server. It stays null until the first load succeeds, and while
     * it is null the withdrawal click does nothing.
     */
    private var userWalletVo: UserWalletVo? = null

    /**
     * Kept so the bind success callbacks can dismiss it. It is null until the Alipay row is first
     * clicked.
     */
    private var dialogBindPay: DialogBindPay? = null

    /**
     * Both presenters are created lazily, on first use.
     */
    private val userPresenter: UserPresenter by lazy { UserPresenter() }

    private val userFundPresenter: UserFundPresenter by lazy { UserFundPresenter() }

    // Once WeChat OAuth completes, the returned unionid is bound to the account
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) {}
        // The data map is posted with runOnUiThread, so UnionIdRunnable reads it and starts the
        // bind request on the UI thread.
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
            runOnUiThread(UnionIdRunnable(data))
        }
        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {}
        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        title_left_view.setOnClickListener {
            finish()
        }

        title_text_right.setOnClickListener {
            // Opens the record list for the anchor-earning type. setTitle gives this view its
            // label only when anchorType is 2.
            AppSdkManager.openRecordList(RecordEnum.RECORD_ANCHOR_EARNING)
        }

        layout_diamond.setOnClickListener {
            // Request code 200 is shared with the withdrawal screen. onActivityResult reloads the
            // wallet when either returns RESULT_OK.
            this@AnchorEarningActivity.startActivityForResult(Intent(this@AnchorEarningActivity, MyWalletActivity::class.java), 200)
        }

        // throttleFirst keeps the first click and drops any others within two seconds. For
        // example, a double tap 500 ms apart creates only one dialog.
        RxView.clicks(rel_bind_ailpay).throttleFirst(2, TimeUnit.SECONDS).subscribe{
            dialogBindPay = DialogBindPay(this@AnchorEarningActivity, "输入支付宝", "输入手机号码", object : DialogBindPay.OnInputConfirmListener{
                override fun onConfirm(name: String?, number: String) {
                    // On success, the toast and dismiss run on the UI thread, then the wallet
                    // reloads. A non-empty zfbAccount then marks the row bound and disables it.
                    userPresenter.bindAlipay(name, number, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                        override fun onError(e: ApiException) {
                            super.onError(e)
                            ToastUtils.showShort(e.message)
                        }
                        override fun onSuccess(response: Any) {
                            this@AnchorEarningActivity.runOnUiThread {
                                ToastUtils.showShort("绑定成功")
                                dialogBindPay?.dismiss()
                            }
                            loadUserWallet()
                        }
                    })
                }
            })
        }

        RxView.clicks(rel_bind_wechat).throttleFirst(2, TimeUnit.SECONDS).subscribe{
            // Without WeChat installed, a toast is shown and no OAuth is attempted.
            if (!UMShareAPI.get(this@AnchorEarningActivity).isInstall(this@AnchorEarningActivity, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showLong("请安装微信")
                return@subscribe
            }
            if(UMShareAPI.get(this@AnchorEarningActivity).isAuthorize(this@AnchorEarningActivity, SHARE_MEDIA.WEIXIN)) {
                // Drop the previous authorization first, then authorize again
                UMShareAPI.get(this@AnchorEarningActivity).deleteOauth(this@AnchorEarningActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {}
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                        // Re-authorization starts only after deleteOauth completes. If the delete
                        // fails or is cancelled, the flow ends silently.
                        UMShareAPI.get(this@AnchorEarningActivity).doOauthVerify(this@AnchorEarningActivity, SHARE_MEDIA.WEIXIN, authListener)
                    }
                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {}
                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}
                })
            } else {
                UMShareAPI.get(this@AnchorEarningActivity).doOauthVerify(this@AnchorEarningActivity, SHARE_MEDIA.WEIXIN, authListener)
            }
        }

        RxView.clicks(rel_withdrawal).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // A null wallet means the click is ignored. A null or empty zfbAccount shows a toast
            // instead of opening withdrawal.
            if (userWalletVo != null) {
                if (!TextUtils.isEmpty(userWalletVo?.zfbAccount)) {
                    val intent = Intent(this@AnchorEarningActivity, WithdrawActivity::class.java)
                    val bundle = Bundle()
                    // The loaded wallet travels as a Parcelable extra under the key
                    // "userWalletVo".
                    bundle.putParcelable("userWalletVo", userWalletVo)
                    intent.putExtras(bundle)
                    ActivityUtils.startActivityForResult(this@AnchorEarningActivity, intent, 200)
                } else {
                    ToastUtils.showShort("请绑定支付宝")
                }
            }
        }
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "我的收益"
        // Only anchorType 2 gets the record-list label. For any other type the right title view is
        // disabled.
        if (PreferenceHelper.anchorType() == 2) {
            title_text_right.text = RecordEnum.RECORD_ANCHOR_EARNING.msg
        } else {
            title_text_right.isEnabled = false
        }
    }

    override fun initView() {

    }

    override fun initListener() {
        // First wallet load for the screen.
        loadUserWallet()
    }

    override fun getContent(): Int {
        return R.layout.activity_anchor_earning
    }

    override fun isNetworkRequired(): Boolean {
        return true
    }

    /**
     * Errors are ignored, so the views keep their previous values. The wallet is stored before the
     * UI-thread update, and the update reads that field. A non-empty zfbAccount or bindWx sets the
     * bound label and disables the row, so it cannot be bound again. The balance shows userFund
     * through CurrencyUtils.formatMoney with a yuan sign in front.
     */
    private fun loadUserWallet() {
        userFundPresenter.getUserWallet(object : SimpleCallBack<UserWalletVo>(){
            override fun onError(e: ApiException) {
            }
            override fun onSuccess(data: UserWalletVo) {
                userWalletVo = data
                runOnUiThread {
                    userWalletVo?.let {
                        if (!TextUtils.isEmpty(it.zfbAccount)) {
                            tv_alipay_count.text = "已绑定"
                            tv_alipay_count.isEnabled = false
                            rel_bind_ailpay.isEnabled = false
                        } else {
                            tv_alipay_count.text = "添加"
                        }
                        if (!TextUtils.isEmpty(it.bindWx)) {
                            tv_wechat_count.text = "已绑定"
                            tv_wechat_count.isEnabled = false
                            rel_bind_wechat.isEnabled = false
                        } else {
                            tv_wechat_count.text = "添加"
                        }
                        tv_diamond_num.text = it.diamond.toString()
                        tv_price.text = "￥" + CurrencyUtils.formatMoney(it.userFund)
                    }
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the UMeng SDK keep its OAuth state across recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases what UMShareAPI holds for this activity.
        UMShareAPI.get(this).release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is forwarded before the request-code check, so WeChat OAuth results reach the UMeng
        // SDK whatever their code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // 200 is used for both the wallet and the withdrawal screens; refresh after either
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadUserWallet()
        }
    }

    /**
     * Runs on the UI thread. A null map, or a missing or empty "unionid" entry, sends no request.
     */
    inner class UnionIdRunnable(map: Map<String, String>?) : Runnable{
        private var map: Map<String, String>? = map

        override fun run() {
            if (map == null) {
                return
            }
            val unionId: String? = map?.get("unionid")
            if (!TextUtils.isEmpty(unionId)) {
                userPresenter.bindWx(unionId, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showLong(e.message)
                    }
                    // On success, a toast is shown, any existing dialogBindPay is dismissed and
                    // the wallet reloads. The reload shows WeChat as bound and disables its row.
                    override fun onSuccess(response: Any) {
                        this@AnchorEarningActivity.runOnUiThread {
                            ToastUtils.showShort("绑定成功")
                            dialogBindPay?.dismiss()
                        }
                        loadUserWallet()
                    }
                })
            }
        }
    }

}
