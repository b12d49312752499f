package com.taltaza.taltaza.dialog

import android.content.Context
import android.view.View

/**
 * PK gift rank / online users panel opened from the live room. It is the same panel as
 * [DialogLivePKRank] (same arguments): constructing this opens and shows that dialog.
 */
class LivePkRankDialog(
    context: Context,
    targetUserId: Long,
    isBroadcaster: Boolean,
    listener: View.OnClickListener?,
    callback: LivePkRankCallBack?
) {

    init {
        DialogLivePKRank(context, targetUserId, isBroadcaster, listener, callback)
    }

    /**
     * Receives the userId of the tapped row (rank or online list); the panel dismisses itself.
     */
    interface LivePkRankCallBack : DialogLivePKRank.LivePkRankCallBack
}
