package com.taltaza.taltaza.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils

/**
 * The level table (LEVLE_INFO dict entries, in level order from level 1): the level badge, the
 * level's name and what it takes to reach it (remark).
 */
class LevelDetailsAdapter(data: MutableList<SysDictEntity>) :
    BaseQuickAdapter<SysDictEntity, BaseViewHolder>(R.layout.item_level_details, data) {

    override fun convert(helper: BaseViewHolder, item: SysDictEntity) {
        val level = helper.layoutPosition - headerLayoutCount + 1
        LevelViewUtils.setLevelDetailsView(level, helper.getView(R.id.iv_level))
        helper.setText(R.id.tv_level_name, item.name)
        helper.setText(R.id.tv_level_remark, item.remark)
    }
}
