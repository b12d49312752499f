package com.taltaza.taltaza.activity.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.UserAngelBean
import com.taltaza.taltaza.utils.GlideUtils

/**
 * A user's guardians (angels), most intimate first: place, avatar, nickname and intimacy
 * (angelNum). The nickname is a child click (it opens the guardian's profile).
 */
class UserAngelListAdapter(data: MutableList<UserAngelBean>) :
    BaseQuickAdapter<UserAngelBean, BaseViewHolder>(R.layout.item_user_angel, data) {

    override fun convert(helper: BaseViewHolder, item: UserAngelBean) {
        helper.addOnClickListener(R.id.tv_nickname)
        helper.setText(R.id.tv_rank_number, "${helper.layoutPosition - headerLayoutCount + 1}")
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.setText(R.id.tv_angel_num, "亲密值 ${item.angelNum}")
    }
}
