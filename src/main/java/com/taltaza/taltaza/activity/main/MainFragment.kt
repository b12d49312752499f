package com.taltaza.taltaza.activity.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.chat.EMClient
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.base.BaseMainFragment
import com.taltaza.taltaza.fragment.main_fragment.ConversationFragment
import com.taltaza.taltaza.fragment.main_fragment.DynamicFragment
import com.taltaza.taltaza.fragment.main_fragment.HomeFragment
import com.taltaza.taltaza.fragment.main_fragment.MineFragment
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.ChangeTab
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's root screen: a bottom bar of four tabs, 0 home, 1 dynamics, 2 messages, 3 mine. All
 * four pages are added at once and the ones not selected are hidden, so each loads when first
 * shown while the messages page keeps the unread label up to date. Tapping the selected home tab
 * scrolls the home page to the top and refreshes it.
 */
class MainFragment : BaseMainFragment() {

    companion object {
        private const val TAB_COUNT = 4
        private const val KEY_CURRENT_ITEM = "currentItem"

        /**
         * @param currentItem the tab shown first; an unknown index shows home
         */
        fun newInstance(currentItem: Int): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CURRENT_ITEM, currentItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val fragments = arrayOfNulls<Fragment>(TAB_COUNT)
    private val tabViews = arrayOfNulls<TextView>(TAB_COUNT)
    private var unreadView: TextView? = null
    private var currentItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentItem = savedInstanceState?.getInt(KEY_CURRENT_ITEM)
            ?: arguments?.getInt(KEY_CURRENT_ITEM, 0) ?: 0
        if (currentItem !in 0 until TAB_COUNT) {
            currentItem = 0
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabViews[0] = view.findViewById(R.id.tv_tab_home)
        tabViews[1] = view.findViewById(R.id.tv_tab_dynamic)
        tabViews[2] = view.findViewById(R.id.tv_tab_message)
        tabViews[3] = view.findViewById(R.id.tv_tab_mine)
        unreadView = view.findViewById(R.id.tv_unread)
        for (i in 0 until TAB_COUNT) {
            tabViews[i]?.setOnClickListener { onTabClick(i) }
        }
        loadTabs()
        updateUnreadLabel()
    }

    /**
     * Adds the pages that are not in the child fragment manager yet (after a restore they are
     * found by tag) and shows the current one.
     */
    private fun loadTabs() {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        for (i in 0 until TAB_COUNT) {
            var fragment = manager.findFragmentByTag(tagOf(i))
            if (fragment == null) {
                fragment = createTab(i)
                transaction.add(R.id.fl_tab_container, fragment, tagOf(i))
            }
            fragments[i] = fragment
            if (i == currentItem) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
        selectTabView(currentItem)
    }

    private fun createTab(index: Int): Fragment {
        return when (index) {
            0 -> HomeFragment.newInstance()
            1 -> DynamicFragment.newInstance()
            2 -> ConversationFragment.newInstance()
            else -> MineFragment.newInstance()
        }
    }

    private fun tagOf(index: Int): String = "main_tab_$index"

    private fun onTabClick(index: Int) {
        // Messages and mine are a signed-in user's: a guest gets the login screen, the tab stays.
        if (index >= 2 && !PreferenceHelper.isLogin()) {
            ActivityUtils.startActivity(LoginActivity::class.java)
            return
        }
        if (index == currentItem) {
            if (index == 0) {
                val home = fragments[0] as? HomeFragment
                if (home?.view != null) {
                    home.scrollToTop()
                    home.getRefreshLayout().autoRefresh()
                }
            }
            return
        }
        switchTab(index)
    }

    private fun switchTab(index: Int) {
        if (index !in 0 until TAB_COUNT) return
        // Before the view exists the index is only remembered; loadTabs shows it.
        if (view == null || !isAdded) {
            currentItem = index
            return
        }
        if (index == currentItem) return
        val transaction = childFragmentManager.beginTransaction()
        for (i in 0 until TAB_COUNT) {
            val fragment = fragments[i] ?: continue
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
        currentItem = index
        selectTabView(index)
    }

    private fun selectTabView(index: Int) {
        for (i in 0 until TAB_COUNT) {
            tabViews[i]?.isSelected = i == index
        }
    }

    /**
     * Switches the bottom tab; posted on EventBus (login, logout, "look around first") and called
     * by MainActivity for a position in the launch data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeHomeTab(changeTab: ChangeTab) {
        switchTab(changeTab.position)
    }

    /**
     * Shows the number of unread chat messages over the messages tab (hidden at 0, "99+" above
     * 99).
     */
    fun updateUnreadLabel() {
        val label = unreadView ?: return
        var count = 0
        val manager = EMClient.getInstance().chatManager()
        if (manager != null) {
            val conversations = manager.allConversations
            synchronized(conversations) {
                for (conversation in conversations.values) {
                    count += conversation.unreadMsgCount
                }
            }
        }
        if (count > 0) {
            label.text = if (count > 99) "99+" else count.toString()
            label.visibility = View.VISIBLE
        } else {
            label.visibility = View.GONE
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        updateUnreadLabel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_ITEM, currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unreadView = null
        for (i in 0 until TAB_COUNT) {
            tabViews[i] = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
