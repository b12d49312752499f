/*
 * Shows a paged list of withdrawal records held in mList and displayed by WithdrawListAdapter. The
 * first load and pull-to-refresh request page 1 with what 1, which replaces the list. Load-more
 * requests the current pageNum with what 2, which appends to it. Results are applied on the UI
 * thread, where a full page of 20 advances pageNum and a shorter page ends loading more.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.WithdrawListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user_fund.WithdrawListBean
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_withdraw_list.*

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class WithdrawListActivity : BaseActivity() {
    private val mList = arrayListOf<WithdrawListBean>()
    private var mAdapter:WithdrawListAdapter?=null
    /**
     * Next page to request; it advances only after a full page arrives, so a failed load-more asks
     * for the same page again.
     */
    private var pageNum=1
    private val userFundPresenter by lazy { UserFundPresenter() }

    override fun initView() {
        mAdapter= WithdrawListAdapter(mList)
        RecyclerViewHelper.initRecyclerViewV(activity,mRecyclerView,mAdapter)
    }

    override fun initData() {
        // Only this first load passes true for the progress and cancel flags; refresh and
        // load-more pass false.
        getUserWithdrawalLog(1,pageNum,true,true)
    }
    override fun setListener() {
        title_left_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before the request so the refresh reloads from page 1 and the callback's
                // what 1 branch replaces the list.
                pageNum=1
                getUserWithdrawalLog(1,pageNum,false,false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No reset here; after two full pages of 20, pageNum is 3, so this fetches page 3.
                getUserWithdrawalLog(2,pageNum,false,false)
            }
        })
    }

    override fun isOpenNoWork()=true

    override fun getLayoutID() = R.layout.activity_withdraw_list
    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
       title_name.setText("提现记录")
    }

    /**
     * what selects replace (1) or append (any other value); the two flags go straight to
     * ProgressDialogCallBack.
     */
    private fun getUserWithdrawalLog(what: Int,page:Int,isShowProgress:Boolean,isCancel:Boolean) {
        userFundPresenter.getWithdrawalLog(page, WithdrawalLogCallback(what,isShowProgress,isCancel))
    }
    inner class WithdrawalLogCallback(private val what: Int,private val isShowProgress:Boolean,private val isCancel:Boolean) : ProgressDialogCallBack<ArrayList<WithdrawListBean>>(progressDialogSupplier,isShowProgress,isCancel) {
        override fun onError(e: ApiException) {
            super.onError(e)
            ToastUtils.showShort(e.message)
            // Finishes whichever indicator started the request, matching the what value given by
            // that listener.
            if (what==2){
                refreshLayout.finishLoadMore()
            }else refreshLayout.finishRefresh()
        }
        override fun onSuccess(result: ArrayList<WithdrawListBean>) {
            // Posted to the UI thread because the runnable changes views and the adapter's backing
            // list.
            runOnUiThread(ResultRunnable(result))

        }
        inner class ResultRunnable(private val list: ArrayList<WithdrawListBean>) : Runnable {
            override fun run() {
                if (what==1){
                    refreshLayout?.finishRefresh()
                    mList.clear()
                    mList.addAll(list)
                    // For example, 20 items move pageNum from 1 to 2 and enable load-more, while 7
                    // items leave pageNum at 1 and show no more data.
                    if (list.size >= 20) {//满20条时页码加一，可继续加载
                        pageNum++
                        refreshLayout.setEnableLoadMore(true)
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }else{
                    // Appends without clearing, so earlier pages stay on screen.
                    mList.addAll(list)
                    if (list.size >= 20) {//满20条时页码加一，可继续加载
                        pageNum++
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // Full refresh because the list was either replaced or extended.
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
