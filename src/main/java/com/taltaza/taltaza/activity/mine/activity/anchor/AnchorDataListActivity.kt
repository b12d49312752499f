/*
 * Shows the current user's anchor data as a list. initData loads once with a progress dialog, and
 * pulling the refresh layout loads again without one; load-more is turned off in initView.
 * queryList posts the user id to queryAnchorData through an EasyHttp client built with a Gson
 * converter. On a good result it replaces the contents of dataList, the same list the adapter was
 * built with, and then notifies the adapter.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.AnchorDataListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.anchor.AnchorDataVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult

import retrofit2.converter.gson.GsonConverterFactory

import com.zhouyou.http.exception.ApiException
import unnamed.ApiService
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 主播端数据界面
 */
class AnchorDataListActivity: BaseActivity() {
    private var adapter: AnchorDataListAdapter? = null
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing it.
     */
    private val dataList = ArrayList<AnchorDataVo>()
    private var pageNum = 1

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "我的数据"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                pageNum = 1
                queryList(false,false)
            }
        })
    }

    override fun initView() {
        adapter = AnchorDataListAdapter(dataList)
        RecyclerViewHelper.initRecyclerViewV(activity,findViewById(R.id.mRecyclerView),adapter)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun initData() {
        queryList(true,true)
    }

    /**
     * 查询主播个人数据
     */
    private fun queryList(isShowProgress: Boolean, isCancel: Boolean){
        val param = JSONObject()
        param.put("userId",PreferenceHelper.userIdStr())
        // A new client with a Gson converter is built on each call.
        val wrapper=EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        // isShowProgress and isCancel go straight to ProgressSubscriber; initData passes true for
        // both, a pull-to-refresh false for both.
        wrapper.call(wrapper.create(ApiService::class.java).queryAnchorData(param))?.subscribe(object : ProgressSubscriber<ApiResult<List<AnchorDataVo>>>(this@AnchorDataListActivity,progressDialogSupplier,isShowProgress,isCancel){
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // Same finishRefresh() call as in onNext, so failure and success leave the refresh
                // layout in the same state.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
            override fun onNext(result: ApiResult<List<AnchorDataVo>>) {
                // When ResultChecker rejects the code and message, the refresh ends and the old
                // list stays on screen.
                if (!ResultChecker.check(result.code, result.msg)) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    return
                }
                val data = result.data
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // Replaces rather than appends, so a refresh leaves exactly the returned
                    // items, e.g. 5 old rows and 3 returned rows give 3.
                    dataList.clear()
                    dataList.addAll(data)
                    adapter?.notifyDataSetChanged()
            }
        })

    }


    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_anchor_data
    }
}
