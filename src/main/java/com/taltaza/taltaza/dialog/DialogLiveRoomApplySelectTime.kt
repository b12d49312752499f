/*
 * Shows a full-screen dialog for choosing one of five rooms with a radio group. Confirm passes the
 * room number and the start and end time strings to the callback, then dismisses. Constructing the
 * object inflates the layout, wires the clicks and shows the window, so callers need not call
 * show().
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R

class DialogLiveRoomApplySelectTime(context: Context, var callback: RoomApplySelectTimeCallBack?) : Dialog(context, R.style.MyNewAlertDialog) {

    /**
     * On confirm, a null value here is sent to the callback as an empty string.
     */
    private var startTime: String? = null
    private var endTime: String? = null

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
        // Taps outside the window do not cancel the dialog; tapping layout_view or confirm closes
        // it.
        setCanceledOnTouchOutside(false)
        setOnDismissListener {
        }
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_room_apply_select_time, null))
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener {
            dismiss()
        }
        // The no-op listeners make these texts clickable, so taps on them do nothing.
        findViewById<TextView>(R.id.textView2).setOnClickListener(NoOpRoomTimeClickListener)
        findViewById<TextView>(R.id.textView3).setOnClickListener(NoOpRoomTimeClickListenerTwo)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Pass the selected room number and times on to the caller
            callback?.onTimeSelected(getRoomNumber(), startTime ?: "", endTime ?: "")
            dismiss()
        }
        // Runs last, so the dialog is shown only after its content and listeners are in place.
        initWindow()
    }

    /**
     * Maps the checked button rb_room_1 through rb_room_5 to 1 through 5. With nothing checked the
     * id is -1, which gives 0.
     */
    private fun getRoomNumber(): Int {
        return if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_room_1) {
            1
        } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_room_2) {
            2
        } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_room_3) {
            3
        } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_room_4) {
            4
        } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_room_5) {
            5
        } else {
            0
        }
    }

    interface RoomApplySelectTimeCallBack {
        fun onTimeSelected(roomNumber: Int, startTime: String, endTime: String)
    }
}
