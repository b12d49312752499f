/*
 * When run, hides the location view layout of the activity reached through the given RTM listener.
 */
package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.RelativeLayout
import com.taltaza.taltaza.R

class HideLocationViewRunnable(private val parent: OpenLiveActivity.RtmEventListener) : Runnable {
  override fun run() {
    parent.activity.findViewById<RelativeLayout>(R.id.layout_location_view).visibility = View.GONE
  }
}
