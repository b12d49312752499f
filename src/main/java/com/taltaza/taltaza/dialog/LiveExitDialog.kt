package com.taltaza.taltaza.dialog

import android.content.Context
import android.view.View
import com.taltaza.taltaza.R

/**
 * Asks the broadcaster to confirm leaving the live room. Confirm passes the view to the listener
 * (which closes the room, or finishes when not yet live) and closes; cancel or a tap on the
 * background only closes. Constructing it shows it.
 */
class LiveExitDialog(context: Context, clickListener: View.OnClickListener?) :
    LiveEndDialog(context, clickListener, R.layout.dialog_live_exit, "确定要结束直播吗？")
