package com.taltaza.taltaza.activity.mine.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.SysDictEntity

/**
 * The invite reward rules (SHARE_CONFIG dict entries): the rule's name and its explanation
 * (remark), which shows while the entry is checked. The screen flips `isCheck` on a row click, so
 * a tap opens or closes the explanation.
 */
class RewardCommissionAdapter(data: MutableList<SysDictEntity>) :
    BaseQuickAdapter<SysDictEntity, BaseViewHolder>(R.layout.item_reward_commission, data) {

    override fun convert(helper: BaseViewHolder, item: SysDictEntity) {
        helper.setText(R.id.tv_reward_name, item.name)
        helper.setText(R.id.tv_reward_remark, item.remark)
        helper.getView<View>(R.id.tv_reward_remark).visibility = if (item.isCheck) View.VISIBLE else View.GONE
    }
}
