package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.taltaza.taltaza.R

class RelayStopRunnable(private val parent: OpenLiveActivity.RtmEventListener) : Runnable {
  override fun run() {
    // Nothing happens while isInPk is true. Otherwise this clears relayModel, swaps the views,
    // and stops the relay if rtcEngine is non-null.
    if (!parent.activity.isInPk) {
      parent.activity.relayModel = null
      parent.activity.findViewById<RelativeLayout>(R.id.layout_remote_view).visibility = View.GONE
      parent.activity.findViewById<ImageView>(R.id.iv_pk).visibility = View.VISIBLE
      parent.activity.rtcEngine?.stopChannelMediaRelay()
    }
  }
}
