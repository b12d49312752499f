/*
 * Handles taps inside the live-room user info dialog by view id and acts on the shown user's bean
 * through the live activity. A tap can open the more-actions menu, leave for that user's room,
 * open the user's profile, or start an @ mention.
 */
package com.taltaza.taltaza.activity.live

import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.RoomUserInfoBean
import com.taltaza.taltaza.dialog.DialogLiveUserInfo
import com.taltaza.taltaza.dialog.DialogLiveUserInfoMore
import com.taltaza.taltaza.utils.ProfileActivityUtils

class UserInfoDialogListener(internal val activity: OpenLiveActivity, private val userRole: Int) :
    DialogLiveUserInfo.LiveUserInfoCallBack {
    override fun onUserAction(v: View, bean: RoomUserInfoBean?) {
        if (v.id == R.id.iv_more) {
            // The menu gets the broadcaster and room-manager flags and this role, and its clicks
            // come back through RoomUserClickListener.
            DialogLiveUserInfoMore(activity, activity.isBroadcaster, activity.areRoomManager, userRole, RoomUserClickListener(this, bean))
        } else if (v.id == R.id.tv_join_live_room) {
            bean?.let {
                val message = Message()
                message.what = 1
                message.obj = it.userId
                // Posts what=1 with the user id to the activity's handler after 1500 ms; the toast
                // and finish still run when the bean is null.
                activity.handler.sendMessageDelayed(message, 1500)
            }
            ToastUtils.showLong("正在进入对方直播间...")
            activity.finish()
        } else if (v.id == R.id.tv_join_profile) {
            bean?.let { ProfileActivityUtils.startProfileActivity(it.userId, activity.getCurrentRoomId()) }
        } else if (v.id == R.id.tv_at) {
            // Stores the target in mAtUserBean and shows the @ bar; for example, the nickname abc
            // is displayed as "@ abc".
            bean?.let { activity.mAtUserBean = it
                activity.findViewById<RelativeLayout>(R.id.layout_at).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_at_nickname).text = "@ " + it.nickname
            }
        }
    }
}
