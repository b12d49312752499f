/*
 * Updates the PK timer text on the UI thread on each countdown tick. Ticks above pkMin count down
 * to the penalty phase, and ticks at or below it show the remaining penalty time.
 */
package com.taltaza.taltaza.activity.live

import android.widget.TextView
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.taltaza.taltaza.utils.LiveUtils

class PkCountdownEndCallback(
  private val bean: LivePkInfoBean,
  private val activity: OpenLiveActivity
) : LiveUtils.CountDownCallBack {
  override fun countdown(time: Int?) {
    activity.runOnUiThread {
      when {
        // A tick of zero or less ends the countdown and clears pkFlag.
        time!! <= 0 -> {
          activity.liveUtils.disposableCountdown()
          activity.pkFlag = false
        }
        time <= bean.pkMin -> {
          val tvPkTime = activity.findViewById<TextView>(R.id.tv_pk_time)
          tvPkTime.text = "惩罚时长 ："+DateTimeUtils.formatMs(time.toLong() * 1000)
          if (!activity.pkInProgress){
            activity.pkInProgress = true
            // The pkInProgress check makes PK media start only on the first penalty tick.
            activity.startPkMedia(activity.liveUtils, activity.rightCoin)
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
