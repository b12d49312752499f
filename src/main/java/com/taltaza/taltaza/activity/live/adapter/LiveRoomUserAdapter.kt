package com.taltaza.taltaza.activity.live.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.VipBaseAbstract
import com.taltaza.taltaza.utils.GlideUtils

/**
 * Viewers now in the room, in the order the server lists them (by contribution). A row shows its
 * place, the avatar and what the viewer gave this broadcast (0 when nothing). The row click (the
 * dialog's) opens the viewer's card.
 */
class LiveRoomUserAdapter(data: MutableList<VipBaseAbstract>) :
    BaseQuickAdapter<VipBaseAbstract, BaseViewHolder>(R.layout.item_live_room_user, data) {

    override fun convert(helper: BaseViewHolder, item: VipBaseAbstract) {
        helper.setText(R.id.tv_rank_number, "${helper.layoutPosition - headerLayoutCount + 1}")
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_user_fund, "${item.userFund ?: 0}晶钻")
    }
}
