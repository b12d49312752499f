/*
 * Shows a full-screen input dialog for typing a message and handing it to the callback.
 * Construction inflates the layout, wires the listeners, opens the soft keyboard on the text field
 * and shows the window. A text watcher keeps the send button enabled only while the field is
 * non-empty. Sending hides the keyboard and closes the dialog after a short delay.
 */
package com.taltaza.taltaza.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.taltaza.taltaza.R

class DialogLiveSendMsg(context: Context, var callBack: LiveSendMsgCallBack?) : Dialog(context, R.style.MyDialog2) {


    init {
        initView(context)
    }

    private fun initWindow() {
        val window = window!!
        // Replaces the window background with a transparent one, so only the inflated layout is
        // drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        show()
    }

    fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_send_msg, null))
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener {
            // The cast requires the dialog to be built with an Activity context. Any other context
            // throws ClassCastException here and on send.
            KeyboardUtils.hideSoftInput(context as Activity)
            dismiss()
        }
        // Its no-op listener makes the panel clickable, so taps on it are taken here and do
        // nothing.
        findViewById<LinearLayout>(R.id.root_child).setOnClickListener(NoOpSendMsgClickListener)
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing "a" enables the button with a pink background, and deleting
                // back to empty disables it and turns it grey. Spaces alone count as non-empty
                // here.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    findViewById<TextView>(R.id.tv_send).isEnabled = true
                    findViewById<TextView>(R.id.tv_send).setBackgroundColor(Color.parseColor("#FF79CD"))
                } else {
                    findViewById<TextView>(R.id.tv_send).isEnabled = false
                    findViewById<TextView>(R.id.tv_send).setBackgroundColor(Color.parseColor("#b9b9b9"))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_content))
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Taps that isFastClick flags are ignored.
            if (!FastClickUtil.isFastClick()) {
                val editText = findViewById<EditText>(R.id.et_content)
                // Leading and trailing spaces are removed, and inner ones are kept. Text
                // made only of spaces sends nothing and leaves the dialog open.
                val content = editText.text.toString().trim()
                if (!TextUtils.isEmpty(content)) {
                    callBack?.onSendMsg(content)
                    KeyboardUtils.hideSoftInput(context as Activity)
                    // Dismissal waits 500 ms after the keyboard is hidden rather than closing at
                    // once.
                    findViewById<TextView>(R.id.tv_send).postDelayed(
                        {
                            dismiss()
                        }, 500
                    )
                }
            }
        }
        initWindow()
    }

    interface LiveSendMsgCallBack {
        fun onSendMsg(msg: String)
    }
}
