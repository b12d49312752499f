/*
 * Appends a live chat message to the activity's log list. It looks up the log recycler view on
 * each run, so it belongs on the UI thread.
 */
package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.R
import com.taltaza.taltaza.model.GiftModel
import com.taltaza.taltaza.model.LiveMsgModel
import com.taltaza.taltaza.widget.LoggerRecyclerViews

class ChatLogAddRunnable(
  private val msg: LiveMsgModel,
  private val gift: GiftModel,
  private val activity: OpenLiveActivity
) : Runnable {
  override fun run() {
    val viewLog = activity.findViewById<LoggerRecyclerViews>(R.id.log_recycler_view)
    viewLog.addItem(msg)
  }
}
