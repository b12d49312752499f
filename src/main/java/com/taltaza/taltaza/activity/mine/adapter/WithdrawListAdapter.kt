package com.taltaza.taltaza.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.user_fund.WithdrawListBean
import com.taltaza.taltaza.enums.AuditEnum
import com.taltaza.taltaza.utils.CurrencyUtils

/**
 * The anchor's withdrawals: amount (fund, in fen), time and audit state (AuditEnum's text; a state
 * it doesn't know shows nothing).
 */
class WithdrawListAdapter(data: MutableList<WithdrawListBean>) :
    BaseQuickAdapter<WithdrawListBean, BaseViewHolder>(R.layout.item_withdraw_list, data) {

    override fun convert(helper: BaseViewHolder, item: WithdrawListBean) {
        helper.setText(R.id.tv_fund, "￥" + CurrencyUtils.formatMoney(item.fund))
        helper.setText(R.id.tv_time, item.createTime)
        helper.setText(R.id.tv_audit, AuditEnum.getByValue(item.audit)?.msg ?: "")
    }
}
