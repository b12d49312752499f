package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R

/**
 * Bottom "more" menu of a user's home page: report (tv_report), block (tv_block_user), copy the
 * nickname (tv_copy_name). The listener gets the tapped view and tells them apart by id; the menu
 * closes after each. Constructing it shows it.
 */
class MoreDialog(context: Context, var clickListener: View.OnClickListener?) :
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
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_more, null))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener { dismiss() }

        val menuListener = View.OnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_report).setOnClickListener(menuListener)
        findViewById<TextView>(R.id.tv_block_user).setOnClickListener(menuListener)
        findViewById<TextView>(R.id.tv_copy_name).setOnClickListener(menuListener)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        initWindow()
    }
}
