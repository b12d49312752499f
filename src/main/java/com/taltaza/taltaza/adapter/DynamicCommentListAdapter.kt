package com.taltaza.taltaza.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.widget.PraiseView

/**
 * The comments of a post (below DynamicDetailsHeaderView). A row is a top-level comment (avatar,
 * name, text, praises) with its replies listed under it: each reply (childComment), followed by
 * the replies to it and theirs, naming whom they answer. Avatar, name, praise and the comment
 * itself (item_cl, also long-pressable) are child clicks; a tap on a reply goes to the
 * OnReplyClickListener with the comment's index, the index of the reply it sits under, and the
 * tapped reply.
 */
class DynamicCommentListAdapter(data: MutableList<TalkCommentVo>) :
    BaseQuickAdapter<TalkCommentVo, BaseViewHolder>(R.layout.item_dynamic_comment, data) {

    private var onReplyClickListener: OnReplyClickListener? = null

    fun setOnReplyClickListener(listener: OnReplyClickListener?) {
        onReplyClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: TalkCommentVo) {
        helper.addOnClickListener(R.id.iv_avatar, R.id.tv_name, R.id.praiseView, R.id.item_cl)
        helper.addOnLongClickListener(R.id.item_cl)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_content, item.content)
        helper.getView<PraiseView>(R.id.praiseView).setPraise(item.arePraise ?: 0, item.praiseTotal ?: 0)

        // Rows are recycled, so the reply list is rebuilt from this comment every time.
        val replyLayout = helper.getView<LinearLayout>(R.id.ll_reply)
        replyLayout.removeAllViews()
        val replies = item.childComment
        replyLayout.visibility = if (replies.isNullOrEmpty()) View.GONE else View.VISIBLE
        replies?.forEachIndexed { offsetPosition, reply ->
            addReply(helper, replyLayout, offsetPosition, reply, null)
            addAnswers(helper, replyLayout, offsetPosition, reply)
        }
    }

    /** The replies to [parent] and, in turn, theirs, all under the reply at offsetPosition. */
    private fun addAnswers(helper: BaseViewHolder, layout: LinearLayout, offsetPosition: Int, parent: TalkCommentVo) {
        parent.childComment?.forEach { answer ->
            addReply(helper, layout, offsetPosition, answer, parent.nickname)
            addAnswers(helper, layout, offsetPosition, answer)
        }
    }

    private fun addReply(helper: BaseViewHolder, layout: LinearLayout, offsetPosition: Int, reply: TalkCommentVo, target: String?) {
        val textView = TextView(mContext)
        val span = SpanUtils.with(textView).append(reply.nickname ?: "").setForegroundColor(NAME_COLOR)
        if (target != null) {
            span.append(" 回复 ").append(target).setForegroundColor(NAME_COLOR)
        }
        span.append("：").append(reply.content ?: "").create()
        textView.setOnClickListener {
            // The header, if any, comes before the comments, so it is taken off the row position.
            val position = helper.adapterPosition - headerLayoutCount
            if (position >= 0) {
                onReplyClickListener?.onReplyClick(position, offsetPosition, reply)
            }
        }
        layout.addView(textView)
    }

    interface OnReplyClickListener {
        fun onReplyClick(position: Int, offsetPosition: Int, commentVo: TalkCommentVo?)
    }

    companion object {
        private val NAME_COLOR = Color.parseColor("#FF4A90E2")
    }
}
