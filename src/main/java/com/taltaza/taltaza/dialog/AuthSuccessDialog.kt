package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taltaza.taltaza.R

/**
 * Tells the user the identity authentication was submitted. Its only button passes the view to the
 * listener (which leaves the authentication flow) and closes. Constructing it shows it.
 */
class AuthSuccessDialog(context: Context, var clickListener: View.OnClickListener?) :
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
        // Only the button leaves, so the flow is not left half-way by a stray tap or back press.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_auth_success, null))

        findViewById<TextView>(R.id.tv_content).text = "认证资料提交成功，请等待审核"
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }

        initWindow()
    }
}
