/*
 * Shows the signed-in user's chat conversations in a list, with a header reserved for the office
 * account. Message and login events from EventBus, clicks and the first lazy init all call
 * refresh(). refresh() posts at most one pending message to the handler, and the handler rebuilds
 * conversationList from the chat manager, newest first, then notifies the adapter. The adapter and
 * header are created in initView, and each later use is null-safe, so the header, click listeners
 * and list binding take effect only if initView has already run. EventBus registration happens in
 * initBeforeView and is undone in onDestroy, which also removes the connection listener added in
 * initData.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hyphenate.EMConnectionListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.main.MainFragment
import com.taltaza.taltaza.adapter.ConversationListAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.fragment.main_fragment.view.ConversationHeaderView
import com.taltaza.taltaza.helper.ChatHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.ChatModel
import com.taltaza.taltaza.model.event_model.ChatMessage
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import com.taltaza.taltaza.utils.ChatUtils
import com.taltaza.taltaza.widget.popup.EasyPopup
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConversationFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
    }

    /**
     * Built on conversationList itself, so changing that list and then notifying the adapter is
     * what updates the screen.
     */
    private var conversationAdapter: ConversationListAdapter? = null

    /**
     * Shared by the handler, which replaces its contents, and by the delete popup, which removes
     * entries by index; indexes here do not count the header.
     */
    private var conversationList: ArrayList<EMConversation> = ArrayList()

    // 圈子菜单
    private var circlePopup: EasyPopup? = null

    /**
     * Handler message code for a list rebuild; refresh() checks for it to avoid queueing
     * duplicates.
     */
    private val msgRefresh = 2

    override fun initBeforeView() {
        EventBus.getDefault().register(this)

    }


    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgRefresh -> {
                    // Clearing and refilling keeps the same list instance that the adapter was
                    // given.
                    conversationList.clear()
                    conversationList.addAll(loadConversationList())
                    conversationAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Added in initData and removed in onDestroy.
     */
    private var connectionListener: EMConnectionListener = ConnectionStateListener()

    /**
     * 获取会话列表
     */
    private fun loadConversationList(): List<EMConversation> {
        // 获取所有会话，包括陌生人
        val manager = EMClient.getInstance().chatManager()
        // The conversations map is locked while it is iterated so that it is not walked
        // mid-change.
        val conversations = manager.allConversations
        // 过滤掉messages size为0的conversation
        val sortList = mutableListOf<Pair<Long, EMConversation>>();
        synchronized(conversations) {
            // Read once per rebuild; when it is null, every conversation with messages goes into
            // the list and the header gets nothing.
            val officeUserInfo = DbManagerData.getInstance().officeUserInfo
            for (conversation in conversations.values) {
                if (conversation.allMessages.size != 0) {
                    if (officeUserInfo != null) {
                        // A conversation whose last message's userName equals the office bizId
                        // goes to the header instead of the list.
                        if (conversation.lastMessage.userName != officeUserInfo.bizId) {
                            // The last message time is taken here, so the sort uses the times as
                            // they were during collection.
                            sortList.add(Pair(conversation.lastMessage.msgTime, conversation));
                        } else {
                            headerView?.setOfficeMessage(conversation)
                        }
                    } else {
                        sortList.add(Pair(conversation.lastMessage.msgTime, conversation));
                    }
                }
            }
        }
        // If sorting throws, the stack trace is printed and the collection order is kept.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Drops the timestamps, e.g. sorted pairs (300,A),(200,C),(100,B) become A, C, B.
        val list = mutableListOf<EMConversation>();
        sortList.forEach {
            list.add(it.second);
        }
        return list;

    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private fun sortConversationByLastChatTime(conversationList: MutableList<Pair<Long, EMConversation>>) {

        Collections.sort(conversationList, TimeComparator)
    }

    private var headerView: ConversationHeaderView? = null

    /**
     * The click listener captures the office record read at this moment, so a later change to the
     * stored office info is not seen until this method runs again.
     */
    private fun updateHeaderView() {
        val officeUserInfo = DbManagerData.getInstance().officeUserInfo
        if (officeUserInfo != null) {
            headerView?.visibility = View.VISIBLE

            //设置数据
            headerView?.setOfficeInfo()

            headerView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    val vo = officeUserInfo;

                    //清除消息
                    ChatHelper.getInstance().markAllMessagesAsRead(vo.bizId);

                    // Opened with type 1, the same value item clicks use for single chats.
                    var chatModel = ChatModel(vo.bizId, vo.nickname, vo.avatar, vo.userId, vo.sysCode, vo.integralLevel)
                    //跳转
                    ChatUtils.startChatActivity(activity, 1, chatModel);
                    // Rebuilds the list and updates the parent's unread label once the office
                    // messages are marked read.
                    refresh();
                }
            });
        } else {
            headerView?.visibility = View.GONE
        }
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.title_name).text = "消息";
        // Starts hidden; updateHeaderView shows it only when office info exists.
        headerView = ConversationHeaderView(mContext);
        headerView?.visibility = View.GONE
        conversationAdapter = ConversationListAdapter(conversationList);
    }

    /**
     * Delivered on the main thread, where the handler and adapter are used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessage(model: ChatMessage) {
        refresh()
    }


    override fun onDestroy() {
        super.onDestroy()
        EMClient.getInstance().removeConnectionListener(connectionListener)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginRefUserFragment(model: LoginRefUserFragment) {
        refresh()
    }

    fun refresh() {
        // Coalesces bursts: three events before the handler runs still give one rebuild, though
        // the unread label below is updated on every call.
        if (!handler.hasMessages(msgRefresh)) {
            handler.sendEmptyMessage(msgRefresh)
        }
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.updateUnreadLabel()
        }
    }

    override fun initData() {
        EMClient.getInstance().addConnectionListener(connectionListener)

        // 长按删除
        conversationAdapter?.setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            showPopup(view!!, position!!);
            true;
        })

        conversationAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val conversation = adapter.getItem(position) as EMConversation
            val toChatUsername = conversation.conversationId()
            // Opening a conversation with the current user is refused with a toast.
            if (toChatUsername == EMClient.getInstance().currentUser) {
                ToastUtils.showShort(R.string.Cant_chat_with_yourself);
            } else {
                // 进入聊天页面
                //划重点: 在进入聊天之前进行全部消息已读
                ChatHelper.getInstance().markAllMessagesAsRead(toChatUsername);
                refresh();
                // Single chats open as type 1 and every other conversation type opens as type 2.
                val type = if (conversation.type == EMConversation.EMConversationType.Chat) 1 else 2;
                // The chat target is derived from the conversation's last message.
                val chatModel = ChatUtils.getChatModel(conversation.lastMessage);
                ChatUtils.startChatActivity(activity, type, chatModel);
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Sets the header's visibility before the header is attached, and the first refresh then
        // fills the list.
        updateHeaderView()
        conversationAdapter?.addHeaderView(headerView);
        RecyclerViewHelper.initRecyclerViewV(mContext, view?.findViewById<RecyclerView>(R.id.mRecyclerView), conversationAdapter, false);

        refresh();
    }


    companion object {
        fun newInstance(): ConversationFragment {
            return ConversationFragment();
        }
    }

    private fun showPopup(view: View, position: Int) {
        // A new popup is built on each long press and replaces the previous reference.
        circlePopup = EasyPopup.create()
                .setContentView(activity, R.layout.layout_delete)
                .setOnViewListener(object : EasyPopup.OnViewListener {
                    override fun initViews(root: View?, popup: EasyPopup?) {
                        val delete = root!!.findViewById<TextView>(R.id.delete);
                        delete.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // FastClickUtil suppresses rapid repeated taps on delete.
                                if (!FastClickUtil.isFastClick()) {
                                    // Uses the position captured when the popup opened.
                                    val conversation = conversationList[position]
                                    // 删除和某个user会话，如果需要保留聊天记录，传false
                                    val lastMessage = conversation.lastMessage;
                                    // With no last message, nothing is deleted and the popup stays
                                    // open.
                                    if (lastMessage != null) {
                                        EMClient.getInstance().chatManager().deleteConversation(lastMessage.userName, true);
                                        conversationList.removeAt(position);
                                        conversationAdapter?.let {
                                            // The RecyclerView position adds the header count,
                                            // e.g. list index 2 with one header becomes item 3.
                                            conversationAdapter?.notifyItemRemoved(position + conversationAdapter!!.getHeaderLayoutCount());
                                        }
                                        circlePopup?.dismiss()
                                    }

                                }
                            }

                        })
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply()
        circlePopup?.showAtAnchorView(view, 1, 0, 0, 0)
    }

    override fun setNetworkErrorView(view: View) {

    }


}
