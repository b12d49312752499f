/*
 * When run, adds a sent gift to the activity's reward layout if that layout exists, then shows the
 * gift's remark text.
 */
package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.bean.gift.SendGiftBean
import com.taltaza.taltaza.model.GiftModel
import com.taltaza.taltaza.model.LiveMsgModel

class GiftRewardRunnable(
  private val bean: SendGiftBean,
  private val msg: LiveMsgModel,
  private val gift: GiftModel,
  private val activity: OpenLiveActivity
) : Runnable {
  override fun run() {
    activity.rewardLayout?.addGift(bean)
    activity.showGiftRemark(gift.giftRemark)
  }
}
