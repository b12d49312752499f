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
 * A plain message box: shows [message] with one button that closes it (a tap on the background
 * closes it too). Constructing it shows it.
 */
class MessageDialog(context: Context, var message: String) :
    Dialog(context, R.style.MyNewAlertDialog) {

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

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_message, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }

        initWindow()
    }
}
