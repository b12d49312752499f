package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

/**
 * Bottom pay-method chooser: Alipay (rel_ali) or WeChat Pay (wx_pay). The listener gets the tapped
 * row and picks the pay type from its id. The chooser stays open while paying; the caller keeps it
 * and dismisses it when the payment result arrives. Cancel or a tap on the background closes it.
 * Constructing it shows it.
 */
class DialogPay(context: Context, var clickListener: View.OnClickListener?) :
    Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_pay, null))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<RelativeLayout>(R.id.rel_ali).setOnClickListener { clickListener?.onClick(it) }
        findViewById<RelativeLayout>(R.id.wx_pay).setOnClickListener { clickListener?.onClick(it) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        initWindow()
    }
}
