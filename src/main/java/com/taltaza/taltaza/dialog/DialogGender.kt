/*
 * Shows a full-screen, bottom-gravity gender picker as soon as it is constructed: the init block
 * inflates the layout, wires the clicks and then calls show() through initWindow. Confirm reads
 * the radio group, reports 1 or 0 to the optional callback and closes, while tapping the backdrop
 * closes without reporting anything.
 */
package com.taltaza.taltaza.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

class DialogGender(context: Context, var callback: SelectGender?) : Dialog(context, R.style.MyNewAlertDialog) {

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
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_gender, null)
        setContentView(view)

        // The root layout fills the whole window, so a tap outside the content lands here and
        // closes the dialog with no callback.
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
            // Anything other than tv_man reports 0, including no selection at all, where
            // checkedRadioButtonId is -1.
            if (radioGroup.checkedRadioButtonId == R.id.tv_man) {
                callback?.onGenderSelected(1)
            } else {
                callback?.onGenderSelected(0)
            }
            dismiss()
        }

        initWindow()
    }

    interface SelectGender {
        fun onGenderSelected(gender: Int)
    }

}
