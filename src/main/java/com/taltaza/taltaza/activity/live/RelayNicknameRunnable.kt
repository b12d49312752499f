/*
 * Starts the countdown view with a message saying that a co-host link with the model's other
 * nickname is in progress.
 */
package com.taltaza.taltaza.activity.live

import com.aliyun.svideo.common.widget.AlivcCountDownView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.LiveModel

class RelayNicknameRunnable(private val model: LiveModel, private val parent: OpenLiveActivity.RtmEventListener) : Runnable {
  override fun run() {
    parent.activity.findViewById<AlivcCountDownView>(R.id.alivcCountDownView)
      .start("正在和${model.otherNickname}连麦…")
  }
}
