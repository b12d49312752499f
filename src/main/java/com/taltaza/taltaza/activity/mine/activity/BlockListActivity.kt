/*
 * Shows the current user's block list as a paged list and lets the user open a blocked user's
 * profile or lift the block. initData loads the first page with a progress dialog. Pull-to-refresh
 * and load-more both go through loadUserBlockList, which fills the shared userList and advances
 * pageNum when a full page of 20 comes back. The adapter wraps that same userList instance, so
 * each change to the list is followed by a notify call on the adapter. Lifting a block goes
 * through UserPresenter and deletes the row locally once the request succeeds.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.BlockListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult

import kotlinx.android.synthetic.main.activity_black.*

import retrofit2.converter.gson.GsonConverterFactory

import unnamed.RequestParams
import unnamed.ApiService
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zhouyou.http.callback.ProgressDialogCallBack

class BlockListActivity : BaseActivity() {
    private val personalPresenter: UserPresenter by lazy { UserPresenter() }

    private var adapter: BlockListAdapter? =
        null
    /**
     * Next page that load-more will request. It starts at 1, and after a refresh it is 2 only if
     * the first page came back full.
     */
    private var pageNum = 1
    /**
     * Backing list owned by the adapter; it is changed in place and never replaced, so the adapter
     * keeps seeing the same instance.
     */
    private val userList: ArrayList<UserInfoVo> =
        ArrayList()

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "黑名单";
    }

    override fun initView() {
        adapter =
            BlockListAdapter(userList)
        // The empty view is attached to the RecyclerView's parent so it shows whenever userList
        // has no rows, including after the last block is lifted.
        adapter?.setEmptyView(R.layout.layout_empty,mRecyclerView.parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(
            activity, mRecyclerView, adapter
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The first load uses what = 1, so it takes the refresh branch: the list is cleared and
        // pageNum is reset. The progress dialog is shown and can be cancelled.
        loadUserBlockList(1, pageNum, true, true)
    }

    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh always asks for page 1, whatever earlier loads reached; pageNum
                // is reset when that page arrives.
                loadUserBlockList(1, 1, false, false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more uses what = 2 with the current pageNum. For example, after a refresh
                // that returned 20 rows, this asks for page 2.
                loadUserBlockList(2, pageNum, false, false)
            }
        })
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Ignores rapid repeat taps so that one row cannot start duplicate requests.
                if (FastClickUtil.isFastClick()) {
                    return
                }
                val user = quickAdapter.getItem(position) as UserInfoVo
                if (view.id == R.id.id_icon) {
                    ProfileActivityUtils.startProfileActivity(user.userId)
                } else if (view.id == R.id.relieveRL) {
                    personalPresenter.changeBlockState(
                        0, user.userId,
                        object : ProgressDialogCallBack<Any>(progressDialogSupplier, true, true) {
                            override fun onError(e: ApiException) {
                                super.onError(e)
                                ToastUtils.showShort(e.message)
                            }

                            override fun onSuccess(response: Any) {

                                // Drops the row at the tapped position. When the list becomes
                                // empty, a full notify lets the empty view appear; otherwise a
                                // single-row removal is animated.
                                userList.removeAt(position)
                                if (userList.isEmpty()) quickAdapter.notifyDataSetChanged()
                                else quickAdapter.notifyItemRemoved(position)
                            }
                        }
                    )
                }
            }
        })
    }

    /**
     * 黑名单列表
     *
     * @param what          1刷新 2加载
     * @param page          页面
     */
    private fun loadUserBlockList(
        what: Int,
        page: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        val jsonObject = JSONObject()
        // The user id is sent encrypted under "data". The page size of 20 must match the fullness
        // check in onNext.
        jsonObject.put("data", RequestParams.encrypt(PreferenceHelper.userId()))
        jsonObject.put("pageNum", page)
        jsonObject.put("pageSize", 20)
        // A fresh EasyHttp client with a Gson converter is built for each call.
        val request = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        request.call(
                request
                    .create(ApiService::class.java).blockList(jsonObject)
            )
            ?.subscribe(object :
                ProgressSubscriber<ApiResult<List<UserInfoVo>>>(
                    this,
                    progressDialogSupplier, isShowProgress, isCancel
                ) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    // Every exit path has to end the matching refresh or load-more animation, or
                    // the layout stays in its loading state.
                    if (what == 2) refreshLayout.finishLoadMore()
                    else refreshLayout.finishRefresh()
                }

                override fun onNext(result: ApiResult<List<UserInfoVo>>) {
                    // When the result check fails, only the animation is stopped and userList is
                    // left unchanged.
                    if (!ResultChecker.check(result.code, result.msg)) {
                        if (what == 2) refreshLayout.finishLoadMore()
                        else refreshLayout.finishRefresh()
                        return
                    }
                    val list: List<UserInfoVo> = result.data

                    if (what == 1) {//刷新
                        refreshLayout.finishRefresh()
                        userList.clear()
                        userList.addAll(list)
                        pageNum = 1
                        // A full page means more data may follow. For example, 20 rows set pageNum
                        // to 2 and enable load-more, while 13 rows mark no more data and leave
                        // pageNum at 1.
                        if (list.size >= 20) {
                            pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {//加载
                        userList.addAll(list)
                        // Appends the page to the list. For example, a full page 2 moves pageNum
                        // to 3, while a shorter page marks the end and leaves pageNum as it is.
                        if (list.size >= 20) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // One full refresh of the adapter follows both branches, because rows were
                    // cleared, replaced or appended.
                    adapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Supplies the layout whose views are reached through the synthetic imports.
     */
    override fun getLayoutID(): Int {
        return R.layout.activity_black
    }
}
