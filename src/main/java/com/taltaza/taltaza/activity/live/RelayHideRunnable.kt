/*
 * When run, hides the remote view layout and shows the PK icon again, but does nothing while the
 * activity's isInPk flag is set.
 */
package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.taltaza.taltaza.R

class RelayHideRunnable(private val parent: OpenLiveActivity.RtmEventListener) : Runnable {
  override fun run() {
    if (!parent.activity.isInPk) {
      parent.activity.findViewById<RelativeLayout>(R.id.layout_remote_view).visibility = View.GONE
      parent.activity.findViewById<ImageView>(R.id.iv_pk).visibility = View.VISIBLE
    }
  }
}
