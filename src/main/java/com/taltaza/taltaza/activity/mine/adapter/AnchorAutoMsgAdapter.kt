package com.taltaza.taltaza.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R

/**
 * The anchor's chosen auto messages as plain text rows, in the item layout the screen passes
 * (item_auto_send_msg on the settings screen, item_auto_chose_msg on the chooser).
 */
class AnchorAutoMsgAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_msg, item)
    }
}
