/*
 * Shows a paged list of users whose room-manager flag can be toggled, plus a separate paged search
 * list of users matched by nickname. Both lists are fetched through
 * RoomPresenter.getRoomManagerList: a null keyword fills managerList and a typed keyword fills
 * searchUserList. One SmartRefreshLayout serves both lists, and the visibility of
 * mRecyclerViewUser decides which list a pull-to-refresh or load-more reloads. Tapping the
 * set-manager button flips the flag and the shared manager counter on the device first, then sends
 * a set or delete request. A toggle made in the search list is then copied into the main list by
 * userId.
 */
package com.taltaza.taltaza.activity.live

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.live.adapter.LiveRoomManagerAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.live.RoomManagerBean
import com.taltaza.taltaza.bean.live.RoomManagerUserInfo
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.mvp.present.RoomPresenter
import java.util.concurrent.TimeUnit

class RoomManagerActivity : BaseActivity() {

    /**
     * Set only when the search button is tapped, and reused by later refresh and load-more calls
     * on the search list, so paging keeps the keyword it started with even if the text box has
     * changed since.
     */
    private var searchKeyword: String? = null
    /**
     * Overwritten from each main-list response, then raised or lowered on the device by every
     * toggle in either list; the limit check compares it against maxManagerCount.
     */
    private var roomManagerCount = 0
    private var maxManagerCount = 0
    private var mAdapter: LiveRoomManagerAdapter? = null
    private var mAdapterSearchRoom: LiveRoomManagerAdapter? = null
    /**
     * Holds the next page to request, not the last page loaded: it starts at 1 and goes up only
     * after a full page arrives.
     */
    private var pageNum = 1
    private var pageNumSearch = 1
    private val roomPresenter by lazy { RoomPresenter() }
    private val managerList: ArrayList<RoomManagerUserInfo> = ArrayList()
    private val searchUserList: ArrayList<RoomManagerUserInfo> = ArrayList()

    override fun getLayoutID(): Int = R.layout.activity_live_room_manager

    override fun isOpenNoWork(): Boolean = false

    override fun initView() {
        mAdapter = LiveRoomManagerAdapter(managerList).apply {
            setEmptyView(
                R.layout.layout_empty,
                findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup
            )
        }
        RecyclerViewHelper.initRecyclerViewV(
            activity,
            findViewById<RecyclerView>(R.id.mRecyclerView),
            mAdapter
        )
        // Adapter for the search results, backed by searchUserList, which only searchRoomManager
        // fills.
        mAdapterSearchRoom = LiveRoomManagerAdapter(searchUserList).apply {
            setEmptyView(
                R.layout.layout_empty,
                findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup
            )
        }
        RecyclerViewHelper.initRecyclerViewV(
            activity,
            findViewById<RecyclerView>(R.id.mRecyclerViewUser),
            mAdapterSearchRoom
        )
    }

    override fun initData() {
        // Code 1 replaces the list, and the two true flags show a progress dialog that the user
        // can cancel; later refreshes pass false for both.
        getIntrestingListAndRoomManager(1, pageNum, true, true)
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        // Leaves search mode: hiding the search list sends refresh and load-more back to the main
        // list, and the text box is cleared too.
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener {
            findViewById<RecyclerView>(R.id.mRecyclerViewUser).visibility = View.GONE
            findViewById<EditText>(R.id.et_content).setText("")
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the box by hand hides the search list the same way, but searchUserList
                // and pageNumSearch keep their old values until the next search.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    findViewById<RecyclerView>(R.id.mRecyclerViewUser).visibility = View.GONE
                }
            }
        })
        // Only the first tap within each 2-second window is handled, so repeated taps cannot start
        // overlapping searches.
        RxView.clicks(findViewById<ImageView>(R.id.iv_search))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_content))
                val searchContent = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // All spaces are removed, not just those at the ends: "  ab c " becomes "abc". A
                // box holding only spaces gives an empty keyword, so a toast is shown and no
                // request is sent.
                searchKeyword = searchContent.replace(" ", "")
                if (!TextUtils.isEmpty(searchKeyword)) {
                    pageNumSearch = 1
                    searchRoomManager(1, pageNumSearch, true, true)
                } else {
                    ToastUtils.showLong("请输入搜索用户昵称")
                }
            }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(OnRefreshListener {
            // A hidden search list means main-list mode, so the page counter for that mode is
            // reset to 1 and the list is replaced (code 1) without a progress dialog.
            if (findViewById<RecyclerView>(R.id.mRecyclerViewUser).visibility == View.GONE) {
                pageNum = 1
                getIntrestingListAndRoomManager(1, pageNum, false, false)
            } else {
                pageNumSearch = 1
                searchRoomManager(1, pageNumSearch, false, false)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(OnLoadMoreListener {
            if (findViewById<RecyclerView>(R.id.mRecyclerViewUser).visibility == View.GONE) {
                // No reset here: pageNum already points at the next page. For example, a first
                // load of 20 items leaves pageNum at 2, so load-more asks for page 2 and appends
                // it.
                getIntrestingListAndRoomManager(2, pageNum, false, false)
            } else {
                searchRoomManager(2, pageNumSearch, false, false)
            }
        })

        // Taps in quick succession are dropped, as decided by FastClickUtil, before any flag or
        // counter changes.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val userInfo = adapter.getItem(position) as RoomManagerUserInfo
            when (view.id) {
                R.id.iv_header, R.id.tv_user_name -> {
                    ProfileActivityUtils.startProfileActivity(userInfo.userId)
                }
                R.id.tv_set_manager -> {
                    // A flag of 1 marks a current manager, so this branch removes the user. The
                    // flag and counter change before the request is sent, and neither callback
                    // class undoes them.
                    if (userInfo.areRoomManager == 1) {
                        userInfo.areRoomManager = 0
                        roomManagerCount -= 1
                        findViewById<TextView>(R.id.tv_manager_num).text = "房管（$roomManagerCount/$maxManagerCount）"
                        deleteRoomManager(userInfo.userId)
                    } else {
                        // Promotion is allowed only below the limit. At 3/3 the flag stays 0 and a
                        // toast is shown, but the row is still redrawn below.
                        if (roomManagerCount < maxManagerCount) {
                            userInfo.areRoomManager = 1
                            roomManagerCount += 1
                            findViewById<TextView>(R.id.tv_manager_num).text = "房管（$roomManagerCount/$maxManagerCount）"
                            setRoomManager(userInfo.userId)
                        } else {
                            ToastUtils.showShort("房管数量已设置到上限")
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
                else -> {
                }
            }
        }

        mAdapterSearchRoom?.setOnItemChildClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val userInfo = adapter.getItem(position) as RoomManagerUserInfo
            when (view.id) {
                R.id.iv_header, R.id.tv_user_name -> {
                    ProfileActivityUtils.startProfileActivity(userInfo.userId)
                }
                R.id.tv_set_manager -> {
                    if (userInfo.areRoomManager == 1) {
                        userInfo.areRoomManager = 0
                        roomManagerCount -= 1
                        findViewById<TextView>(R.id.tv_manager_num).text = "房管（$roomManagerCount/$maxManagerCount）"
                        deleteRoomManager(userInfo.userId)
                    } else {
                        if (roomManagerCount < maxManagerCount) {
                            userInfo.areRoomManager = 1
                            roomManagerCount += 1
                            findViewById<TextView>(R.id.tv_manager_num).text = "房管（$roomManagerCount/$maxManagerCount）"
                            setRoomManager(userInfo.userId)
                        } else {
                            ToastUtils.showShort("房管数量已设置到上限")
                        }
                    }
                    adapter.notifyItemChanged(position)
                    // Search results can include users who are also shown in the main list, so the
                    // new flag is copied there to keep both rows the same.
                    syncListData(userInfo.userId, userInfo.areRoomManager)
                }
                else -> {
                }
            }
        }
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "设置房管"
    }

    /**
     * Code 1 clears managerList and refills it, and any other code appends. The page number is
     * passed in by the caller, so the caller decides whether to reset it first.
     */
    private fun getIntrestingListAndRoomManager(
        what: Int,
        page: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        roomPresenter.getRoomManagerList(
            page,
            null,
            object : ProgressDialogCallBack<RoomManagerBean>(
                progressDialogSupplier, isShowProgress, isCancel
            ) {
                override fun onSuccess(t: RoomManagerBean) {
                    val list = t.list
                    // These server counts replace any change made on the device since the last
                    // load, including toggles whose requests are still running.
                    roomManagerCount = t.roomManagerCount
                    maxManagerCount = t.maxManagerCount
                    runOnUiThread {
                        // Only this label update goes through runOnUiThread; the list and
                        // refresh-layout calls below run directly in the callback.
                        findViewById<TextView>(R.id.tv_manager_num).text =
                            "房管（$roomManagerCount/$maxManagerCount）"
                    }
                    when (what) {
                        1 -> {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            managerList.clear()
                            managerList.addAll(list)
                            // A page of 20 or more items is treated as full, so another page may
                            // exist. A shorter page, including an empty one, marks the end so no
                            // further load-more is triggered.
                            if (list.size >= 20) {
                                pageNum += 1
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                        else -> {
                            managerList.addAll(list)
                            if (list.size >= 20) {
                                pageNum += 1
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                // Both the refresh and load-more spinners are stopped, because the error path does
                // not know which kind of request failed.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            })
    }

    private fun searchRoomManager(
        what: Int,
        page: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        roomPresenter.getRoomManagerList(
            page,
            searchKeyword,
            object : ProgressDialogCallBack<RoomManagerBean>(
                progressDialogSupplier, isShowProgress, isCancel
            ) {
                // Unlike the main-list callback, this one leaves the manager counter and limit
                // unchanged. It reveals the search list only on a fresh search (code 1), which
                // also switches the refresh layout into search mode.
                override fun onSuccess(t: RoomManagerBean) {
                    val list = t.list
                    when (what) {
                        1 -> {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            findViewById<RecyclerView>(R.id.mRecyclerViewUser).visibility =
                                View.VISIBLE
                            searchUserList.clear()
                            searchUserList.addAll(list)
                            if (list.size >= 20) {
                                pageNumSearch += 1
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                        else -> {
                            searchUserList.addAll(list)
                            if (list.size >= 20) {
                                pageNumSearch += 1
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                    mAdapterSearchRoom?.notifyDataSetChanged()
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            })
    }

    /**
     * The request is sent without waiting: SetRoomManagerObserver ignores both success and
     * failure, so the UI keeps whatever flag the click handler already set.
     */
    private fun setRoomManager(userId: Long) {
        roomPresenter.setRoomManager(userId, SetRoomManagerObserver())
    }

    /**
     * Sent the same way as setRoomManager; DeleteRoomManagerObserver ignores the outcome.
     */
    private fun deleteRoomManager(targetUserId: Long) {
        roomPresenter.deleteRoomManager(targetUserId, DeleteRoomManagerObserver())
    }

    // The server's reply is not used.
    private class SetRoomManagerObserver : SimpleCallBack<Any>(){
        override fun onError(e: ApiException?) {
        }

        override fun onSuccess(t: Any?) {
        }

    }

    // The server's reply is not used.
    private class DeleteRoomManagerObserver : SimpleCallBack<Any>(){
        override fun onError(e: ApiException?) {
        }

        override fun onSuccess(t: Any?) {
        }

    }

    /**
     * Every entry in managerList with a matching userId gets the new flag and its own row redraw.
     * With no match, nothing changes. Changes made in the main list are not copied back into
     * searchUserList.
     */
    private fun syncListData(userId: Long, areRoomManager: Int) {
        managerList.forEachIndexed { index, roomManagerUserInfo ->
            if (roomManagerUserInfo.userId == userId) {
                roomManagerUserInfo.areRoomManager = areRoomManager
                mAdapter?.notifyItemChanged(index)
            }
        }
    }
}
