/*
 * Binds Hyphenate EMConversation items into item_conversation rows for a BaseQuickAdapter list,
 * filling only one-to-one chat conversations. The row title and avatar come from string attributes
 * on the last message, picked by whether that message was sent or received, while the time and
 * preview text come from the message itself. A conversation with no messages gets blank fields.
 */
package com.taltaza.taltaza.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.util.DateUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.utils.GlideUtils
import java.util.Date

class ConversationListAdapter(data: List<EMConversation>) : BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.item_conversation, data) {
    override fun convert(helper: BaseViewHolder, conversation: EMConversation) {
        // Only single-chat conversations are bound; for any other type the row's views are left as
        // they are.
        if (conversation.type == EMConversation.EMConversationType.Chat) {

            val ivHead = helper.itemView.findViewById<RoundedImageView>(R.id.ivHead)
            val unreadView = helper.itemView.findViewById<TextView>(R.id.unreadView)
            // The unread badge is toggled only by zero versus nonzero count.
            if (conversation.unreadMsgCount == 0) {
                //不显示未读数目
                unreadView.visibility = View.GONE
            } else {
                unreadView.visibility = View.VISIBLE
            }
            //小于1条消息，则不显示消息内容
            if (conversation.allMsgCount != 0) {
                val lastMessage = conversation.lastMessage
                if (lastMessage.chatType == EMMessage.ChatType.Chat) {
                    // A sent message stores the peer's name and avatar under otherNickname and
                    // otherAvatar, while a received one carries the sender's under nickname and
                    // avatar; missing attributes default to an empty string.
                    if (lastMessage.direct() == EMMessage.Direct.SEND) {
                        val nickname = lastMessage.getStringAttribute("otherNickname", "")
                        val avatar: String = lastMessage.getStringAttribute("otherAvatar", "")
                        helper.setText(R.id.tv_title, nickname)
                        GlideUtils.getInstance().loadImage(mContext, avatar, ivHead)
                    } else {
                        val nickname = lastMessage.getStringAttribute("nickname", "")
                        val avatar: String = lastMessage.getStringAttribute("avatar", "")
                        helper.setText(R.id.tv_title, nickname)
                        GlideUtils.getInstance().loadImage(mContext, avatar, ivHead)
                    }
                }

                // The message time in milliseconds is wrapped in a Date and formatted by
                // DateUtils.getTimestampString.
                helper.setText(R.id.tvTop, DateUtils.getTimestampString(Date(lastMessage.getMsgTime())))
                // The message digest is turned into emoji spans, and BufferType.SPANNABLE keeps
                // those spans in the TextView.
                helper.itemView.findViewById<TextView>(R.id.tv_msg).setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage, mContext)),
                        TextView.BufferType.SPANNABLE)
            } else {
                // With no messages there is nothing to read attributes from, so every field is
                // cleared and the avatar is loaded with an empty path.
                helper.setText(R.id.tv_title, "")
                GlideUtils.getInstance().loadImage(mContext, "", ivHead)
                helper.setText(R.id.tvTop, "")
                helper.setText(R.id.tv_msg, "")
            }
        }
    }
}
