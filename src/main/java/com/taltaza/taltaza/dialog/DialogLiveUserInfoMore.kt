/*
 * Shows a menu of further actions for a user in a live room: mute, kick out, report and cancel.
 * The constructor builds the whole view once. It shows the manager row only for a room manager or
 * the broadcaster, and only in some dotPkUserInfoState values. Mute, kick out and report all pass
 * the tapped view to one shared listener and then close the dialog.
 */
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
 * 直播用户更多功能
 */
class DialogLiveUserInfoMore(context: Context, var isBroadcaster: Boolean, var areRoomManager: Int, var dotPkUserInfoState: Int, var onClickListener: View.OnClickListener?) : BaseDialog(context, R.style.MyDialog) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_userinfo_more, null)
        setContentView(contentView)
        // A tap outside the menu closes it, while the empty listener on layout_child takes taps
        // inside so they do not.
        val layout_view = findViewById<RelativeLayout>(R.id.layout_view)
        layout_view.setOnClickListener { dismiss() }
        val layout_child = findViewById<LinearLayout>(R.id.layout_child)
        layout_child.setOnClickListener { }
        // A room manager (areRoomManager 1) or the broadcaster sees the row only in state DOT_1 or
        // DOT_4; for example, a broadcaster in DOT_3 does not see it.
        if (areRoomManager == 1 || isBroadcaster)   //房管或主播
        {
            if (dotPkUserInfoState == DotLocationEnum.DOT_1.value || dotPkUserInfoState == DotLocationEnum.DOT_4.value)
            {
                findViewById<LinearLayout>(R.id.layout_manager_fun).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layout_manager_fun).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_manager_fun).visibility = View.GONE
        }
        val tvBanned = findViewById<TextView>(R.id.tv_banned) //禁言
        tvBanned.setOnClickListener {
            // The listener gets the tapped view, so it must tell the actions apart by view; the
            // dialog closes even when the listener is null.
            onClickListener?.onClick(it)
            dismiss()
        }
        val tvKickOut = findViewById<TextView>(R.id.tv_kick_out) //踢出房间
        tvKickOut.setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        val tvReport = findViewById<TextView>(R.id.tv_report) //举报
        tvReport.setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        val tvCancel = findViewById<TextView>(R.id.tv_cancel) //取消
        // Cancel only closes the menu and does not tell the listener.
        tvCancel.setOnClickListener { dismiss() }
        initWindow()
    }
}
