/*
 * Lets the user set a new login password. Taps on the confirm button are throttled, and the
 * entered text is cleaned and checked for length. Only input that passes the checks is sent
 * through UserPresenter.setLoginPassword. On failure the error message is toasted; on success a
 * toast is shown and the screen closes.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_setting_longin_pwd.*
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.jakewharton.rxbinding2.view.RxView

/**
 * 设置登录密码
 */
class SettingPwdActivity : BaseActivity() {

    /**
     * Built lazily, so the presenter is only created on the first valid submission.
     */
    private val userPresenter by lazy { UserPresenter() }

    override fun initView() {

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // Ignore repeated taps on the confirm button within two seconds
        RxView.clicks(tv_confirm).throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            KeyboardUtils.hideSoftInput(et_pwd)
            // Removes inner spaces as well as the ends, e.g. " ab c123 " becomes "abc123", which
            // is 6 characters and is accepted.
            val pwd = et_pwd.text.toString().trim().replace(" ", "")
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showLong("请输入新密码(6位数以上数字+字母")
            } else if (pwd.length < 6) {
                ToastUtils.showLong("请输入6位数以上数字+字母")
            } else {
                // Reached only when the cleaned password has at least 6 characters.
                insertPassword(pwd)
            }
        }
    }

    override fun isOpenNoWork() = false

    override fun getLayoutID() = R.layout.activity_setting_longin_pwd

    override fun initData() {

    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "修改登录密码"
    }

    private fun insertPassword(password: String) {
        userPresenter.setLoginPassword(password, object : ProgressDialogCallBack<Any>(progressDialogSupplier, true, true) {
            override fun onError(e: ApiException) {
                // The base callback handles the error first, then the message is toasted.
                super.onError(e)
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(t: Any) {
                ToastUtils.showShort("设置成功")
                finish()
            }
        })
    }
}
