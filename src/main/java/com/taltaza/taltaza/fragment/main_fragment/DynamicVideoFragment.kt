/*
 * Shows a grid of short videos that are fetched from the server one page of 20 at a time and kept
 * in a list shared with the adapter. loadVideos sends the request and passes each reply to
 * onVideosLoaded, which can also be fed from outside through the LiveDataBus key
 * "dynamicVideoData". A what of 1 replaces the list and any other value appends to it.
 * Pull-to-refresh and login events reset paging to page 1, while load-more asks for the page that
 * onVideosLoaded last advanced to. Tapping an item posts a copy of the list on "shortVideoData"
 * and opens ShortVideoActivity at that position.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.activity.ShortVideoActivity
import com.taltaza.taltaza.activity.home.adapter.DynamicVideoAdapter
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import com.taltaza.taltaza.model.view_model.LiveDataBus
import com.taltaza.taltaza.model.view_model.ShortVideoModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.fragment_dynamic_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RequestParams
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import unnamed.ApiService

/**
 * 动态视频
 */
class DynamicVideoFragment : BaseFragment() {

    /**
     * Null until initView runs, so the adapter?. calls in setListener do nothing before then.
     */
    private var adapter: DynamicVideoAdapter? = null

    /**
     * The adapter holds this same instance, so it is changed in place and then
     * notifyDataSetChanged redraws it.
     */
    private val dataList = ArrayList<ShortVideoBean>()//数据列表

    /**
     * Next page to request. It starts at 1 and grows only when a full page of 20 arrives.
     */
    private var pageNum = 1

    /**
     * Raw, unfiltered last page from the network. Item clicks are ignored while it is null, which
     * is the case until loadVideos succeeds, even if data came in through LiveDataBus.
     */
    private var videoList: List<ShortVideoBean>? = null

    companion object {
        fun newInstance(): DynamicVideoFragment {
            return DynamicVideoFragment()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_dynamic_video
    }

    override fun initView() {
        adapter = DynamicVideoAdapter(dataList)
        adapter?.setEmptyView(
            R.layout.layout_empty, mRecyclerView.parent as ViewGroup
        )
        RecyclerViewHelper.initRecyclerViewG(mActivity, mRecyclerView, adapter, 2)
    }

    override fun noWork(view: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in setTitle, so this checks before unregistering.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginRefUserFragment(model: LoginRefUserFragment) {
        // A login resets paging and reloads page 1 as a refresh, without a progress dialog.
        pageNum = 1
        loadVideos(1, pageNum, false, false)

    }


    override fun initData() {
        // Tied to this fragment's lifecycle; a posted model's what and data take the same path as
        // a network reply.
        LiveDataBus.getInstance()
            .width("dynamicVideoData", ShortVideoModel().javaClass)
            .observe(this, object : Observer<ShortVideoModel> {
                override fun onChanged(t: ShortVideoModel?) {
                    t?.let {
                        onVideosLoaded(t.what, t.data)
                    }
                }
            })
        // The first load shows a cancellable progress dialog.
        loadVideos(1, pageNum, true, true)
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                pageNum = 1
                loadVideos(1, pageNum, false, false)
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // what = 2 appends, and pageNum was already advanced by the previous successful
                // load.
                loadVideos(2, pageNum, false, false)
            }

        })
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Drops rapid repeated taps.
                if (FastClickUtil.isFastClick())
                    return
                if (PreferenceHelper.isLogin()) {
                    videoList?.let {
                        val model = ShortVideoModel()
                        model.what = 1
                        // The copy keeps the posted list apart from later changes to dataList, and
                        // position indexes this filtered list.
                        model.data = ArrayList(dataList)
                        LiveDataBus.getInstance()
                            .width("shortVideoData", ShortVideoModel().javaClass)
                            .postValue(model)
                        val bundle = Bundle()
                        bundle.putInt("position", position)
                        com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, ShortVideoActivity::class.java)
                    }
                } else {
                    com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }

        })
    }

    override fun setTitle() {
        EventBus.getDefault().register(this)
    }

    /**
     * 获取短视频列表
     */
    private fun loadVideos(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        val jsonObject = JSONObject()
        jsonObject["pageNum"] = pageNum
        jsonObject["pageSize"] = 20
        // The user id is sent encrypted in the "data" field.
        jsonObject["data"] = RequestParams.encrypt(PreferenceHelper.userId())
        val build = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        build.call(build.create(ApiService::class.java).getVideoList(jsonObject))
            ?.subscribe(object :
                ProgressSubscriber<ApiResult<List<ShortVideoBean>>>(
                    mContext, mProgressDialog, isShowProgress, isCancel
                ) {
                override fun onNext(t: ApiResult<List<ShortVideoBean>>) {
                    // Kept before filtering; onVideosLoaded drops hidden items itself.
                    videoList = t.data
                    onVideosLoaded(what, t.data)
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    // Stops whichever indicator this request started; for other what values
                    // neither indicator is touched.
                    if (what == 1) {
                        refreshLayout.finishRefresh()
                    } else if (what == 2) {
                        refreshLayout.finishLoadMore()
                    }
                }

            })

    }

    /**
     * The full-page test counts the unfiltered list, so hidden items don't end paging. For
     * example, with what = 1 and 25 items, 3 of them hidden, dataList gets 22, pageNum goes from 1
     * to 2 and load-more is enabled. If list is null, a refresh still clears the list and stops
     * the refresh indicator.
     */
    fun onVideosLoaded(what: Int, list: List<ShortVideoBean>?) {
        if (what == 1) {
            refreshLayout.finishRefresh()
            dataList.clear()
            list?.let {
                dataList.addAll(it.filter { it.dataHidden!=1 })
                // 20 matches the pageSize sent in loadVideos, so a shorter page means the server
                // has no more.
                if (it.size >= 20) {
                    ++pageNum
                    refreshLayout.setEnableLoadMore(true)
                } else {
                    // Fewer than 20 items means the last page has been reached, so load-more shows
                    // that there is no more data.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        } else {
            list?.let {
                dataList.addAll(it.filter { it.dataHidden!=1 })
                if (it.size >= 20) {
                    ++pageNum
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

}
