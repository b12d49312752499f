package com.taltaza.taltaza.activity.live.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils

/**
 * Anchors now broadcasting that can be invited to a PK. Each row shows the anchor and the room
 * number; tv_send_pk is a child click, which the PK dialog turns into the invitation.
 */
class LiveAuthorAdapter(data: MutableList<LiveInAuthorBean>) :
    BaseQuickAdapter<LiveInAuthorBean, BaseViewHolder>(R.layout.item_live_author, data) {

    override fun convert(helper: BaseViewHolder, item: LiveInAuthorBean) {
        helper.addOnClickListener(R.id.tv_send_pk)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickname, item.nickname)
        LevelViewUtils.setLevelView(item.integralLevel, helper.getView(R.id.iv_level))
        helper.setText(R.id.tv_room_number, "房间号：${item.roomNumber}")
    }
}
