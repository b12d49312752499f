package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.OpenVIPActivity
import com.taltaza.taltaza.helper.PreferenceHelper

/**
 * Shown in the private chat when sending a gift needs a VIP membership (ResponseEnum.RECHARGING_VIP).
 * "Open VIP" opens the VIP screen; cancel or a tap on the background closes. Constructing it
 * shows it.
 */
class DialogRechargeVip(context: Context) : Dialog(context, R.style.MyNewAlertDialog) {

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
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_recharge_vip, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).text = "开通VIP后才能赠送礼物"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
            OpenVIPActivity.start(PreferenceHelper.vipState())
            dismiss()
        }

        initWindow()
    }
}
