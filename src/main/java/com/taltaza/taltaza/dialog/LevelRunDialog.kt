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
 * The level rules shown from the level screen: how the level grows with the diamonds recharged
 * and what a higher level brings. One button (or a tap on the background) closes it.
 * Constructing it shows it.
 */
class LevelRunDialog(context: Context) : Dialog(context, R.style.MyNewAlertDialog) {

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
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_level_run, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_title).text = "等级规则"
        findViewById<TextView>(R.id.tv_content).text =
            "1. 累计充值晶钻即可提升等级，充值越多等级越高；\n2. 等级越高，享有的特权越多。"
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }

        initWindow()
    }
}
