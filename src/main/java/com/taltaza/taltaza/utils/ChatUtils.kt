/*
 * Builds Hyphenate chat messages that carry both parties' profile data as attributes, and reads
 * that data back into a ChatModel. Each sender returns silently when the recipient is empty or the
 * model is null. Otherwise it stamps the ten common attributes through setChatCommonMsg and hands
 * the message to the chat manager. getChatModel reverses that stamping, picking the attribute set
 * that describes the partner by chat type and direction. The five private fields are scratch state
 * shared across calls.
 */
package com.taltaza.taltaza.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.taltaza.taltaza.activity.chat.ChatActivity
import com.taltaza.taltaza.model.ChatModel

/**
 * 聊天工具类
 */
object ChatUtils {

    private var otherNickname = ""
    private var otherAvatarUrl = ""
    private var otherUserId = 0L
    private var otherSysCode = ""
    private var otherIntegralLevel: Int = 0

    @Synchronized
    fun getChatModel(lastMessage: EMMessage): ChatModel {
        if (lastMessage.chatType == EMMessage.ChatType.Chat) {
            // For a one-to-one message this side sent, the partner is described by the
            // other-prefixed attributes. For a received message, the unprefixed attributes are
            // read instead.
            if (lastMessage.direct() == EMMessage.Direct.SEND) {
                otherNickname = lastMessage.getStringAttribute("otherNickname", "")
                otherAvatarUrl = lastMessage.getStringAttribute("otherAvatar", "")
                otherUserId = lastMessage.getLongAttribute("otherUserId", 0)
                otherSysCode = lastMessage.getStringAttribute("otherSysCode", "")
                otherIntegralLevel = lastMessage.getIntAttribute("otherIntegralLevel", 0)
            } else {
                otherNickname = lastMessage.getStringAttribute("nickname", "")
                otherAvatarUrl = lastMessage.getStringAttribute("avatar", "")
                otherUserId = lastMessage.getLongAttribute("userId", 0)
                otherSysCode = lastMessage.getStringAttribute("sysCode", "")
                otherIntegralLevel = lastMessage.getIntAttribute("integralLevel", 0)
            }
            // One-to-one conversations are keyed by the message's userName.
            return ChatModel(
                lastMessage.userName,
                otherNickname,
                otherAvatarUrl,
                otherUserId,
                otherSysCode,
                otherIntegralLevel
            )
        } else {
            // Any non-Chat type, such as a group or room, reads the other-prefixed attributes
            // regardless of direction. It is keyed by message.to instead of userName.
            otherNickname = lastMessage.getStringAttribute("otherNickname", "")
            otherAvatarUrl = lastMessage.getStringAttribute("otherAvatar", "")
            otherUserId = lastMessage.getLongAttribute("otherUserId", 0)
            otherSysCode = lastMessage.getStringAttribute("otherSysCode", "")
            otherIntegralLevel = lastMessage.getIntAttribute("otherIntegralLevel", 0)

            return ChatModel(
                lastMessage.to,
                otherNickname,
                otherAvatarUrl,
                otherUserId,
                otherSysCode,
                otherIntegralLevel
            )
        }
    }

    /**
     * 发送cmd类型的消息：呼叫视频
     * @param toUsername 发送对象
     */
    fun sendCmdCall(toUsername: String?, chatModel: ChatModel?) {
        // With an empty or null recipient, or a null model, nothing is built or sent. The same
        // guard opens every sender in this object.
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }

        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        // The action string is the only thing that distinguishes the bodies of the four CMD
        // senders here.
        val body = EMCmdMessageBody("action_call_video")

        message.to = toUsername
        setChatCommonMsg(message, chatModel)
        message.addBody(body)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送cmd类型的消息：取消呼叫视频
     * @param toUsername 发送对象
     */
    fun sendCmdCancelCall(toUsername: String?, chatModel: ChatModel?) {
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }

        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        val body = EMCmdMessageBody("action_cancel_call_video")

        message.to = toUsername
        setChatCommonMsg(message, chatModel)
        message.addBody(body)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送cmd类型的消息：用户退出视频聊天
     * @param toUsername 发送对象
     */
    fun sendCmdUserOffline(toUsername: String?, chatModel: ChatModel?, consumeMinutes: Int, consumeDiamond: Int) {
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }

        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        val body = EMCmdMessageBody("action_user_offline_video")

        message.to = toUsername
        setChatCommonMsg(message, chatModel)
        // Session totals travel as extra int attributes alongside the common profile attributes.
        message.setAttribute("consumeMinutes", consumeMinutes)
        message.setAttribute("consumeDiamond", consumeDiamond)
        message.addBody(body)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送普通消息：文本消息
     * @param content 内容
     * @param toUsername 发送对象
     */
    fun sendContent(content: String, toUsername: String?, chatModel: ChatModel?) {
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }

        // The text-message factory takes the recipient directly, so no separate message.to
        // assignment is needed.
        val message = EMMessage.createTxtSendMessage(content, toUsername)
        setChatCommonMsg(message, chatModel)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送cmd类型的文本消息
     * @param toUsername 接收方
     * @param remake 动画备注
     */
    fun sendGifCmd(toUsername: String?, chatModel: ChatModel?, remake: String?) {
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }

        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        val body = EMCmdMessageBody("action_gif")

        //只在线发送上线本消息
        body.deliverOnlineOnly(true)
        message.to = toUsername
        setChatCommonMsg(message, chatModel)
        // A null or empty remake is sent as an empty string, so the attribute is always present.
        message.setAttribute("remake", if (TextUtils.isEmpty(remake)) "" else remake)
        message.addBody(body)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 插入本地提示消息
     */
    fun sendRemainingFreeMsg(remaining_number: Int,toUsername: String?,
                             chatModel: ChatModel?, conversation: EMConversation?){
        if (TextUtils.isEmpty(toUsername) || null == chatModel) {
            return
        }
        // Only counts 3 and 1 produce a reminder. Any other value, such as 2 or 0, adds nothing.
        if (remaining_number == 3||remaining_number == 1 ) {
            val msg = "您今天还剩${remaining_number}条免费消息"
            val message = EMMessage.createTxtSendMessage(msg, toUsername)
            /* 是否为免费消息的提示消息 */
            message.setAttribute("remaining_free_message", true)
            /* 剩余的免费条数 */
            message.setAttribute("remaining_number", remaining_number)
            setChatCommonMsg(message, chatModel)
            // saveMessage writes to the local store only, so the reminder appears in the
            // conversation without reaching the peer.
            EMClient.getInstance().chatManager().saveMessage(message)
        }
    }

    /**
     * 设置通用消息属性
     */
    @Synchronized
    fun setChatCommonMsg(msg: EMMessage, model: ChatModel): EMMessage {
        // The model's own fields go under plain keys and its other-prefixed fields under
        // other-prefixed keys. getChatModel reads exactly these names, so a renamed key must
        // change in both places.
        msg.setAttribute("nickname", model.nickname)
        msg.setAttribute("avatar", model.avatar)
        msg.setAttribute("userId", model.userId)
        msg.setAttribute("sysCode", model.sysCode)
        msg.setAttribute("integralLevel", model.integralLevel)

        msg.setAttribute("otherNickname", model.otherNickname)
        msg.setAttribute("otherAvatar", model.otherAvatar)
        msg.setAttribute("otherUserId", model.otherUserId)
        msg.setAttribute("otherSysCode", model.otherSysCode)
        msg.setAttribute("otherIntegralLevel", model.otherIntegralLevel)

        return msg
    }

    /**
     * 启动聊天页面
     */
    fun startChatActivity(activity: Context?, chatType: Int, chatModel: ChatModel?) {
        if (null != chatModel) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("chatType", chatType)
            intent.putExtra("chatUsername", chatModel.toChatUsername)
            // The whole model rides in the Intent, which compiles only because ChatModel is
            // Parcelable or Serializable.
            intent.putExtra("chatModel", chatModel)
            ActivityUtils.startActivity(intent)
        }
    }

    fun insLocationVideoMessage(content: String, toUsername: String?, chatModel: ChatModel?) {
    }
}
