/*
 * Shows the wallet balance passed in through the intent, lets the user enter a withdrawal amount
 * in whole yuan, and sends it to UserFundPresenter. initView stores the balance, in cents, in
 * fund. The text watcher, the withdraw-all button and the confirm handler all read that field.
 * Confirm checks the agreement checkbox, the minimum and the balance, converts the amount to cents
 * and calls submitWithdraw. On success, submitWithdraw closes the screen with RESULT_OK. Both the
 * records button and the confirm button ignore repeat taps for two seconds.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.WebViewActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.UserWalletVo
import com.taltaza.taltaza.enums.PayTypeEnum
import com.taltaza.taltaza.utils.CurrencyUtils

import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.TimeUnit

import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.http.BaseUrl
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.jakewharton.rxbinding2.view.RxView
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter

class WithdrawActivity : BaseActivity(){
    private var userWalletVo: UserWalletVo? = null
    /**
     * Balance in cents. It stays 0 when no wallet extra is passed, so every entered amount then
     * exceeds the balance and withdraw-all is refused.
     */
    private var fund = 0
    private val userFundPresenter: UserFundPresenter by lazy { UserFundPresenter() }
    private fun submitWithdraw(
        userFund: Int,
        payType: Int
    ) {
        // userFund arrives already in cents. On success the result is set to RESULT_OK before
        // finish, so the caller can tell that a request was submitted. Only then does the screen
        // close.
        userFundPresenter.withdraw(userFund, payType,object : ProgressDialogCallBack<Any>(progressDialogSupplier, true, true){
            override fun onSuccess(response: Any) {
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort("请等待审核")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            // The base handling runs first, then the server's message is shown as a toast.
            override fun onError(af: ApiException) {
                super.onError(af)
                ToastUtils.showShort(af.message)
            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        try {
            // Any exception in this block lands in the catch below, which closes the screen rather
            // than leaving it half set up.
            userWalletVo = intent.getParcelableExtra("userWalletVo")
            if(userWalletVo != null){
                findViewById<TextView>(R.id.tv_fund).text = "￥"+CurrencyUtils.formatMoney(userWalletVo!!.userFund)
                fund = userWalletVo!!.userFund
                // The payment option is shown and preselected only when the wallet has a non-empty
                // zfbAccount. Confirm sends the ALI_PAY code whether or not the option is visible.
                if(!TextUtils.isEmpty(userWalletVo!!.zfbAccount)){
                    findViewById<RadioButton>(R.id.rb_ailpay).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_alipay).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rb_ailpay).isChecked = true


                }else{
                    findViewById<RadioButton>(R.id.rb_ailpay).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_alipay).visibility = View.GONE
                }
            }
            val spanUtils = SpanUtils.with(findViewById(R.id.checkbox))
                .append("我已阅读并同意")
                .append("《示例钱包用户协议》")
                .setForegroundColor(Color.parseColor("#FF6FA3"))
            // The colored agreement title becomes clickable through AgreementSpan.
            spanUtils.setClickSpan(AgreementSpan()).create()
        } catch (e: Exception) {
            finish()
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        findViewById<View>(R.id.title_left_view).setOnClickListener { v: View? -> finish() }
        findViewById<EditText>(R.id.et_diamond_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text beginning with 0 or a dot is cleared, so entries like "05" or ".5" cannot
                // stay. Clearing fires this watcher again with empty text, which hides the tip.
                if (!TextUtils.isEmpty(s.toString()) && s.toString()
                        .startsWith("0")
                ) {
                    findViewById<EditText>(R.id.et_diamond_num).setText("")
                } else if (!TextUtils.isEmpty(s.toString()) && s.toString()
                        .startsWith(".")
                ) {
                    findViewById<EditText>(R.id.et_diamond_num).setText("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val withdraw: String = s.toString()
                if (!TextUtils.isEmpty(withdraw)) {
                    // The amount is entered in yuan, the wallet balance is kept in cents
                    val withdrawMoney: BigDecimal?
                    withdrawMoney = withdraw.toBigDecimalOrNull()?.movePointRight(2)
                    if (withdrawMoney != null && withdrawMoney > fund.toBigDecimal()) {
                        findViewById<View>(R.id.tv_tip).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.tv_tip).visibility = View.GONE
                    }
                } else {
                    findViewById<View>(R.id.tv_tip).visibility = View.GONE
                }
            }
        })
        findViewById<View>(R.id.tv_all_withdraw).setOnClickListener { v: View? ->
           if(fund >= 1000){
               findViewById<TextView>(R.id.et_diamond_num).text = (fund/100).toString()
           }else{
               ToastUtils.showShort("提现金额不足")
           }
        }
        findViewById<View>(R.id.iv_alipay).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_ailpay).isChecked = true
        }
        // throttleFirst passes the first tap and ignores further taps for two seconds, which also
        // keeps confirm from submitting twice.
        RxView.clicks(findViewById<TextView>(R.id.title_text_right)).throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            ActivityUtils.startActivity(WithdrawListActivity::class.java)
        }
        RxView.clicks(findViewById<TextView>(R.id.tv_confirm)).throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            if(!findViewById<CheckBox>(R.id.checkbox).isChecked){
                ToastUtils.showShort("请勾选《示例钱包用户协议》")
            }else{
                val code: Int
                code = PayTypeEnum.ALI_PAY.code
                val withdraw: String =  findViewById<TextView>(R.id.et_diamond_num).text.toString()
                if(!TextUtils.isEmpty(withdraw)){
                    val withdrawMoney: Int
                    // Only whole numbers parse here. A decimal such as "12.5", which the watcher
                    // accepts, gives null and shows the enter-amount message.
                    val withdrawYuan: BigInteger? = withdraw.toBigIntegerOrNull()
                    // The amount is in whole yuan and at least 10. The minimum is checked before the
                    // balance, so a small amount gets the minimum message even when the balance is also too low.
                    if(withdrawYuan == null){
                        ToastUtils.showShort("请输入提现金额")
                    }else if(withdrawYuan < BigInteger.TEN){
                        ToastUtils.showShort("最小提现金额10元")
                    }else if(withdrawYuan > (fund / 100).toBigInteger()){
                        ToastUtils.showShort("提现金额不能超过钱包余额")
                    }else{
                        // The amount is converted back to cents for the request, so 25 yuan is
                        // sent as 2500.
                        withdrawMoney = withdrawYuan.toInt() * 100
                        submitWithdraw(withdrawMoney,code)
                    }
                }else{
                    ToastUtils.showShort("请输入提现金额")
                }
            }
        }
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "提现"
        findViewById<TextView>(R.id.title_text_right).text = "提现记录"
    }

    override fun initData() {

    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    /**
     * Draws the agreement link in the same pink as the text span, without underline. A click opens
     * the agreement page from BaseUrl in WebViewActivity.
     */
    internal class AgreementSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF6FA3")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            WebViewActivity.start("示例钱包用户协议", BaseUrl.h5_yhxy)
        }
    }
}
