/*
 * Passes the ban duration chosen in the ban-time dialog to the live activity's banUserWord,
 * together with the clicked user's bean.
 */
package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.dialog.DialogLiveBannedTime

class InputResultListener(private val roomClick: RoomUserClickListener) : DialogLiveBannedTime.BannedTimeCallBack {
    override fun onTimeSelected(time: Long, value: String) {
        roomClick.dialogListener.activity.banUserWord(time, value, roomClick.bean)
    }
}
