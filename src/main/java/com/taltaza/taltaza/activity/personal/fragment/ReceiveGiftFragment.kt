/*
 * Lists the gifts a user has received, fetched from a server and shown in a RecyclerView. A caller
 * builds the fragment through newInstance, which stores the user id in its arguments. initListener
 * copies that id into userId, and the first lazy init calls refresh, which requests page one with
 * ten items. A successful response replaces the shared giftList that the adapter displays, and
 * both success and error stop the pull-to-refresh animation on the host activity's layout.
 */
package com.taltaza.taltaza.activity.personal.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.personal.adapter.PersonalGiftAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.GiftVo
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.model.ApiResult
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.ApiService
import unnamed.RequestParams

/**
 * 收到的礼物
 */
class ReceiveGiftFragment : BaseFragment() {

    /**
     * Looked up on the host activity rather than on this fragment's view, so it stays null if the
     * activity has no view with that id, and the safe calls then skip finishing the refresh.
     */
    private var mRefreshLayout: RefreshLayout? = null
    private var userId: Long = 0
    private var adapter: PersonalGiftAdapter? = null
    /**
     * The adapter holds this same instance, so results are written into it in place; replacing the
     * field would leave the adapter showing the old list.
     */
    private val giftList: ArrayList<GiftVo> = ArrayList()
    private var pageNum = 1

    companion object {
        fun newInstance(userId: Long): ReceiveGiftFragment {
            val bundle = Bundle()
            bundle.putLong("userId", userId)
            val fragment = ReceiveGiftFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_gift
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        mRefreshLayout = activity?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        adapter = PersonalGiftAdapter(giftList)
        // The empty layout is attached to the RecyclerView's parent and is shown while giftList
        // has no items.
        adapter?.setEmptyView(R.layout.layout_empty,requireView().findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(activity, requireView().findViewById(R.id.mRecyclerView), adapter)
    }

    override fun initListener() {
        arguments?.let {
            // Falls back to 0 when no id was passed; queryList encrypts whatever userId holds when
            // it runs.
            userId = it.getLong("userId",0)
        }
    }

    override fun initData() {

    }

    override fun initBeforeView() {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        refresh()
    }

    override fun setNetworkErrorView(view: View) {

    }

    fun refresh() {
        pageNum = 1
        queryList(1, pageNum)
    }

    /**
     * 分页获取用户收到的礼物
     */
    private fun queryList(type: Int, pageNum: Int) {
        val jsonObject = JSONObject()
        // The user id is sent encrypted under "data", beside the plain paging fields.
        jsonObject["data"] = RequestParams.encrypt(userId)
        jsonObject["pageNum"] = pageNum
        jsonObject["pageSize"] = 10
        val request = com.zhouyou.http.EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        request.call(request.create(ApiService::class.java).queryGiftList(jsonObject))?.subscribe(object :
                    ProgressSubscriber<ApiResult<List<GiftVo>>>(
                        activity, progressDialogSupplier,
                        false,
                        false
                    ) {

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                        mRefreshLayout?.finishRefresh()
                    }

                    override fun onNext(response: ApiResult<List<GiftVo>>) {
                        mRefreshLayout?.finishRefresh()
                        // A null data field leaves the current list and display untouched.
                        // Otherwise, for example, a page of 10 items replaces whatever was shown
                        // before.
                        response.data?.let { list ->
                            giftList.clear()
                            giftList.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                })
    }
}
