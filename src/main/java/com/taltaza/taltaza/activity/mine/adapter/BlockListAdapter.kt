package com.taltaza.taltaza.activity.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils

/**
 * The users the current user blocked. The avatar (profile) and the unblock button are child
 * clicks; the screen removes the row once the server lifts the block.
 */
class BlockListAdapter(data: MutableList<UserInfoVo>) :
    BaseQuickAdapter<UserInfoVo, BaseViewHolder>(R.layout.item_block_list, data) {

    override fun convert(helper: BaseViewHolder, item: UserInfoVo) {
        helper.addOnClickListener(R.id.id_icon, R.id.relieveRL)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.id_icon))
        helper.setText(R.id.tv_nickname, item.nickname)
        LevelViewUtils.setLevelView(item.integralLevel, helper.getView(R.id.iv_level))
    }
}
