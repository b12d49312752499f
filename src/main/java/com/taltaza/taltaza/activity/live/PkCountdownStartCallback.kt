/*
 * Updates the PK timer text on the UI thread on each countdown tick. It switches from countdown to
 * penalty display once time reaches pkMin, and stops the PK flow at zero.
 */
package com.taltaza.taltaza.activity.live

import android.widget.TextView
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.taltaza.taltaza.utils.LiveUtils

class PkCountdownStartCallback(
  private val bean: LivePkInfoBean,
  private val activity: OpenLiveActivity
) : LiveUtils.CountDownCallBack {
  override fun countdown(time: Int?) {
    activity.runOnUiThread {
      when {
        time!! <= 0 -> {
          activity.stopPkFlow()
        }
        // For example, with pkMin 60, a tick of 90 shows 30 seconds of countdown and a tick of 45
        // shows 45 seconds of penalty.
        time <= bean.pkMin -> {
          val tvPkTime = activity.findViewById<TextView>(R.id.tv_pk_time)
          tvPkTime.text = "惩罚时长 ："+DateTimeUtils.formatMs((time * 1000).toLong())
          if (!activity.pkInProgress){
            activity.pkInProgress = true
            activity.startPkMedia(activity.liveUtils, activity.rightCoin)
            if (activity.pkBean!=null){
              activity.stopPkOf()
            }
          }
        }
        else -> {
          val tvPkTime = activity.findViewById<TextView>(R.id.tv_pk_time)
          tvPkTime.text = "倒计时 ："+DateTimeUtils.formatMs((time - bean.pkMin).toLong()*1000)
        }
      }
    }
  }
}
