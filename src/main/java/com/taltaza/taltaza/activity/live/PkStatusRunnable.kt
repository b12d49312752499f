/*
 * Resets the PK views and reports why a PK invitation did not go through. Status 1 toasts that the
 * host is offline. Status 2 logs and toasts that there was no response. Status 3 logs and toasts
 * that the invitation expired. Any other status only resets the views.
 */
package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R

class PkStatusRunnable(private val parent: OpenLiveActivity.RtmEventListener, private val status: Int) : Runnable {
  override fun run() {
    parent.activity.findViewById<RelativeLayout>(R.id.layout_location_view).visibility = View.GONE
    parent.activity.findViewById<ImageView>(R.id.iv_pk).visibility = View.VISIBLE
    if (status == 1) ToastUtils.showShort("主播不在线")
    if (status == 2) {
      LogUtils.i(parent.activity.tag, "被叫无响应（呼叫邀请发出 30 秒后仍未收到被叫响应）")
      ToastUtils.showShort("主播无响应")
    }
    if (status == 3) {
      LogUtils.i(parent.activity.tag, "呼叫邀请过期（被叫收到呼叫邀请 60 秒后呼叫邀请未被取消、接受，或拒绝）")
      ToastUtils.showShort("PK邀请过期")
    }
  }
}
