/*
 * Offers a bottom-gravity, full-screen action sheet for an item owned by userId, shown as soon as
 * it is constructed. Every action item forwards its clicked view to the shared onClickListener and
 * then closes, so the caller tells the actions apart by view id. Cancel and the backdrop only
 * close.
 */
package com.taltaza.taltaza.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.helper.PreferenceHelper

class DialogShortMore(context: Context, var userId: Long?, var onClickListener: View.OnClickListener?) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initWindow() {
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window!!.attributes
        attributes.width = ActionBar.LayoutParams.MATCH_PARENT
        attributes.height = ActionBar.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        setCanceledOnTouchOutside(false) // 点击外部不可dismiss
        setOnDismissListener { } // 设置Dismiss事件
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_short_more, null))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener {
            dismiss()
        }

        // Owner check: a null or 0 userId, or one that differs from the stored
        // PreferenceHelper.userId(), keeps the default not-interested and report items; a match
        // swaps them for delete.
        if (userId != null && userId != 0L && userId == PreferenceHelper.userId()) {
            findViewById<View>(R.id.delete_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_not_interested).visibility = View.GONE
            findViewById<View>(R.id.report_line).visibility = View.GONE
            findViewById<TextView>(R.id.tv_report).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                onClickListener?.onClick(it)
                dismiss()
            }
        }

        // Set even when the owner branch above has hidden this view as GONE, in which case it
        // cannot be tapped.
        findViewById<TextView>(R.id.tv_not_interested).setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // Called after all listeners are attached, because it shows the dialog.
        initWindow()
    }
}
