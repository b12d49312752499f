package com.taltaza.taltaza.activity.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.HomePageVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.OnLineViewUtils

/**
 * Hot recommended users on the search screen, three to a row. itemWidth is the width of one cell
 * in pixels; the avatar is drawn as a square of that size. The row click (the screen's) opens the
 * profile.
 */
class HotRecommendUserAdapter(private val itemWidth: Int, data: MutableList<HomePageVo>) :
    BaseQuickAdapter<HomePageVo, BaseViewHolder>(R.layout.item_hot_recommend_user, data) {

    override fun convert(helper: BaseViewHolder, item: HomePageVo) {
        val avatar = helper.getView<ImageView>(R.id.iv_user_icon)
        avatar.layoutParams = avatar.layoutParams.apply {
            width = itemWidth
            height = itemWidth
        }
        GlideUtils.getInstance().loadImage(mContext, item.avatar, avatar)
        helper.setText(R.id.tv_user_name, item.nickname)
        LevelViewUtils.setLevelView(item.integralLevel, helper.getView(R.id.iv_level))
        OnLineViewUtils.setPsersonOnlne(item.onlineState, helper.getView(R.id.iv_online))
    }
}
