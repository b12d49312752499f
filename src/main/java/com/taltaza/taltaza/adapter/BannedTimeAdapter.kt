package com.taltaza.taltaza.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.SysDictEntity

/**
 * The mute lengths offered in the live room (ban_user_word dict entries), by name. The row click
 * (the dialog's) reports the chosen entry.
 */
class BannedTimeAdapter(data: MutableList<SysDictEntity>) :
    BaseQuickAdapter<SysDictEntity, BaseViewHolder>(R.layout.item_banned_time, data) {

    override fun convert(helper: BaseViewHolder, item: SysDictEntity) {
        helper.setText(R.id.tv_banned_time, item.name)
    }
}
