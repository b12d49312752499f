package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R

/**
 * Two-field input for binding a payout account (Alipay): the first field shows [hint1], the second
 * [hint2]. Confirm hands both trimmed inputs to the listener; an empty field shows its hint as a
 * toast instead. The dialog stays open until the caller dismisses it (on a successful bind);
 * cancel or a tap on the background closes it. Constructing it shows it.
 */
class DialogBindPay(
    context: Context,
    var hint1: String,
    var hint2: String,
    var listener: OnInputConfirmListener?
) : Dialog(context, R.style.MyNewAlertDialog) {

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
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_bind_pay, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        val etName = findViewById<EditText>(R.id.et_name)
        val etNumber = findViewById<EditText>(R.id.et_number)
        etName.hint = hint1
        etNumber.hint = hint2

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val name = etName.text.toString().trim()
            val number = etNumber.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(hint1)
            } else if (TextUtils.isEmpty(number)) {
                ToastUtils.showShort(hint2)
            } else {
                listener?.onConfirm(name, number)
            }
        }

        initWindow()
    }

    interface OnInputConfirmListener {
        fun onConfirm(name: String?, number: String)
    }
}
