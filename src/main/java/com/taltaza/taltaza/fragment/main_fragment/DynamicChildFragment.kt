/*
 * Shows a paged, pull-to-refresh list of dynamic posts, chosen either by a feed kind string or by
 * a target user id taken from the fragment arguments. Requests go through DynamicTalkService and a
 * callback that moves to the UI thread, where page 1 replaces the shared dynamicList and later
 * pages are appended to it. pageNum moves forward only when a full page of 20 arrives. Taps on a
 * row open the detail, the profile, like or praise actions, and most of them send logged-out users
 * to login. Deletions and not-interested marks, whether made here or broadcast on the LiveData
 * bus, remove rows by matching the post id.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.DynamicAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.dialog.DialogShortMore
import com.taltaza.taltaza.dialog.UserDialog
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.view_model.BusDynamicModel
import com.taltaza.taltaza.model.view_model.LiveDataBusX
import com.taltaza.taltaza.utils.DynamicUtils
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import kotlinx.android.synthetic.main.fragment_dynamic_child.*
import com.zhouyou.http.exception.ApiException
import unnamed.DynamicTalkService
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zhouyou.http.callback.SimpleCallBack

/**
 * 动态主fragment
 */
class DynamicChildFragment : BaseFragment() {

    /**
     * Created lazily on the first call and then shared by the list, delete and not-interested
     * requests.
     */
    private val dynamicPresenter: DynamicTalkService by lazy {
        DynamicTalkService()
    }
    private var adapter: DynamicAdapter? = null
    /**
     * The fragment changes this list and then notifies the adapter that was built from it in
     * initView, so each change below is followed by a matching notify call.
     */
    private var dynamicList: ArrayList<DynamicBean> = ArrayList()
    /**
     * This is the page that load more asks for. It stays 1 until a full page of 20 arrives, then
     * becomes 2, 3 and so on.
     */
    private var pageNum: Int = 1
    /**
     * This is the feed kind string. The value "follow" needs a logged-in user for every load.
     */
    private var value: String? = null
    private var targetUserId: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_child
    }

    override fun initBeforeView() {
        arguments?.let {
            this.value = it.getString("value", null)
            // getLong falls back to 0, so fragments built by newInstanceByValue end up with a
            // targetUserId of 0, not null.
            this.targetUserId = it.getLong("targetUserId", 0)//传递的用户id
        }
    }

    override fun initView() {
        adapter = DynamicAdapter(dynamicList)
        adapter?.setTargetUserId(targetUserId)
        RecyclerViewHelper.initRecyclerViewV(
            context, mRecyclerView, adapter
        )
    }

    override fun initListener() {
        targetUserId?.let {
            // The list loads itself here only when the target user is the logged-in user.
            // autoRefresh fires the refresh listener that is set in initData.
            if (it == PreferenceHelper.userId()) refreshLayout.autoRefresh()
        }
        LiveDataBusX.getInstance()
            .width(
                BusDynamicModel::class.java.simpleName,
                BusDynamicModel::class.java
            )
            .observe(this, Observer<BusDynamicModel> { t ->
                t?.apply {
                    // Only events with dataType 0 concern this list, and all others are ignored.
                    if (dataType != 0) return@Observer
                    // A null or 0 id skips the event.
                    id?.takeIf { it != 0L }?.let { dynamicId ->
                        var position = -1
                        for (i in dynamicList.indices) {
                            if (dynamicList[i].id == id) {
                                position = i
                                break
                            }
                        }
                        if (position != -1) {
                            // The flags are checked in this order, so delete wins if several are
                            // set. A post that is not in this list, where position stays -1,
                            // changes nothing.
                            when {
                                isIs_delete -> {
                                    dynamicList.removeAt(position)
                                    adapter?.notifyItemRemoved(position)
                                }
                                isIs_are_interested -> {
                                    dynamicList[position].areInterested = areInterested
                                    adapter?.notifyItemChanged(position)
                                }
                                isIs_not_interested -> {
                                    dynamicList.removeAt(position)
                                    adapter?.notifyItemRemoved(position)
                                }
                            }
                        }
                    }

                }


            })
    }

    override fun initData() {
        iv_release.setOnClickListener(ReleaseClickListener)
        refreshLayout.apply {
            setOnRefreshListener(OnRefreshListener {
                // The follow feed needs a login. Finishing the refresh keeps the spinner from
                // hanging while the login screen opens.
                if (value == "follow" && !PreferenceHelper.isLogin()) {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    refreshLayout.finishRefresh()
                } else {
                    // A refresh always restarts from page 1; pageNum is reset when it arrives.
                    queryList(1, 1, targetUserId, value)
                }
            })
            setOnLoadMoreListener(OnLoadMoreListener {
                if (value == "follow" && !PreferenceHelper.isLogin()) {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    refreshLayout.finishLoadMore()
                } else {
                    // Load more asks for the stored pageNum, for example 2 after a full first page
                    // of 20.
                    queryList(2, pageNum, targetUserId, value)
                }
            })
        }
        adapter?.apply {
            // FastClickUtil drops taps that come too quickly after the last one.
            setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                if (!FastClickUtil.isFastClick()) {
                    position = i
                    val bean = adapter.getItem(i) as DynamicBean
                    DynamicUtils.startDynamicActivity(bean.id)
                }
            })
            setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, index ->
                if (!FastClickUtil.isFastClick()) {
                    val bean = adapter.getItem(index) as DynamicBean
                    val id = view.id
                    when {
                        id == R.id.ivHead || id == R.id.tvName -> {
                            ProfileActivityUtils.startProfileActivity(bean.userId)
                        }
                        id == R.id.moreView -> {
                            if (PreferenceHelper.isLogin()) {
                                // Because let is called without ?., a targetUserId of 0 or null
                                // reaches the block as null. The comparison then fails and the
                                // options dialog is shown.
                                targetUserId?.takeIf { it != 0L }.let {
                                    // When the owner's own post is viewed on the owner's own
                                    // profile, the more button deletes the post at once, with no
                                    // dialog.
                                    if (it == PreferenceHelper.userId() && bean.userId == PreferenceHelper.userId()) {
                                        removeDynamic(bean.id, index)
                                    } else {
                                        DialogShortMore(
                                            this@DynamicChildFragment.requireContext(),
                                            bean.userId, object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    when (v!!.id) {
                                                        R.id.tv_report -> {
                                                            // Opens the report dialog for the poster's user id.
                                                            UserDialog(
                                                                this@DynamicChildFragment.context,
                                                                bean.userId
                                                            )
                                                        }
                                                        R.id.tv_delete -> {
                                                            removeDynamic(bean.id, index)
                                                        }
                                                        R.id.tv_not_interested -> {
                                                            markNotInterested(bean.id, index)
                                                        }
                                                    }
                                                }
                                            })
                                    }
                                }

                            } else {
                                ActivityUtils.startActivity(LoginActivity::class.java)
                            }
                        }
                        id == R.id.tvMsgCounts -> {
                            // Opens the same detail screen as a row tap, but with the extra
                            // argument set to true.
                            DynamicUtils.startDynamicActivity(bean.id, true)
                        }
                        id == R.id.likeView -> {
                            if (PreferenceHelper.isLogin())
                                // Like and praise are handed to LikeViewUtils along with the
                                // adapter and the row index, so it can update that row.
                                LikeViewUtils.insertUserFollowers(adapter, index, bean)
                            else
                                ActivityUtils.startActivity(LoginActivity::class.java)
                        }
                        id == R.id.praiseView -> {
                            if (PreferenceHelper.isLogin())
                                LikeViewUtils.insertOrUpdateTalkPraise(adapter, index, bean)
                            else
                                ActivityUtils.startActivity(LoginActivity::class.java)
                        }


                    }
                }


            })
        }
    }

    private var position = 1

    override fun setNetworkErrorView(networkErrorView: View?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Only instances that have a feed kind load here. Per-user instances depend on the
        // autoRefresh in initListener.
        value?.let {
            if (it == "follow" && !PreferenceHelper.isLogin()) {
                ActivityUtils.startActivity(LoginActivity::class.java)
            } else queryList(1, pageNum, targetUserId, value)
        }
    }

    /**
     * @param direction 1：刷新  2：加载更多
     * @param value   类型
     * @param userId  目标用户id
     */

    private fun queryList(direction: Int, pageNum: Int, userId: Long?, value: String?) {
        // direction travels inside the callback, where 1 replaces the list and 2 appends to it.
        dynamicPresenter.queryDynamicListForUser(
            pageNum,
            userId,
            value,
            QueryListCallback(
                this,
                direction
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 删除动态
     */
    private fun removeDynamic(talkDynamicId: Long?, index: Int) {
        // The dynamic list changes only on success. On failure the server message is shown as a
        // toast.
        dynamicPresenter.deleteTalk(
            talkDynamicId,
            object : SimpleCallBack<Any>() {
                override fun onError(af: ApiException?) {
                    ToastUtils.showShort(af?.message)
                }

                override fun onSuccess(o: Any?) {
                    // The row is looked up by id at success time, since the list may have shifted.
                    val i = dynamicList.indexOfFirst { it.id == talkDynamicId }
                    if (i != -1) {
                        dynamicList.removeAt(i)
                        adapter?.notifyItemRemoved(i)
                    }
                }
            }
        )
    }

    /**
     * 不感兴趣，移除动态
     */
    private fun markNotInterested(talkDynamicId: Long?, index: Int) {
        // This works like removeDynamic but calls the not-interested endpoint, and the row leaves
        // the list once the call succeeds.
        dynamicPresenter.notInterest(
            talkDynamicId,
            object : SimpleCallBack<Any>() {
                override fun onError(af: ApiException?) {
                    ToastUtils.showShort(af?.message)
                }

                override fun onSuccess(data: Any?) {
                    val i = dynamicList.indexOfFirst { it.id == talkDynamicId }
                    if (i != -1) {
                        dynamicList.removeAt(i)
                        adapter?.notifyItemRemoved(i)
                    }
                }
            }
        )
    }

    /**
     * Restarts at page 1 and clears the no-more-data state so paging can resume. pageNum is reset
     * when page 1 arrives.
     */
    fun reload() {
        queryList(1, 1, targetUserId, value)
        refreshLayout?.setNoMoreData(false)
    }

    /**
     * Holds the fragment and the request direction. A type of 2 means load more, and any other
     * value is treated as a refresh.
     */
    private class QueryListCallback(
        val fragment: DynamicChildFragment,
        val type: Int
    ) : SimpleCallBack<ArrayList<DynamicBean>>() {

        override fun onSuccess(result: ArrayList<DynamicBean>) {
            // The result is applied on the UI thread. If the fragment has no activity at that
            // moment, the result is dropped and the refresh indicator is left open.
            fragment.activity?.runOnUiThread(QueryResultRunnable(this, result))
        }

        override fun onError(e: ApiException) {
            ToastUtils.showShort(e.message)
            // On error the list stays as it is, and only the matching indicator is closed so the
            // user can retry.
            if (type == 2) {
                fragment.refreshLayout?.finishLoadMore()
            } else {
                fragment.refreshLayout?.finishRefresh()
            }
        }
    }

    private class QueryResultRunnable(
        private val owner: QueryListCallback,
        private val list: ArrayList<DynamicBean>
    ) : Runnable {
        /**
         * Example: a refresh returns 20 posts, so pageNum becomes 2 and load more is enabled. Load
         * more then returns 7, which are appended, pageNum stays 2 and the no-more-data state is
         * set.
         */
        override fun run() {
            val fragment = owner.fragment
            if (owner.type == 1) {
                fragment.refreshLayout?.finishRefresh()
                // A refresh replaces the list and pageNum is reset to 1, whichever page was
                // reached before.
                fragment.dynamicList.clear()
                fragment.dynamicList.addAll(list)
                fragment.pageNum = 1
                // Fewer than 20 items counts as the last page. A full page of 20 means there may
                // be more.
                if (list.size >= 20) {
                    ++fragment.pageNum
                    fragment.refreshLayout.setEnableLoadMore(true)
                } else {
                    fragment.refreshLayout.finishLoadMoreWithNoMoreData()
                }

            } else {
                fragment.dynamicList.addAll(list)
                if (list.size >= 20) {
                    ++fragment.pageNum
                    fragment.refreshLayout.finishLoadMore()
                } else {
                    fragment.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // After both a replace and an append, every row is rebound, since the list has changed
            // in place.
            fragment.adapter?.notifyDataSetChanged()
        }


    }

    companion object {
        /**
         * Builds a feed-kind instance. Its targetUserId will read as 0 in initBeforeView.
         */
        fun newInstanceByValue(value: String): DynamicChildFragment {
            val args = Bundle()
            args.putString("value", value)
            args.apply {
                val fragment = DynamicChildFragment()
                fragment.arguments = this
                return fragment
            }
        }

        /**
         * Builds a per-user instance. Its value is null, so onLazyInitView does not load it.
         */
        fun newInstanceByUserId(targetUserId: Long): DynamicChildFragment {
            val args = Bundle()
            args.putLong("targetUserId", targetUserId)
            args.apply {
                val fragment = DynamicChildFragment()
                fragment.arguments = this
                return fragment
            }
        }
    }

}
