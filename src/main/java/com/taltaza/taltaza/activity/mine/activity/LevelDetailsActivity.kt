/*
 * Shows a list of level entries, fetched as config data of the LEVLE_INFO kind, in a recycler view
 * with pull-to-refresh. initView binds the adapter to the shared levels list. initData and the
 * refresh listener both call requestLevels, whose subscriber replaces or extends levels and then
 * notifies the adapter. pageNum and levels are the state that the listeners and the network
 * callbacks share. The load-more listener sends no request and only ends its indicator.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.LevelDetailsAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_my_wallet_details.*

import unnamed.CommPresenter
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.zhouyou.http.exception.ApiException
import unnamed.RequstCallBack
import io.reactivex.Observable
import io.reactivex.Observer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

//等级明细
class LevelDetailsActivity : BaseActivity() {
    /**
     * Lazy, so the presenter is created on the first requestLevels call and then reused for every
     * later request.
     */
    private val commPresenter by lazy { CommPresenter() }
    /**
     * Reset to 1 on refresh and raised by one after a batch of 20 or more entries. For example, a
     * reload that returns 25 entries moves it from 1 to 2.
     */
    private var pageNum = 1
    private var adapter: LevelDetailsAdapter? = null
    /**
     * The adapter holds this same instance, and the callbacks change it in place before notifying.
     * Reassigning the field would leave the adapter showing a stale list.
     */
    private val levels = ArrayList<SysDictEntity>()

    override fun getLayoutID(): Int {
        return R.layout.activity_my_wallet_details
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun initView() {

        adapter = LevelDetailsAdapter(levels)
        RecyclerViewHelper.initRecyclerViewV(activity, mRecyclerView, adapter)

    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The first load shows a cancelable progress dialog. Pull-to-refresh passes false for both
        // flags, so no dialog appears.
        requestLevels(1, true, true)
    }

    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting the page before the request means a later increment counts from the
                // first page again.
                pageNum = 1
                requestLevels(pageNum, false, false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // getConfigList sends no page and answers the whole list at once, so there is no
                // further page: appending its answer again would repeat every level.
                it.finishLoadMoreWithNoMoreData()
            }
        })

    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "等级明细"
    }

    // page: 1 reloads the list, 2 loads more
    private fun requestLevels(page: Int, isShowProgress: Boolean, isCancel: Boolean) {
        commPresenter.getConfigList(page, SysDictEntityEnum.LEVLE_INFO.key, object : RequstCallBack {
            override fun onRequest(what: Int, observable: Observable<Any>?) {
                // The presenter hands out an untyped Observable, so the typed subscriber is cast
                // to Observer<Any> to subscribe to it.
                observable?.subscribe(object : ProgressSubscriber<ApiResult<List<SysDictEntity>>>(this@LevelDetailsActivity, progressDialogSupplier, isShowProgress, isCancel) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                        // This matches onNext: finishLoadMore() ends a load-more and
                        // finishRefresh() ends a reload. That way the indicator that started the
                        // request is the one stopped.
                        if (what == 2) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishRefresh()
                        }
                    }

                    override fun onNext(result: ApiResult<List<SysDictEntity>>) {
                        // On a failed check the indicator is stopped and the method returns early.
                        // The levels list and the adapter stay untouched, so the old entries
                        // remain on screen.
                        if (!ResultChecker.check(result.code, result.msg)) {
                            if (what == 2) {
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishRefresh()
                            }
                            return
                        }
                        val data = result.getData()
                        if (what == 1) {
                            refreshLayout?.finishRefresh()
                            // Clearing before adding makes a reload replace the old entries
                            // instead of stacking new ones below them.
                            levels.clear()
                            levels.addAll(data)
                            // A batch of 20 or more counts as a full page. A shorter batch,
                            // including an empty one, takes the finishLoadMoreWithNoMoreData()
                            // branch.
                            if (data.size >= 20) {
                                pageNum++
                                refreshLayout.setEnableLoadMore(true)
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            // This branch appends without clearing, so earlier entries stay ahead
                            // of the new batch.
                            levels.addAll(data)
                            if (data.size >= 20) {
                                pageNum++
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                        // Runs after both the reload and the append branches, redrawing the whole
                        // list, because the changed range is not tracked.
                        adapter?.notifyDataSetChanged()
                    }
                } as Observer<Any>)
            }
        })
    }
}
