package com.taltaza.taltaza.mvp.present.gift_present

import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.BasePresenter

/**
 * 礼物业务接口
 */
class GiftPresenter : BasePresenter() {

    /**
     * Sends [num] of the gift [giftId] (its dict entry id) to [targetUserId]; [scene] is 1 in a
     * live room, 0 elsewhere (chat, 1-to-1 call, short video).
     * api/gift/sendGift `{giftId, num, targetUserId, scene, userId}` → UserSendGiftBean;
     * code 20000 = too few diamonds, 20005 = VIP only.
     */
    fun sendGift(giftId: Long, num: Int, targetUserId: Long, scene: Int, requestCallBack: SimpleCallBack<UserSendGiftBean>) {
        val body = userBody()
        body["giftId"] = giftId
        body["num"] = num
        body["targetUserId"] = targetUserId
        body["scene"] = scene
        post("api/gift/sendGift", body, requestCallBack)
    }
}
