/*
 * Shows a paged two-column grid of users of one list type, fetched 20 at a time, and opens a
 * user's profile on tap. Pull-to-refresh is handled by the parent HomeFragment's layout, captured
 * in initView, while this fragment's own layout only does load-more. queryList sends the request,
 * and QueryListSubscriber passes the result to runnables on the UI thread. These replace or extend
 * the shared list, move pageNum and close the matching indicator, chosen by `what`.
 */
package com.taltaza.taltaza.activity.home.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.adapter.HomeUserAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.HomeUserBean
import com.taltaza.taltaza.fragment.main_fragment.HomeFragment
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.ProgressSubscriber
import kotlinx.android.synthetic.main.fragment_home_user.*
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiService

class HomeUserFragment : BaseFragment(), OnLoadMoreListener {
    private var parentRefreshLayout: RefreshLayout? = null
    private var listType: String? = null
    /**
     * Read from the arguments: 0 loads in initData, while any other value, null included, waits
     * for onLazyInitView.
     */
    private var index: Int? = 0
    /**
     * Next page to request on load-more; only SuccessRunnable changes it.
     */
    private var pageNum = 1

    private var adapter: HomeUserAdapter? = null
    /**
     * Backing list handed to the adapter; it is changed only inside SuccessRunnable, which then
     * calls notifyDataSetChanged.
     */
    private val list = ArrayList<HomeUserBean>()

    override fun initView() {
        // Requires the fragment to be hosted inside a HomeFragment, since the cast throws
        // otherwise.
        val fragment = parentFragment as HomeFragment
        parentRefreshLayout = fragment.refreshLayout

        // Pull-down is left to the parent layout, so this layout only offers load-more.
        refreshLayout.setEnableRefresh(false)

        adapter = HomeUserAdapter(list)
        adapter?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        // The last argument gives the grid its two columns.
        RecyclerViewHelper.initRecyclerViewG(activity, mRecyclerView, adapter, 2)
    }

    override fun initData() {
        listType = arguments?.getString("type")
        index = arguments?.getInt("index", 0)
        // The fragment with index 0 loads as soon as its data is set up; the others defer to lazy
        // init.
        if (index == 0) {
            refreshLayout(false, false)
        }
    }

    override fun setListener() {
        refreshLayout.setOnLoadMoreListener(this)

        adapter?.setOnItemClickListener{
            adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->

            if (FastClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }

            val bean: HomeUserBean = adapter.getItem(position) as HomeUserBean

            ProfileActivityUtils.startProfileActivity(bean.userId)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the page stored in the field, which a full previous page has already advanced.
        queryList(2, pageNum, false, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (index != 0) {
            refreshLayout(false, false)
        }
    }

    fun refreshLayout(isShowProgress: Boolean, isCancel: Boolean) {
        // Clears an earlier no-more-data state so load-more works again after reaching the last
        // page.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
        // The reload asks for page 1; pageNum is reset to 1 only when that page arrives, and only
        // advanced after a full page arrives.
        queryList(1, 1, isShowProgress, isCancel)
    }

    // what: 1 reloads the first page, 2 appends the next page
    private fun queryList(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        val jsonObject = JSONObject()
        val map = HashMap<String, Any?>()
        map["type"] = listType
        map["userId"] = PreferenceHelper.userIdStr()
        jsonObject["data"] = map
        jsonObject["pageNum"] = pageNum
        jsonObject["pageSize"] = 20

        // A new client with a Gson converter is built for every request.
        val http = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        http.call(
            http.create(ApiService::class.java)
                .queryUserList(jsonObject)
        )?.subscribe(QueryListSubscriber(what, isShowProgress, isCancel, activity))
    }

    inner class QueryListSubscriber(
        private val what: Int,
        private val isShowProgress: Boolean,
        private val isCancel: Boolean,
        context: Context?
    ) : ProgressSubscriber<ApiResult<List<HomeUserBean>>>(
        context,
        progressDialogSupplier,
        isShowProgress,
        isCancel
    ) {
        /**
         * After the base handling, the error toast and indicator closing are moved to the UI
         * thread.
         */
        override fun onError(e: ApiException) {
            super.onError(e)
            activity?.runOnUiThread(ErrorRunnable(e))
        }

        inner class ErrorRunnable(private val e: ApiException) : Runnable {
            override fun run() {
                ToastUtils.showShort(e.message)
                // A failed append closes the load-more footer as failed; a failed reload only
                // stops the parent's refresh spinner.
                if (what == 2) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                } else {
                    parentRefreshLayout?.finishRefresh()
                }
            }
        }

        override fun onNext(result: ApiResult<List<HomeUserBean>>) {
            // On a rejected result the list is left unchanged and only the indicator for this
            // request type is closed.
            if (!ResultChecker.check(result.code, result.msg)) {
                if (what == 2) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                } else {
                    parentRefreshLayout?.finishRefresh()
                }
                return
            }
            activity?.runOnUiThread(SuccessRunnable(result))
        }

        inner class SuccessRunnable(private val result: ApiResult<List<HomeUserBean>>) : Runnable {
            override fun run() {
                val data = result.data

                if (what == 1) {
                    parentRefreshLayout?.finishRefresh()

                    // A reload replaces the whole list with the first page.
                    list.clear()
                    list.addAll(data)
                    // For example, a first page of 20 items sets pageNum to 2 so the next
                    // load-more asks for page 2, while 7 items leaves it at 1 and marks that there
                    // is no more data.
                    pageNum = 1
                    if (data.size >= 20) {
                        pageNum++
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Load-more appends, and a full page of 20 advances pageNum; a shorter page
                    // ends paging until the next reload.
                    list.addAll(data)
                    if (data.size >= 20) {
                        pageNum++
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.finishLoadMore()
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.finishLoadMoreWithNoMoreData()
                    }
                }

                // Rebinds the whole grid after either path.
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun noWork(view: View) {}

    override fun getLayoutID(): Int {
        return R.layout.fragment_home_user
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setTitle() {}

    companion object {
        /**
         * Stores type and index as arguments so initData can read them after the fragment is
         * created.
         */
        fun newInstance(type: String, index: Int): HomeUserFragment {
            val args = Bundle()
            args.putString("type", type)
            args.putInt("index", index)
            val fragment = HomeUserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
