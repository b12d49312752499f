package com.taltaza.taltaza.activity.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils

/**
 * A user list with a follow button per row, shared by the fans screen and the following screen.
 * The button shows areInterested (1 = followed) and is redrawn by LikeViewUtils after a follow or
 * unfollow. The fans screen handles iv_head (profile) and tv_follow, the following screen
 * user_name (profile) and tvAttention; all four are child clicks.
 */
class LikeListAdapter(data: MutableList<UserInfoVo>) :
    BaseQuickAdapter<UserInfoVo, BaseViewHolder>(R.layout.item_like_list, data) {

    override fun convert(helper: BaseViewHolder, item: UserInfoVo) {
        helper.addOnClickListener(R.id.iv_head, R.id.user_name, R.id.tv_follow, R.id.tvAttention)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.user_name, item.nickname)
        helper.setText(R.id.tv_sig, item.sig)
        LikeViewUtils.setLikeView(item.areInterested, helper.getView(R.id.tv_follow))
        LikeViewUtils.setLikeView(item.areInterested, helper.getView(R.id.tvAttention))
    }
}
