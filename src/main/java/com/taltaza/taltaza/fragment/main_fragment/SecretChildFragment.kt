/*
 * Shows a paged list of DynamicBean items fetched with
 * DynamicTalkService.queryDynamicListBySearch, filtered by the "value" and "secret" arguments, and
 * drops rows when LiveDataBusX reports them deleted. initData reads the arguments and initView
 * binds SecretAdapter to mList. setListener wires pull-to-refresh, load-more and row clicks, and
 * onLazyInitView makes the first request and subscribes to the bus. Every fetch goes through
 * queryList, which replaces mList on a refresh or appends to it on load-more, then redraws the
 * adapter. mList is shared by the adapter, the bus observer and queryList, and pageNum holds the
 * page that the next load-more asks for.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.SecretAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.view_model.BusDynamicModel
import com.taltaza.taltaza.model.view_model.LiveDataBusX
import unnamed.DynamicTalkService
import com.taltaza.taltaza.utils.DynamicUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_secret_child.*
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SecretChildFragment : BaseFragment() {

    private var mAdapter: SecretAdapter? = null
    /**
     * Starts at 1, is set back to 1 by each refresh result, and goes up by one after each page of
     * 20 or more items.
     */
    private var pageNum = 1
    /**
     * The service is created only when dynamicPresenter is first read.
     */
    private val dynamicPresenterLazy: Lazy<DynamicTalkService> = lazy { DynamicTalkService() }
    private val dynamicPresenter get() = dynamicPresenterLazy.value
    /**
     * This same instance is handed to SecretAdapter, so the list only updates on screen when a
     * change here is followed by a notify call.
     */
    private val mList = arrayListOf<DynamicBean>()
    /**
     * Filled from the arguments in initData and passed unchanged to every search request; stays
     * null if the argument is missing.
     */
    private var value: String? = null
    private var secret: String? = null

    companion object {
        /**
         * The keys "value" and "secret" written here are the ones initData reads back.
         */
        fun newInstance(value: String?, secret: String): SecretChildFragment {
            val fragment = SecretChildFragment()
            val args = Bundle()
            args.putString("value", value)
            args.putString("secret", secret)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first load counts as a refresh (what is 1), so the result replaces mList rather than
        // being appended to it.
        queryList(1, pageNum)
        LiveDataBusX.getInstance()
                .width("BusDynamicModel", BusDynamicModel().javaClass)
                .observe(this, Observer {
                    // Only events with dataType 1, a non-null nonzero id and a matching row in
                    // mList are acted on, and only the delete flag changes anything; all other
                    // events are ignored.
                    if (it != null && it.dataType == 1) {
                        if (it.id != null && it.id != 0L) {
                            val position = mList.indexOfFirst { item -> item.id == it.id }

                            if (position != -1) {
                                if (it.isIs_delete) {
                                    // The item is removed from mList at the same index that
                                    // notifyItemRemoved reports, which keeps the adapter's
                                    // positions in step with the list. Removing the last row
                                    // refreshes the whole adapter, since its empty view then shows.
                                    mList.removeAt(position)
                                    if (mList.isEmpty()) mAdapter?.notifyDataSetChanged()
                                    else mAdapter?.notifyItemRemoved(position)
                                }
                            }

                        }
                    }
                })
    }

    override fun setTitle() {
    }


    override fun initView() {


        mAdapter = SecretAdapter(mList)
        // The empty layout is inflated into the RecyclerView's parent and shows whenever mList has
        // no items.
        mAdapter?.setEmptyView(
                R.layout.layout_empty,
                mRecyclerView.parent as ViewGroup
        )

        RecyclerViewHelper.initRecyclerViewV(mActivity, mRecyclerView, mAdapter)
    }

    override fun initData() {
        arguments?.let {
            value = it.getString("value", null)
            secret = it.getString("secret", null)
        }
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh always asks for page 1; pageNum is reset when it arrives, so later full
                // pages count up from there.
                queryList(1, 1)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // This uses the stored pageNum; after a first page of 20 items it is 2.
                queryList(2, pageNum)
            }
        })

        // FastClickUtil drops taps that come too soon after the previous one; a row tap opens the
        // secret screen for that item's id.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (!FastClickUtil.isFastClick()) {
                (adapter.getItem(position) as DynamicBean).run {
                    DynamicUtils.startSecretActivity(this.id)
                }
            }
        })

        mAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (!FastClickUtil.isFastClick()) {
                (adapter.getItem(position) as DynamicBean).run {
                    // commentView passes true as the extra argument, commentImage behaves like a
                    // row tap, and taps on any other child view do nothing.
                    when (view.id) {
                        R.id.commentView -> {
                            DynamicUtils.startSecretActivity(this.id, true)
                        }
                        R.id.commentImage -> {
                            DynamicUtils.startSecretActivity(this.id)
                        }
                    }
                }
            }
        })


    }

    override fun noWork(view: View?) {
    }

    // what: 1 = refresh, 2 = load more
    private fun queryList(what: Int, pageNum: Int) {

        // The pageNum parameter shadows the field, which is why the field is written below through
        // this@SecretChildFragment.
        dynamicPresenter.queryDynamicListBySearch(
                pageNum,
                value,
                secret,
                object : SimpleCallBack<ArrayList<DynamicBean>>() {
                    override fun onError(e: ApiException) {
                        ToastUtils.showShort(e.message)
                        // what selects which end call is made on failure: 2 (load more) calls finishLoadMore(),
                        // anything else calls finishRefresh().
                        if (what == 2) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishRefresh()
                        }
                    }

                    override fun onSuccess(result: ArrayList<DynamicBean>) {
                        // Results are applied on the UI thread of the host activity; if the
                        // fragment is no longer attached, activity is null and the result is
                        // dropped.
                        activity?.runOnUiThread {
                            if (what == 1) {
                                refreshLayout?.finishRefresh()
                                mList.clear()
                                mList.addAll(result)
                                this@SecretChildFragment.pageNum = 1

                                // A page of 20 or more counts as full, so the next page number is
                                // stored. For example, page 1 returning 20 items sets pageNum to 2
                                // and the next load-more asks for page 2. A shorter page leaves
                                // pageNum unchanged and calls finishLoadMoreWithNoMoreData().
                                if (result.size >= 20) {
                                    this@SecretChildFragment.pageNum++
                                    refreshLayout.setEnableLoadMore(true)
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                // Load-more appends to the list. For example, 20 items from page 2
                                // set pageNum to 3, while 7 items leave pageNum at 2 and mark the
                                // list as having no more data.
                                mList.addAll(result)

                                if (result.size >= 20) {
                                    this@SecretChildFragment.pageNum++
                                    refreshLayout.finishLoadMore()
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            }
                            // Both branches end with a full redraw, so the adapter always matches
                            // mList after a successful fetch.
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                })
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_secret_child
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
