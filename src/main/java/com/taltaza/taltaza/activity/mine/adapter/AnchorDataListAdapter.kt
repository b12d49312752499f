package com.taltaza.taltaza.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.anchor.AnchorDataVo
import com.taltaza.taltaza.utils.CurrencyUtils

/**
 * The anchor's data, one row a day: gifts received, call minutes, private-contact unlocks (each
 * with the diamonds they brought) and the cash earned that day (income, in fen).
 */
class AnchorDataListAdapter(data: MutableList<AnchorDataVo>) :
    BaseQuickAdapter<AnchorDataVo, BaseViewHolder>(R.layout.item_anchor_data, data) {

    override fun convert(helper: BaseViewHolder, item: AnchorDataVo) {
        helper.setText(R.id.tv_date, item.date)
        helper.setText(R.id.tv_gift_data, "礼物 ${item.giftNum}个 / ${item.giftDiamond}晶钻")
        helper.setText(R.id.tv_call_data, "通话 ${item.callMinutes}分钟 / ${item.callDiamond}晶钻")
        helper.setText(R.id.tv_contact_data, "联系方式 ${item.contactDiamond}晶钻")
        helper.setText(R.id.tv_income, "收益 ￥" + CurrencyUtils.formatMoney(item.income))
    }
}
