package com.taltaza.taltaza.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.enums.DotLocationEnum

/**
 * "More" menu of a live-room user card: mute for a time (tv_ban_time), kick out of the room
 * (tv_kick_room), report (tv_report_user). The listener gets the tapped view and tells the three
 * apart by id. Constructing it shows it.
 *
 * Mute and kick are offered only to a room manager (areRoomManager == 1) or the broadcaster, and
 * only when the card was opened from the top-right viewers (DOT_1) or the message list (DOT_4).
 */
class LiveUserInfoMoreDialog(
    context: Context,
    var isBroadcaster: Boolean,
    var areRoomManager: Int,
    var dotPkUserInfoState: Int,
    var onClickListener: View.OnClickListener?
) : BaseDialog(context, R.style.MyDialog) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_user_more_menu, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        // Consumes taps inside the panel so they do not reach the dismissing layout_view.
        findViewById<LinearLayout>(R.id.layout_child).setOnClickListener { }

        val managerFun = findViewById<LinearLayout>(R.id.layout_manager_fun)
        if ((areRoomManager == 1 || isBroadcaster) &&
            (dotPkUserInfoState == DotLocationEnum.DOT_1.value || dotPkUserInfoState == DotLocationEnum.DOT_4.value)
        ) {
            managerFun.visibility = View.VISIBLE
        } else {
            managerFun.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_ban_time).setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_kick_room).setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_report_user).setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        initWindow()
    }
}
