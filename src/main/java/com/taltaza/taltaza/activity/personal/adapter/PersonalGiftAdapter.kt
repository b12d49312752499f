package com.taltaza.taltaza.activity.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.GiftVo
import com.taltaza.taltaza.utils.GlideUtils

/**
 * The gifts a user received, one row per gift kind: its icon, its name and how many arrived.
 */
class PersonalGiftAdapter(data: MutableList<GiftVo>) :
    BaseQuickAdapter<GiftVo, BaseViewHolder>(R.layout.item_personal_gift, data) {

    override fun convert(helper: BaseViewHolder, item: GiftVo) {
        GlideUtils.getInstance().loadImage(mContext, item.logo, helper.getView<ImageView>(R.id.iv_gift))
        helper.setText(R.id.tv_gift_name, item.giftName)
        helper.setText(R.id.tv_gift_num, "x${item.num}")
    }
}
