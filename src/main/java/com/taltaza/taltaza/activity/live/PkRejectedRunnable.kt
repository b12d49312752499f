package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R

class PkRejectedRunnable(private val parent: OpenLiveActivity.RtmEventListener) : Runnable {
  override fun run() {
    // This applies the same view reset as PkStatusRunnable, then passes a fixed rejection message
    // to ToastUtils.showShort.
    parent.activity.findViewById<RelativeLayout>(R.id.layout_location_view).visibility = View.GONE
    parent.activity.findViewById<ImageView>(R.id.iv_pk).visibility = View.VISIBLE
    ToastUtils.showShort("对方拒绝了你的PK邀请")
  }
}
