package com.taltaza.taltaza.activity.live.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.RoomManagerUserInfo
import com.taltaza.taltaza.utils.GlideUtils

/**
 * Room manager candidates of the anchor's room. The button shows the user's current manager flag
 * (areRoomManager 1 = manager); the screen flips the flag on a tap and redraws the row. The
 * avatar, the name and the button are child clicks.
 */
class LiveRoomManagerAdapter(data: MutableList<RoomManagerUserInfo>) :
    BaseQuickAdapter<RoomManagerUserInfo, BaseViewHolder>(R.layout.item_live_room_manager, data) {

    override fun convert(helper: BaseViewHolder, item: RoomManagerUserInfo) {
        helper.addOnClickListener(R.id.iv_header, R.id.tv_user_name, R.id.tv_set_manager)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_header))
        helper.setText(R.id.tv_user_name, item.nickname)
        helper.setText(R.id.tv_set_manager, if (item.areRoomManager == 1) "取消房管" else "设为房管")
    }
}
