/*
 * Dispatches taps in the user-info "more" menu by view id: ban opens a ban-time dialog, kick
 * removes the user through the live activity, and report opens a report dialog. The bean and the
 * owning dialog listener are internal so that InputResultListener can reach both once a ban time
 * is chosen.
 */
package com.taltaza.taltaza.activity.live

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.bean.live.RoomUserInfoBean
import com.taltaza.taltaza.dialog.DialogLiveBannedTime
import com.taltaza.taltaza.dialog.DialogLiveReport
import com.taltaza.taltaza.helper.PreferenceHelper

class RoomUserClickListener(
    internal val dialogListener: UserInfoDialogListener, internal val bean: RoomUserInfoBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.tv_banned) {
            DialogLiveBannedTime(dialogListener.activity, InputResultListener(this))
        } else if (v.id == R.id.tv_kick_out) {
            // 踢出房间
            dialogListener.activity.kickUserFromRoom(bean)
        } else if (v.id == R.id.tv_report) {
            // 举报用户
            bean?.let {
                // Reporting requires a login, so guests are sent to the login screen; a null bean
                // does nothing.
                if (PreferenceHelper.isLogin()) {
                    DialogLiveReport(dialogListener.activity, it.userId)
                } else ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
    }
}
