package com.taltaza.taltaza.activity.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.utils.GlideUtils

/**
 * A user's short videos on the profile, two to a row: the video's still frame (staticUrl) and its
 * praise count. The row click (the screen's) opens the player.
 */
class PersonalVideoAdapter(data: MutableList<ShortVideoBean>) :
    BaseQuickAdapter<ShortVideoBean, BaseViewHolder>(R.layout.item_personal_video, data) {

    override fun convert(helper: BaseViewHolder, item: ShortVideoBean) {
        GlideUtils.getInstance().loadImage(mContext, item.staticUrl, helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_praise_num, "${item.praiseNum}")
    }
}
