/*
 * Shows a full-screen, centred consent dialog as soon as it is constructed. The init block
 * inflates the layout, builds the notice text with two clickable links, wires the two buttons, and
 * then sizes the window and calls show(). The caller's single OnClickListener receives both the
 * decline click and the accept click, and must tell them apart by the view id. The nested span
 * classes open WebViewActivity for the agreement and policy pages and set the link style.
 */
package com.taltaza.taltaza.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.WebViewActivity
import com.taltaza.taltaza.http.BaseUrl

/**
 * Callers never call show() themselves, because constructing an instance already displays it.
 */
class DialogAggrement constructor(context: Context, var onClickListener: View.OnClickListener) : Dialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    init {
        this.initView(context)
    }

    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(true)
        // Clears the field so the dialog stops holding the inflated layout after it closes.
        setOnDismissListener { view = null }
        show()
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_aggrement, null)
        setContentView(view!!)

        // Each setForegroundColor and setClickSpan call styles only the segment appended just
        // before it, so only the two bracketed titles are blue and clickable.
        SpanUtils.with(findViewById<TextView>(R.id.textView2))
            .append("请你务必审慎阅读。充分理解”服务协议”和”隐私政策”各条款。包括但不限于:" +
                    "为了向你提供即时通讯。内容分享等服务我们需要收集你的设备信息，操作日志等个人信息。" +
                    "你可以在”设置”中查看、变更、删除个人信息并管理你的授权。\n" +
                    "你可阅读")
            .append("《服务协议》").setForegroundColor(Color.parseColor("#3FB4FF")).setClickSpan(UserAgreementSpan())
            .append("和").append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#3FB4FF")).setClickSpan(PrivacyPolicySpan())
            .append("了解详细信息。如你同意，请点击”同意开始接受我们的服务。").create()

        // Decline notifies the caller before dismissing, so the dialog is still showing while the
        // listener runs.
        findViewById<Button>(R.id.no).setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        // Accept dismisses first, so by the time the listener runs the dialog is closed and view
        // is null.
        findViewById<Button>(R.id.yes).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        initWindow()
    }

    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // 处理用户协议点击事件
            WebViewActivity.start("用户协议", BaseUrl.h5_yhxy)
        }

        /**
         * Replaces ClickableSpan's default link drawing so the link keeps this blue and has no
         * underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#3FB4FF")
            ds.isUnderlineText = false
        }
    }

    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // 处理隐私政策点击事件
            WebViewActivity.start("隐私政策", BaseUrl.h5_agreement)
        }
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#3FB4FF")
            ds.isUnderlineText = false
        }
    }
}
