/*
 * Builds a centered, full-screen confirmation dialog that shows the diamond cost in its message.
 * On confirm, it passes the click to the caller's listener and then closes. The constructor
 * inflates the layout, wires the buttons and calls show, so creating an instance is enough to
 * display it.
 */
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

class DialogChatUnLockContact(
    context: Context,
    var diamond: Long,
    var clickListener: View.OnClickListener?
) : Dialog(
    context,
    R.style.MyNewAlertDialog
) {


    init {
        // This runs during construction, after diamond is assigned, so the message text is built
        // once; later changes to diamond are not shown.
        initView(context)
    }

    private fun initWindow() {
        val window = getWindow()!!
        window.setGravity(Gravity.CENTER)

        val wl = window.getAttributes()
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setAttributes(wl)
        this.setCanceledOnTouchOutside(false)
        // Nothing to do on dismiss
        this.setOnDismissListener {

        }
        show()
    }

    private fun initView(context: Context) {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_chat_unlock_contact, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.textView).text =
            "解锁主播的私密联系方式需要${diamond} 晶钻，确定要解锁吗？（如果主播没有填写私密联系方式，将不会扣除晶钻）"

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The listener gets the confirm view and runs before dismiss, while the dialog is still
        // open.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }

        initWindow()

    }
}
