/*
 * Handles the server reply to a request to start a media relay with another host. On failure it
 * toasts the error. On success it starts relaying to the other room through the activity's RTC
 * engine, then starts a check for the first decoded remote video frame, and shows a linking
 * message.
 */
package com.taltaza.taltaza.activity.live

import com.aliyun.svideo.common.widget.AlivcCountDownView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.utils.LiveRtcUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RelayStartCallback(
  private val bean: LiveInAuthorBean,
  private val parent: OpenLiveActivity.RtmEventListener
) : SimpleCallBack<Any>() {
  override fun onError(e: ApiException?) {
    ToastUtils.showShort(e?.message)
  }

  override fun onSuccess(t: Any?) {
    LiveRtcUtils.startChannelMediaRelay(
      bean.roomNumber.toString(),
      parent.activity.rtcEngine
    )
    parent.activity.liveUtils.startMediaRelayCheckFirstRemoteVideoDecoded { aLong ->
      LogUtils.e("aLong :$aLong ")
      // A zero result stops the PK only when isInPk is false. A nonzero result cancels the check
      // timer only when isInPk is true.
      if (aLong == 0L) {
        if (!parent.activity.isInPk) {
          parent.activity.stopPkFlow()
        }
      } else if (parent.activity.isInPk) {
        parent.activity.liveUtils.cancelTimerMediaRelayCheck()
      }
    }
    // The countdown view is a UI widget, so it is started on the UI thread.
    parent.activity.runOnUiThread {
      parent.activity.findViewById<AlivcCountDownView>(R.id.alivcCountDownView)
        .start("正在和${bean.nickname}连麦…")
    }
  }
}
