package com.taltaza.taltaza.adapter.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.HomeUserBean
import com.taltaza.taltaza.utils.GlideUtils

/**
 * The horizontal row of recommended users on the call summary: avatar and nickname. The row click
 * (the screen's) opens the profile.
 */
class LiveEndAvatarAdapter(data: MutableList<HomeUserBean>) :
    BaseQuickAdapter<HomeUserBean, BaseViewHolder>(R.layout.item_live_end_avatar, data) {

    override fun convert(helper: BaseViewHolder, item: HomeUserBean) {
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickname, item.nickname)
    }
}
