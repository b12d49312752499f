package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

/**
 * Asks the broadcaster to confirm ending the current PK. Confirm passes the view to the listener
 * (which stops the PK) and closes; cancel or a tap on the background only closes. Constructing it
 * shows it.
 */
open class LiveEndDialog(
    context: Context,
    var clickListener: View.OnClickListener?,
    layoutRes: Int = R.layout.dialog_live_end,
    content: String = "确定要结束本次PK吗？"
) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context, layoutRes, content)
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

    private fun initView(context: Context, layoutRes: Int, content: String) {
        setContentView(LayoutInflater.from(context).inflate(layoutRes, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }

        initWindow()
    }
}
