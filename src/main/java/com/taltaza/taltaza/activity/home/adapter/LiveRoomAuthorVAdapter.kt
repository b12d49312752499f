package com.taltaza.taltaza.activity.home.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.taltaza.taltaza.utils.GlideUtils

/**
 * The two-column grid of live rooms ("更多直播间"). A card shows the room cover (the
 * anchor's avatar when the room has none), the title (the anchor's nickname when empty), the
 * anchor and the room's heat. The row click (the screen's) enters the room.
 */
class LiveRoomAuthorVAdapter(data: MutableList<HomeLiveRoomBean>) :
    BaseQuickAdapter<HomeLiveRoomBean, BaseViewHolder>(R.layout.item_live_room_author_v, data) {

    override fun convert(helper: BaseViewHolder, item: HomeLiveRoomBean) {
        val cover = if (TextUtils.isEmpty(item.url)) item.avatar else item.url
        GlideUtils.getInstance().loadImage(mContext, cover, helper.getView<ImageView>(R.id.iv_room_cover))
        helper.setText(R.id.tv_room_title, if (TextUtils.isEmpty(item.title)) item.nickname else item.title)
        helper.setText(R.id.tv_room_nickname, item.nickname)
        helper.setText(R.id.tv_room_heat, "${item.modeCount}")
    }
}
