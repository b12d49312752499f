package com.taltaza.taltaza.activity.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.share.ShareGifVo
import com.taltaza.taltaza.utils.CurrencyUtils
import com.taltaza.taltaza.utils.GlideUtils

/**
 * The rewards earned from invited friends: the friend, what the reward was for (des), the amount
 * (fund, in fen, shown in yuan like the screen's totals) and when.
 */
class ShareMakeMoneyAdapter(data: MutableList<ShareGifVo>) :
    BaseQuickAdapter<ShareGifVo, BaseViewHolder>(R.layout.item_share_make_money, data) {

    override fun convert(helper: BaseViewHolder, item: ShareGifVo) {
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.setText(R.id.tv_des, item.des)
        helper.setText(R.id.tv_fund, "+${CurrencyUtils.formatHalfUp(item.fund * 0.01)}")
        helper.setText(R.id.tv_time, item.createTime)
    }
}
