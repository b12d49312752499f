package com.taltaza.taltaza.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.dynamic.DynamicBean

/**
 * A list of secrets. A secret is anonymous and text only, so a row shows its text, its time and
 * its comment count. The comment count (commentView) and the comment icon (commentImage) are child
 * clicks; the screen opens the secret from either, with the keyboard up for commentView.
 */
class SecretAdapter(data: MutableList<DynamicBean>) :
    BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.item_secret, data) {

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        helper.addOnClickListener(R.id.commentView, R.id.commentImage)
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_time, item.createTimeStr)
        helper.setText(R.id.commentView, "${item.commentTotal}")
    }
}
