package com.taltaza.taltaza.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.widget.PraiseView

/**
 * The comments under a secret (below SecretDetailsHeaderView). Comments on a secret are as
 * anonymous as the secret, so a row shows the text and its praises; the praise view is a child
 * click, and LikeViewUtils redraws the row after a praise.
 */
class SecretCommentListAdapter(data: MutableList<TalkCommentVo>) :
    BaseQuickAdapter<TalkCommentVo, BaseViewHolder>(R.layout.item_secret_comment, data) {

    override fun convert(helper: BaseViewHolder, item: TalkCommentVo) {
        helper.addOnClickListener(R.id.praiseView)
        helper.setText(R.id.tv_content, item.content)
        helper.getView<PraiseView>(R.id.praiseView).setPraise(item.arePraise ?: 0, item.praiseTotal ?: 0)
    }
}
