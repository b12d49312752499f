/*
 * Shows a paged list of UserAngelBean rows for the user id given to newInstance. It also fills a
 * panel in the host activity with one UserAngelBean's number and two avatars. On lazy init it
 * loads page 1 of the list and, separately, the single bean. Pages of ten are appended through
 * this fragment's refreshLayout, while reloads are finished on the activity's refreshLayout. mList
 * is shared by reference with the adapter, and pageNum is advanced by queryList. Visibility
 * callbacks hide the activity panel or redraw it from the cached bean.
 */
package com.taltaza.taltaza.activity.personal.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.personal.adapter.UserAngelListAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.UserAngelBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.GlideUtils
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.fragment_user_angel.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.ApiService
import unnamed.RequestParams
import com.taltaza.taltaza.utils.ResultChecker
import kotlin.math.abs

class UserAngelListFragment : BaseFragment(), OnLoadMoreListener {

    /**
     * Read from the "userId" argument in initData; stays 0 if there are no arguments.
     */
    private var userId: Long = 0

    /**
     * Next page to request. Starts at 1, a successful refresh resets it, and only a successful page
     * response advances it, so a failed request retries the same page.
     */
    private var pageNum: Int = 1

    private var mAdapter: UserAngelListAdapter? = null

    /**
     * Cached result of requestAngel; refreshAngelView draws nothing while it is null.
     */
    private var userAngelBean: UserAngelBean? = null

    /**
     * The activity's SmartRefreshLayout, found in onLazyInitView; reload requests finish their
     * spinner here, and it is null if the activity has no such view.
     */
    private var parentRefreshLayout : RefreshLayout?=null
    private val hostActivity get() = mActivity
    private val hostContext get() = mContext

    /**
     * The adapter wraps this same list instance, so clearing or adding here followed by
     * notifyDataSetChanged updates the rows.
     */
    private val mList: ArrayList<UserAngelBean> = ArrayList()


    override fun getLayoutID(): Int {
        return R.layout.fragment_user_angel
    }

    override fun initView() {
        // Pull-to-refresh is off on this layout, which is used only for load-more; reloads go
        // through refresh().
        refreshLayout.setEnableRefresh(false)
        mAdapter = UserAngelListAdapter(mList)
        // The empty layout appears while mList is empty and is attached to the RecyclerView's
        // parent.
        mAdapter?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(hostContext, mRecyclerView, mAdapter)
    }

    override fun noWork(view: View) {
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            userId = bundle.getLong("userId")
        }
    }

    override fun setTitle() {
    }

    override fun setListener() {
        refreshLayout.setOnLoadMoreListener(this)
        mAdapter?.setOnItemChildClickListener(AngelItemClickListener)
    }

    /**
     * Reloads page 1 and clears the no-more-data state so load-more can fire again after a
     * previous last page.
     */
    fun refresh() {
        queryList(1, 1)
        refreshLayout?.setNoMoreData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        queryList(2, pageNum)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Looked up in the activity, not the fragment view, even though the id matches the
        // fragment's own refreshLayout.
        parentRefreshLayout=activity?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        refresh()

        // The list request and this request run independently, and either may finish first.
        requestAngel()
    }

    private fun requestAngel() {
        val params = com.alibaba.fastjson.JSONObject()
        params["targetUserId"] = userId
        // targetUserId is the user being viewed, and userId is the stored current user as a
        // string.
        params["userId"] = PreferenceHelper.userIdStr()

        val retrofit = com.zhouyou.http.EasyHttp.custom()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(Gson()))
                .build()
        val observable = retrofit.call(retrofit.create(ApiService::class.java).getUserAngel(params))
        observable?.subscribe(object : ProgressSubscriber<ApiResult<UserAngelBean>>(activity, progressDialogSupplier, false, false) {
            override fun onNext(result: ApiResult<UserAngelBean>) {
                // The bean is cached only when ResultChecker accepts the code; otherwise the panel
                // keeps its previous state.
                if (ResultChecker.check(result.code, result.msg)) {
                    userAngelBean = result.data
                    refreshAngelView()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun refreshAngelView() {

        userAngelBean?.let { angelBean ->
            activity?.let {act->
                act.runOnUiThread(object : Runnable {
                    override fun run() {
                        // These views live in the activity layout, so they are reached through
                        // hostActivity rather than the fragment's view.
                        hostActivity.findViewById<RelativeLayout>(R.id.rel_angel)?.run {
                            visibility = View.VISIBLE
                        }
                        with(hostActivity){
                            findViewById<TextView>(R.id.tv_angelNums)?.run {
                                // The sign is dropped, so an angelNum of -35 shows as 35.
                                text = "我们之间的亲密值为:${abs(angelBean.angelNum)}"
                            }
                            GlideUtils.getInstance().loadImage(hostContext, angelBean.avatar, findViewById<RoundedImageView>(R.id.iv_angel_avatar))
                            // The second avatar is the current user's, taken from preferences
                            // rather than the response.
                            GlideUtils.getInstance().loadImage(hostContext, PreferenceHelper.userAvatar(), findViewById<RoundedImageView>(R.id.iv_angel_avatar_self))
                        }
                    }
                })
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Hides the shared activity panel so it does not stay on screen for another page.
        hostActivity.findViewById<RelativeLayout>(R.id.rel_angel)?.run { visibility = View.GONE }
    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Redraws from the cached bean without a new request; it does nothing until requestAngel
        // has succeeded.
        refreshAngelView()
    }

    // what: 1 reloads the first page, 2 appends the next page
    private fun queryList(what: Int, page: Int) {
        val params = JSONObject()
        // The target user id is sent encrypted under "data"; the page size of 10 matches the
        // full-page checks below.
        params["data"] = RequestParams.encrypt(userId)
        params["pageNum"] = page
        params["pageSize"] = 10

        val retrofit = com.zhouyou.http.EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        val observable = retrofit.call(
                retrofit.create(
                                ApiService::class.java
                        )
                        .getUserAngelList(params)
        )
        observable?.subscribe(object : ProgressSubscriber<ApiResult<List<UserAngelBean>>>(activity, progressDialogSupplier, false, false) {
            override fun onNext(result: ApiResult<List<UserAngelBean>>) {
                // A rejected result only stops the spinner of the request that started it, leaving
                // mList and pageNum unchanged.
                if (!ResultChecker.check(result.code, result.msg)) {
                    if (what == 2) {
                        refreshLayout?.finishLoadMore(false)
                    } else {
                        parentRefreshLayout?.finishRefresh()
                    }
                    return
                }
                val data = result.data
                if (what == 1) {
                    parentRefreshLayout?.finishRefresh()
                    mList.clear()
                    mList.addAll(data)
                    pageNum = 1
                    // A full page means more may follow: a reload returning 10 rows sets pageNum
                    // to 2, while one returning 7 marks the end.
                    if (data.size >= 10) {
                        pageNum++
                        refreshLayout?.setEnableLoadMore(true)
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    mList.addAll(data)
                    // For example, with pageNum 2, a response of 10 rows makes the next request
                    // ask for page 3, and 4 rows stops further load-more.
                    if (data.size >= 10) {
                        refreshLayout?.finishLoadMore()
                        pageNum++
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
                // Runs for both paths, after mList has been cleared or extended.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                //结束刷新
                if (what == 2) {
                    refreshLayout?.finishLoadMore(false)
                } else {
                    parentRefreshLayout?.finishRefresh()
                }

            }
        })
    }

    companion object {
        /**
         * Stores the id under the same "userId" key that initData reads back.
         */
        fun newInstance(userId: Long): UserAngelListFragment {
            val bundle = Bundle()
            bundle.putLong("userId", userId)
            val fragment = UserAngelListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
