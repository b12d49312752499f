/*
 * Binds each UserHomePageInfoVo to a search-result row: the avatar loads through Glide, the
 * nickname is set directly, and the like and level views are set through helper utilities. Its
 * space-separated labels become tags in a TagFlowLayout. Taps on the like text and the avatar are
 * registered as child clicks, so the hosting screen handles them through the adapter's child-click
 * listener.
 */
package com.taltaza.taltaza.activity.home.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchUserAdapter(data: List<UserHomePageInfoVo>) :
    BaseQuickAdapter<UserHomePageInfoVo, BaseViewHolder>(R.layout.item_search_user, data) {
    override fun convert(helper: BaseViewHolder, item: UserHomePageInfoVo) {
        helper.addOnClickListener(R.id.tv_like)
        helper.addOnClickListener(R.id.iv_userImg)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_userImg))
        helper.setText(R.id.tv_user, item.nickname)
        LikeViewUtils.setLikeView(item.areInterested, helper.getView<TextView>(R.id.tv_like))
        LevelViewUtils.setLevelView(item.integralLevel, helper.getView<ImageView>(R.id.iv_level))
        val tag_fl = helper.getView<TagFlowLayout>(R.id.tag_fl)
        //添加流式标签
        if (!TextUtils.isEmpty(item.labels)) {
            // Rows are recycled, so old tag views are cleared before new labels are applied, and
            // the else branch clears them for users without labels.
            tag_fl.removeAllViews()
            // Splitting on a single space means "a  b" yields "a", "", "b", so consecutive spaces
            // produce an empty tag.
            val tags = item.labels?.split(" ")
            if (tags != null && tags.size > 0) {
                setTag(tag_fl, tags)
            }
        } else {
            tag_fl.removeAllViews()
        }
    }

    //流式标签
    private fun setTag(tag_fl: TagFlowLayout, labels: List<String>) {
        // A new TagAdapter is set on each bind. getView inflates item_tag_list, whose root must be
        // a TextView for the cast to succeed.
        tag_fl.adapter = object : TagAdapter<String>(labels) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                val inflater: LayoutInflater = LayoutInflater.from(mContext)
                val childView: View = inflater.inflate(R.layout.item_tag_list, parent, false)
                val textView: TextView = childView as TextView
                textView.setText(labels.get(position).toString())
                return textView
            }
        }
    }
}
