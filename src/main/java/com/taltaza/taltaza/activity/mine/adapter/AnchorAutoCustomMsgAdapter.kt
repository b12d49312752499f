package com.taltaza.taltaza.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.user.AutoSysOrCustomMsgVo

/**
 * The anchor's own (custom) auto messages on the chooser, each with its tick. The screen flips
 * `check` on a row click (at most five ticked over both lists) and redraws the row.
 */
class AnchorAutoCustomMsgAdapter(layoutResId: Int, data: MutableList<AutoSysOrCustomMsgVo>) :
    BaseQuickAdapter<AutoSysOrCustomMsgVo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: AutoSysOrCustomMsgVo) {
        helper.setText(R.id.tv_msg, item.msg)
        helper.setImageResource(R.id.iv_check, if (item.check) R.drawable.ic_auth_check else R.drawable.ic_auth_uncheck)
    }
}
