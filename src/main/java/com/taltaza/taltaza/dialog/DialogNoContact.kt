package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

/**
 * Notice that the anchor has not filled in a private contact (WeChat / QQ). One button (or a tap
 * on the background) closes it. Constructing it shows it.
 *
 * context may be a fragment's nullable context.
 */
open class DialogNoContact(context: Context?) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        show()
    }

    private fun initView(context: Context?) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_no_contact, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).text = "对方暂未设置私密联系方式"
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }

        initWindow()
    }
}
