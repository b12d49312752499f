/*
 * Handles a host picked in the PK invitation dialog by storing the pick on the live activity and,
 * when the room is free, sending that host an RTM call invitation. The pick is saved with
 * setInviteAuthor and read back through getInviteAuthor, so a null pick ends the method without
 * doing anything. No invitation is sent while a PK view is already shown, while a PK is running,
 * or while the live room id is empty.
 */
package com.taltaza.taltaza.activity.live

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.dialog.DialogLiveInAuthor
import io.agora.rtm.LocalInvitation

class LiveInAuthorSelectListener(private val activity: OpenLiveActivity) : DialogLiveInAuthor.LiveInAuthorCallBack {
    internal val openLiveActivity get() = activity
    override fun onAuthorSelected(bean: LiveInAuthorBean?) {
        setInviteAuthor(activity, bean)
        getInviteAuthor(activity)?.let {
            // A visible remote or local PK view is treated as a call already in progress, and the
            // toast says a PK call is underway.
            if (activity.findViewById<RelativeLayout>(R.id.layout_remote_view).visibility == View.VISIBLE || activity.findViewById<RelativeLayout>(
                    R.id.layout_location_view
                ).visibility == View.VISIBLE
            ) {
                ToastUtils.showShort("PK呼叫中...")
                return
            }
            if (isInPk(activity)) {
                ToastUtils.showShort("正在PK中...")
                return
            }
            // 呼叫对方进入PK
            if (!TextUtils.isEmpty(getLiveRoomId(activity))) {
                // The remote user's model is built from the host's bizId and the current room id,
                // then wrapped in a local invitation.
                val remoteUser: LiveModel =
                    BaseApplication.getInstance().rtmManager.getLiveModel(it.bizId, getLiveRoomId(activity))
                val localInvitation: LocalInvitation =
                    BaseApplication.getInstance().rtmManager.createLocalInvitation(remoteUser)
                // The callback gets the host, the invitation and this listener, whose
                // openLiveActivity exposes the activity.
                BaseApplication.getInstance().rtmManager.rtmCallManager
                    .sendLocalInvitation(localInvitation, OpenLiveActivity.SendInviteCallback(it, localInvitation, this))
            }
        }
    }

    override fun onPkStateChanged(pkState: Int) {
        // Copies the dialog's PK state into the activity.
        activity.pkState = pkState
    }
}
