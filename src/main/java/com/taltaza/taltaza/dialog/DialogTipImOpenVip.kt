/*
 * Shows a centred, full-screen prompt, displayed on construction, that sends the user to recharge
 * or to open VIP, or simply closes. Each navigation button starts its screen first and then
 * dismisses the dialog; cancel and the backdrop only dismiss.
 */
package com.taltaza.taltaza.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.activity.mine.activity.OpenVIPActivity

/**
 * 私聊弹窗: 冲值  充值会员
 */
class DialogTipImOpenVip(context: Context) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_send_msg_open_vip, null)
        setContentView(view)

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_recharging).setOnClickListener {
            ActivityUtils.startActivity(MyWalletActivity::class.java)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
            OpenVIPActivity.start(0)
            dismiss()
        }

        // initWindow comes last because it calls show(), which should only happen once the content
        // and listeners are in place.
        initWindow()
    }

    private fun initWindow() {
        // Unlike the other dialogs in this package this uses CENTER gravity; with a MATCH_PARENT
        // size the inflated layout itself decides where the content sits.
        window!!.setGravity(Gravity.CENTER)
        val attributes = window!!.attributes
        attributes.width = ActionBar.LayoutParams.MATCH_PARENT
        attributes.height = ActionBar.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        setCanceledOnTouchOutside(false) // 点击外部不可dismiss
        setOnDismissListener { } // 设置Dismiss事件
        show()
    }
}
