/*
 * Header row for a conversation list that shows the office account. Its avatar and nickname come
 * from the local database, and the time, text and unread badge come from its latest chat message.
 * Callers refresh it after construction with setOfficeInfo and setOfficeMessage, in either order.
 */
package com.taltaza.taltaza.fragment.main_fragment.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.util.DateUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.utils.GlideUtils
import kotlinx.android.synthetic.main.header_conversation.view.*
import java.util.Date

class ConversationHeaderView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initHeadView()
        initData()
    }

    private fun initHeadView() {
        val inflate = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the synthetic ids resolve against it.
        inflate.inflate(R.layout.header_conversation, this, true)
    }

    fun initData() {



    }

    /**
     * An empty avatar or nickname leaves what the layout already shows; logo_icon is the
     * placeholder while the avatar loads.
     */
    public fun setOfficeInfo(){
        var baseUserInfoAbstract = DbManagerData.getInstance().officeUserInfo
        if (!TextUtils.isEmpty(baseUserInfoAbstract.avatar)) {
            GlideUtils.getInstance()
                    .loadImage(context, baseUserInfoAbstract.avatar, R.mipmap.logo_icon, iv_office_avatar)
        }

        if (!TextUtils.isEmpty(baseUserInfoAbstract.nickname)) {
            tv_office_title.text = "${baseUserInfoAbstract.nickname}"
        }
    }

    public fun setOfficeMessage(conversation: EMConversation?){
        // A null conversation or one with no last message changes nothing, so the previous time,
        // text and badge stay.
        if (conversation != null) {
            var lastMessage = conversation.lastMessage
            if (lastMessage != null) {
                tv_office_time.text = DateUtils.getTimestampString(Date(lastMessage.msgTime))
                tv_office_msg.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)), TextView.BufferType.SPANNABLE)
                // Only the badge's visibility changes; its count text is not set here.
                if(conversation.unreadMsgCount == 0)
                    unread_msg_number.visibility = View.GONE
                else
                    unread_msg_number.visibility = View.VISIBLE
            }
        }
    }
}
