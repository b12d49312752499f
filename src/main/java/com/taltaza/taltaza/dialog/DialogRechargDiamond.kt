/*
 * Shows a full-screen prompt asking the user to recharge, and the constructor both builds and
 * displays it. initView inflates the layout, fills two labels from txt, wires the taps, and ends
 * with initWindow, which sizes the window and calls show(). Tapping outside the window does not
 * cancel it, but tapping the root layout or the delete icon dismisses it. The exit and recharge
 * labels both forward to clickListener without dismissing.
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

class DialogRechargDiamond(context: Context, var txt: String, var clickListener: View.OnClickListener?) :
    Dialog(context, R.style.MyNewAlertDialog) {
    init{
            initView(context)
    }

    private fun initWindow() {
        var window: Window
        window = getWindow()!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        setOnDismissListener(NoOpDismissListener)
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_diamond, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener{
            dismiss()
        }

        val tv2 = findViewById<TextView>(R.id.text2)
        // With txt = "X", this label reads 请立即充值晶钻保持X顺畅 and the exit label reads 退出X.
        tv2.text = "请立即充值晶钻保持" + txt + "顺畅"

        val tvExitVideo = findViewById<TextView>(R.id.tv_exit_video)
        tvExitVideo.text = "退出" + txt

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener{
            dismiss()
        }

        findViewById<TextView>(R.id.tv_exit_video).setOnClickListener{
            // If clickListener is null, these taps do nothing. Otherwise the caller tells exit
            // from recharge by view id and closes the dialog itself if needed.
            clickListener?.onClick(it)
        }

        findViewById<TextView>(R.id.tv_rec).setOnClickListener{
            clickListener?.onClick(it)
        }

        initWindow()
    }

    object NoOpDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            // 什么也不做
        }
    }

}
