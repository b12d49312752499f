/*
 * Shows the current user's wallet records as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen when a record is tapped. Every fetch goes through getUserChargeLog. It
 * posts the encrypted user id, a page number and a page size of 20. In onNext it either replaces
 * or extends the list the adapter reads. The what argument selects the mode: 1 replaces the list
 * and restarts paging, and 2 appends to it. The same flag picks which refresh indicator to stop
 * when a request fails.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.WalletDetailsAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.UserFundLogVo
import com.taltaza.taltaza.enums.RecordEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_my_wallet_details.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RequestParams
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.ApiService

class MyWalletListActivity : BaseActivity() {
    private var adapter: WalletDetailsAdapter? = null

    /**
     * The adapter reads this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private val list: ArrayList<UserFundLogVo> = ArrayList()

    /**
     * The page that the next load-more requests. A successful first-page load resets it to 1, and
     * each full page of 20 advances it by one.
     */
    private var pageNum: Int = 1

    /**
     * Compared with RecordEnum.RECORD_ANCHOR_EARNING.value to choose the endpoint, and also given
     * to the adapter.
     */
    private var fromActivity: String = ""

    override fun isNetworkRequired(): Boolean {
        return true
    }

    override fun showNetworkError(): Int {
        return R.layout.activity_my_wallet_details
    }

    override fun initView() {
        adapter = WalletDetailsAdapter(fromActivity, list)
        adapter?.apply {
            // The empty layout is attached to the RecyclerView's parent, so it shows whenever the
            // list has no records.
            setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        }
        RecyclerViewHelper.initRecyclerViewV(activity, findViewById(R.id.mRecyclerView), adapter)
    }

    @SuppressLint("SetTextI18n")
    @Override
    override fun initListener() {
        // The first load is mode 1 on page 1, with a visible progress dialog that can be
        // cancelled.
        getUserChargeLog(1, pageNum, true, true)
    }

    @Override
    override fun initData() {
        title_left_view.setOnClickListener { finish() }
        adapter?.setOnItemClickListener { adapter, _, position ->
            if (FastClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }
            val mEvent = adapter.getItem(position) as UserFundLogVo
            ActivityUtils.startActivity(
                Bundle().apply {
                    // The tapped record is passed to MyWalletDetailsActivity as a Parcelable under
                    // the key "data".
                    putParcelable("data", mEvent)
                },
                MyWalletDetailsActivity::class.java
            )
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Request page 1; pageNum is reset when it arrives, so later loads continue from
                // there.
                getUserChargeLog(1, 1, false, false)
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Mode 2 appends page pageNum, with no progress dialog.
                getUserChargeLog(2, pageNum, false, false)
            }
        })

    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        // Both values come from the launching Intent's extras.
        fromActivity = intent.getStringExtra("fromActivity")
        title_name.text = intent.getStringExtra("title").toString()
    }

    /**
     * 获取用户钱包交易记录
     */
    private fun getUserChargeLog(
        what: Int,
        pageNum: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        val params = JSONObject().apply {
            // Only the user id is encrypted. The paging values are sent as plain fields.
            put("data", RequestParams.encrypt(PreferenceHelper.userId()))
            put("pageNum", pageNum)
            put("pageSize", 20)
        }
        val sf = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val fc = sf.create(ApiService::class.java)
        // Anchor-earning records use their own endpoint, and every other fromActivity value uses
        // the user fund log. Both return the same item type.
        val ck: Observable<ApiResult<List<UserFundLogVo>>>? = if (fromActivity == RecordEnum.RECORD_ANCHOR_EARNING.value) {
            sf.call(fc.getAnchorEarningLog(params))
        } else {
            sf.call(fc.getUserFundLog(params))
        }
        ck?.subscribe(object :
            ProgressSubscriber<ApiResult<List<UserFundLogVo>>>(
                this, progressDialogSupplier, isShowProgress, isCancel
            ) {

            override fun onNext(result: ApiResult<List<UserFundLogVo>>) {
                // When the result is rejected, the list and pageNum stay as they were, and only
                // the indicator for the current mode is stopped.
                if (!ResultChecker.check(result.code, result.msg)) {
                    if (what == 2) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                    return
                }
                val data = result.data


                if (what == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    list.clear()
                    list.addAll(data)
                    // Example: a refresh that returns 20 records sets pageNum to 2 and enables
                    // load-more. A refresh that returns 15 leaves pageNum at 1 and marks that
                    // there is no more data.
                    this@MyWalletListActivity.pageNum = 1
                    //判断是否还有更多数据
                    if (data.size >= 20) {
                        this@MyWalletListActivity.pageNum += 1
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Example: while on page 2, a load-more that returns 20 records moves pageNum
                    // to 3. Fewer than 20 marks the end of the data.
                    list.addAll(data)
                    if (data.size >= 20) {
                        this@MyWalletListActivity.pageNum += 1
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
                adapter?.notifyDataSetChanged()
            }

            // The matching indicator is stopped so it does not keep spinning. Records already
            // shown remain in the list.
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                if (what == 2) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            }
        })
    }

}
