package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity

/**
 * "Balance too low" prompt: "recharge" opens the wallet; cancel or a tap on the background closes.
 * Constructing it shows it.
 *
 * context may be a fragment's nullable context.
 */
class DialogRecharge(context: Context?) : Dialog(context, R.style.MyNewAlertDialog) {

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
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_go_recharge, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).text = "晶钻余额不足，请充值"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_recharging).setOnClickListener {
            ActivityUtils.startActivity(MyWalletActivity::class.java)
            dismiss()
        }

        initWindow()
    }
}
