/*
 * Shows a paged list of users for a target user id taken from the launching intent, where each row
 * can open a profile or start a follow action. The first load, pull-to-refresh and load-more all
 * go through getInterestingList, which passes a page number to UserPresenter with a callback
 * tagged by what: 1 replaces the list and 2 appends to it. Results are applied on the UI thread
 * into userList, the list the adapter was built on, so notifyDataSetChanged redraws them. pageNum
 * is read by load-more and written only by the callback.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.view.View
import android.view.ViewGroup
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.LikeListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_like_list.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

//关注列表
class LikeListActivity : BaseActivity() {

    private var adapter: LikeListAdapter? = null
    private var targetUserId: Long = 0
    /**
     * Mutated in place, never replaced, because the adapter keeps a reference to this list.
     */
    private val userList = ArrayList<UserInfoVo>()
    private var pageNum = 1
    private val userPresenter by lazy { UserPresenter() }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_like_list
    }

    override fun initView() {
        // The empty layout hangs off the RecyclerView's parent, so it appears whenever userList is
        // empty, including after a refresh that returns nothing.
        adapter = LikeListAdapter(userList).apply { setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup) }
        RecyclerViewHelper.initRecyclerViewV(activity, mRecyclerView, adapter)
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "关注"
    }

    override fun initData() {
        // If the extras or the key are missing, targetUserId stays 0 and is sent to the presenter
        // as 0.
        val targetUserId = intent.extras?.getLong("targetUserId", 0L)
        targetUserId?.let {
            this.targetUserId = it
        }
        // The first load is handled as what 1, like a refresh, but it shows the progress dialog
        // and can be cancelled.
        getInterestingList(1, pageNum, true, true)
    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh asks for page 1; pageNum is reset to 1 only when it arrives and
                // only advanced after a full page arrives, so it always names the next page to
                // fetch.
                getInterestingList(1, 1, false, false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // For example, after a full first page this requests page 2.
                getInterestingList(2, pageNum, false, false)
            }
        })

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Ignores a tap that comes too soon after the previous one, so a double tap can't
                // open two profiles or send two follow requests.
                if (FastClickUtil.isFastClick()) return
                val userVo = adapter.getItem(position) as UserInfoVo
                when (view.id) {
                    R.id.user_name -> {
                        ProfileActivityUtils.startProfileActivity(userVo.userId)
                    }
                    R.id.tvAttention -> {
                        LikeViewUtils.insertUserFollowers(
                            mProgressDialog,
                            adapter,
                            position,
                            userVo
                        )
                    }
                }
            }
        })
    }

    private fun getInterestingList(
        what: Int,
        page: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        userPresenter.getInterestingList(
            targetUserId,
            page,
            InterestingListCallback(what, isShowProgress, isCancel)
        )
    }


    private inner class InterestingListCallback(
        private val what: Int,
        private val isShowProgress: Boolean,
        private val isCancel: Boolean
    ) :
        ProgressDialogCallBack<ArrayList<UserInfoVo>>(
            mProgressDialog,
            isShowProgress,
            isCancel
        ) {
        override fun onError(e: ApiException) {
            super.onError(e)
            ToastUtils.showShort(e.message)
            // Only load-more uses what 2. The initial load and pull-to-refresh both use 1, so they
            // close the refresh indicator.
            if (what == 2)
                refreshLayout.finishLoadMore()
            else refreshLayout.finishRefresh()
        }

        override fun onSuccess(result: ArrayList<UserInfoVo>) {
            // Posted to the UI thread because the runnable changes the adapter and the refresh
            // layout.
            ThreadUtils.runOnUiThread(ResultRunnable(result))
        }

        private inner class ResultRunnable(private val list: ArrayList<UserInfoVo>) : Runnable {
            override fun run() {
                if (what == 1) {
                    refreshLayout?.finishRefresh()
                    userList.clear()
                    userList.addAll(list)
                    pageNum = 1
                    // A page of 20 counts as full, so more may follow. For example, 20 items set
                    // pageNum to 2 and enable load-more, while 7 items mark that there is no more
                    // data.
                    if (list.size >= 20) {
                        pageNum++
                        refreshLayout.setEnableLoadMore(true)
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    userList.addAll(list)
                    // For example, with pageNum 2, a page of 20 items makes it 3, while 12 items
                    // leave it at 2 and stop further load-more.
                    if (list.size >= 20) {
                        pageNum++
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
