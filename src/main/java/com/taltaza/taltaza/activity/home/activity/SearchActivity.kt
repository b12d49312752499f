/*
 * Runs the search screen. On start it loads a label dictionary into a tag flow layout and one page
 * of recommended users into a three-column grid. A user search starts from the text box, a tapped
 * tag or an incoming "value" extra, and its results fill a vertical list 20 at a time, with
 * load-more for later pages. Two fields link the calls: searchData holds the last query, and
 * pageNum holds the next page to fetch, reset to 1 on each new search. setListener attaches
 * adapter handlers through the adapters built in initView, so initView must run first or the safe
 * calls skip those handlers.
 */
package com.taltaza.taltaza.activity.home.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.adapter.HotRecommendUserAdapter
import com.taltaza.taltaza.activity.home.adapter.SearchUserAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.BaseUserInfoAbstract
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.home.HomePageVo
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.subsciber.ProgressSubscriber
import io.reactivex.Observable
import io.reactivex.Observer
import com.jakewharton.rxbinding2.view.RxView
import unnamed.CommPresenter
import unnamed.RequestParams
import com.zhouyou.http.exception.ApiException
import unnamed.RequstCallBack
import com.taltaza.taltaza.utils.ResultChecker
import unnamed.ApiService
import java.util.concurrent.TimeUnit

// 搜索页面
class SearchActivity : BaseActivity(), OnLoadMoreListener{
    /**
     * Last query from the search button or a tag; onLoadMore only fetches more pages while this is
     * non-empty.
     */
    private var searchData: String? = null
    private var hotRecommendUserAdapter: HotRecommendUserAdapter? = null
    private var searchUserAdapter: SearchUserAdapter? = null
    /**
     * Lazy, so the presenter is created only when requestLabel first uses it.
     */
    private val commPresenter: CommPresenter by lazy { CommPresenter() }
    /**
     * Next page for searchUsers; it is set back to 1 before each new search and raised only after
     * a full page. getHotRecommend also reads it at startup, while it is still 1.
     */
    private var pageNum = 1

    /**
     * These lists are handed to the adapters, so they are changed in place and followed by a
     * notify call, never replaced.
     */
    private val mListHotUser = ArrayList<HomePageVo>()//热门推荐
    private val mListSearchUser = ArrayList<UserHomePageInfoVo>()
    private val labels = ArrayList<SysDictEntity>()

    override fun setTitle() {

    }
    override fun isOpenNoWork(): Boolean {
        return true
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_search
    }


    /**
     * Fetches nine users, filling three rows of the three-column grid, and appends them; the third
     * subscriber argument sits where getUserByLabel passes isShowProgress, so no progress dialog
     * appears here.
     */
    private fun getHotRecommend() {
        val params = JSONObject()
        params["pageNum"] = pageNum
        params["pageSize"] = 9
        val retrofit = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        retrofit.call(retrofit.create(ApiService::class.java).hotRecommend(params))?.subscribe(object : ProgressSubscriber<ApiResult<List<HomePageVo>>>(this@SearchActivity, mProgressDialog, false, true) {
            override fun onError(t: ApiException) {
                super.onError(t)
            }

            override fun onNext(data: ApiResult<List<HomePageVo>>) {
                if (ResultChecker.check(data.code, data.msg)) {
                    // Appends rather than replaces, so a second call would repeat entries;
                    // initData calls it once.
                    mListHotUser.addAll(data.data)
                    hotRecommendUserAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /** 以下为匹配标签 */
    private fun requestLabel() {
        val key = SysDictEntityEnum.LABEL.key
        // The presenter hands back the request Observable through onRequest, and the subscription
        // happens there; the cast lets the typed ApiResult subscriber accept the Observable<Any?>.
        commPresenter.getConfigList(1, key, object : RequstCallBack {
            override fun onRequest(requestCode: Int, ck: Observable<Any?>?) {
                ck?.subscribe(object : ProgressSubscriber<ApiResult<List<SysDictEntity>?>>(this@SearchActivity, mProgressDialog, true, true) {
                    override fun onError(t: ApiException) {
                        super.onError(t)
                    }

                    override fun onNext(dataResponse: ApiResult<List<SysDictEntity>?>) {
                        if (ResultChecker.check(dataResponse.code, dataResponse.msg)) {
                            val listTemp = dataResponse.data
                            // Null data leaves the tag list unchanged and skips the rebuild.
                            if (listTemp != null) {
                                labels.addAll(listTemp)
                                setTag()
                            }
                        }
                    }
                } as Observer<Any?>)

            }
        })
    }

    /**
     * Rebuilds the flow layout from labels by setting a new adapter each time; each view reads
     * labels[position] rather than the passed item.
     */
    private fun setTag() {
        autoFlowLayout.removeAllViews()
        autoFlowLayout.setAdapter(object : TagAdapter<SysDictEntity>(labels) {
            override fun getView(parent: FlowLayout?, position: Int, s: SysDictEntity?): View {
                // Inflating with the parent and false gives correct layout params without
                // attaching, since the flow layout adds the returned view itself.
                val tvTag = LayoutInflater.from(activity).inflate(R.layout.item_tag, parent, false) as TextView
                tvTag.text = "${labels[position].value}"

                return tvTag
            }
        })
    }


    override fun initView() {
        // Pull-to-refresh is off; only the load-more footer is used for paging.
        refreshLayout.setEnableRefresh(false)
        //加载热门推荐
        hotRecommendUserAdapter = HotRecommendUserAdapter(((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f)) / 3),mListHotUser)
        RecyclerViewHelper.initRecyclerViewG(activity, mRecyclerView, hotRecommendUserAdapter, 3)

        searchUserAdapter = SearchUserAdapter(mListSearchUser)
        RecyclerViewHelper.initRecyclerViewV(activity, mRecyclerViewUser, searchUserAdapter)
    }

    override fun initData() {
        requestLabel()
        getHotRecommend()
        // A non-empty "value" extra fills the box and runs a fresh search (what = 1, page 1).
        // searchData is not set on this path.
        if (intent.extras != null) {
            val data = intent.extras!!.getString("value", null)
            if (!TextUtils.isEmpty(data)) {
                // Both result views are hidden before the request; onNext then shows either the
                // empty state or the list.
                rel_search_empty.visibility = View.GONE
                refreshLayout.visibility = View.GONE
                et_content.setText(data)
                getUserByLabel(1, pageNum, data, true, true)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // Touches hide the keyboard and return false, so scrolling and clicks below still get the
        // event.
        rel_default_search.setOnTouchListener { v, event ->
            KeyboardUtils.hideSoftInput(et_content)
            false
        }
        mRecyclerViewUser.setOnTouchListener { v, event ->
            KeyboardUtils.hideSoftInput(et_content)
            false
        }
        // A tapped tag becomes the query, the cursor moves to its end, and a fresh search starts
        // from page 1; returning true marks the tap handled.
        autoFlowLayout.setOnTagClickListener { view, position, parent ->
            val data = labels[position]
            searchData = data.value
            et_content.setText("$searchData")
            et_content.setSelection(et_content.text.toString().length)
            pageNum = 1
            getUserByLabel(1, pageNum, searchData, isShowProgress = true, isCancel = true)
            true
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the box hides both the empty state and the result list. setText with a
                // tag value never reaches this branch because the text is non-empty.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    rel_search_empty.visibility = View.GONE
                    refreshLayout.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // throttleFirst keeps only the first click in each 2-second window, and the query has
        // every space removed. For example, " a b " becomes "ab".
        RxView.clicks(iv_search).throttleFirst(2, TimeUnit.SECONDS).subscribe({
            KeyboardUtils.hideSoftInput(et_content)
            searchData = et_content.text.toString().trim().replace(" ", "")
            if (!TextUtils.isEmpty(searchData)) {
                    pageNum = 1
                    getUserByLabel(1, pageNum, searchData, isShowProgress = true, isCancel = true)
            } else {
                ToastUtils.showLong("请输入搜索昵称")
            }
        })
        refreshLayout.setOnLoadMoreListener(this)

        // Child taps open the profile (avatar) or follow the user (tv_like). The FastClickUtil
        // check drops rapid repeat taps.
        searchUserAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemChildClickListener
            view.run {
                val data = adapter.getItem(position) as UserHomePageInfoVo
                when (id) {
                    R.id.iv_userImg -> {
                        ProfileActivityUtils.startProfileActivity(data.userId)
                    }
                    R.id.tv_like -> {
                        LikeViewUtils.insertUserFollowers(mProgressDialog, adapter, position, data)
                    }
                }
            }
        }
        searchUserAdapter?.setOnItemClickListener { adapter, _, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemClickListener
            val buia: BaseUserInfoAbstract = adapter.getItem(position) as UserHomePageInfoVo
            ProfileActivityUtils.startProfileActivity(buia!!.userId)
        }
        hotRecommendUserAdapter?.setOnItemClickListener { adapter, _, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemClickListener
            val data = adapter.getItem(position) as HomePageVo
            ProfileActivityUtils.startProfileActivity(data.userId)
        }
    }

    /**
     * 刷新加载更多
     *
     * @param refreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more runs only after a query exists; it uses what = 2, so results are appended.
        if (!TextUtils.isEmpty(searchData)) {
            getUserByLabel(2, pageNum, searchData, isShowProgress = true, isCancel = true)
        }
    }

    /**
     * 查找标签用户列表
     */
    private fun getUserByLabel(what: Int, page: Int, label: String?, isShowProgress: Boolean, isCancel: Boolean) {
        // what = 1 replaces the result list and sets visibility; what = 2 appends a page and ends
        // the load-more footer. Pages hold 20 items.
        val params = JSONObject()
        // The label is sent as typed.
        params["data"] = RequestParams.encode(label)
        params["pageNum"] = page
        params["pageSize"] = 20
        val retrofit = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        retrofit.call(retrofit.create(ApiService::class.java).searchUsers(params))?.subscribe(object : ProgressSubscriber<ApiResult<List<UserHomePageInfoVo>>>(this@SearchActivity, mProgressDialog, isShowProgress, isCancel) {
            override fun onError(t: ApiException) {
                super.onError(t)
                ToastUtils.showShort(t.message)
                // Only a load-more request ends the footer on error; a fresh search leaves the
                // views as they were.
                if (what == 2) {
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onNext(dataResponse: ApiResult<List<UserHomePageInfoVo>>) {
                    // A rejected result code leaves the list untouched; for load-more, the footer
                    // is ended before returning.
                    if (!ResultChecker.check(dataResponse.code, dataResponse.msg)) {
                        if (what == 2) {
                            refreshLayout.finishLoadMore()
                        }
                        return
                    }
                    val listData = dataResponse.data
                    if (what == 1) {
                        refreshLayout?.finishRefresh()
                        mListSearchUser.clear()
                        mListSearchUser.addAll(listData)

                        // An empty first page shows the empty state instead of the list.
                        if (mListSearchUser.size == 0) {
                            rel_search_empty.visibility = View.VISIBLE
                            refreshLayout.visibility = View.GONE
                        } else {
                            refreshLayout.visibility = View.VISIBLE
                            rel_search_empty.visibility = View.GONE
                            // A full page of 20 means more may follow, so pageNum advances. If the
                            // first search returns 20 items, pageNum becomes 2 and the next
                            // load-more asks for page 2. If it returns 15, the footer shows no
                            // more data and pageNum stays at 1.
                            if (listData.size >= 20) {
                                pageNum++
                                refreshLayout.setEnableLoadMore(true)
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    } else {
                        // Appended pages follow the same rule: another 20 moves pageNum to 3, and
                        // fewer ends paging.
                        mListSearchUser.addAll(listData)
                        if (listData.size >= 20) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }

                    }
                    // One notify after either branch redraws the whole list.
                    searchUserAdapter?.notifyDataSetChanged()

            }
        })
    }
}
