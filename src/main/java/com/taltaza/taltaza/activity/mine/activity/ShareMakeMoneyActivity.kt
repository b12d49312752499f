/*
 * Shows a share-earnings screen: the user's earnings summary, a list of reward settings and a
 * paged list of share gifts. `initView` wraps the activity's own `rewardList` and `shareGifList`
 * in adapters, and each request later clears or appends to those same list objects and then
 * notifies the adapter. `initData` starts three requests. Pull-to-refresh reloads only the
 * summary, and load-more fetches the next gift page using `pageNum`. Each request goes through a
 * presenter callback that hands back an `Observable`, which is subscribed with a
 * `ProgressSubscriber` whose flags control the progress dialog, and any `ApiException` is shown as
 * a toast.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorEarningActivity
import com.taltaza.taltaza.activity.mine.adapter.RewardCommissionAdapter
import com.taltaza.taltaza.activity.mine.adapter.ShareMakeMoneyAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.share.ShareGifVo
import com.taltaza.taltaza.bean.share.ShareInfoVo
import com.taltaza.taltaza.dialog.ShareMakeMoneyDialog
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.CurrencyUtils
import com.taltaza.taltaza.utils.ShareUtils
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_share_making_money.*
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.Observer
import unnamed.CommPresenter
import unnamed.RequestParams
import unnamed.RequstCallBack
import com.taltaza.taltaza.utils.ResultChecker
import unnamed.SharePresenter
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

@SuppressLint("SetTextI18n")
class ShareMakeMoneyActivity : BaseActivity() {
    /**
     * Both adapters are created in `initView` and stay null until then, so the safe-call uses
     * elsewhere do nothing before that point.
     */
    private var shareMakeMoneyAdapter: ShareMakeMoneyAdapter? = null
    private var rewardCommissionAdapter: RewardCommissionAdapter? = null
    private var shareMakeMoneyDialog: ShareMakeMoneyDialog? = null
    /**
     * The adapter holds this list by reference, so responses clear and refill it instead of
     * assigning a new list.
     */
    private val rewardList = arrayListOf<SysDictEntity>()
    private val shareGifList = arrayListOf<ShareGifVo>()
    /**
     * Filled from the share-info response.
     */
    private var sysCode: String? = null
    private val commPresenter: CommPresenter by lazy { CommPresenter() }

    /**
     * Fetches the share configuration with request code 1, showing a cancellable progress dialog,
     * and replaces the reward rows with the returned entries.
     */
    private fun loadShareConfig() {
        commPresenter.run {
            getConfigList(
                1, SysDictEntityEnum.SHARE_CONFIG.key,
                object : RequstCallBack {
                    // When the presenter supplies no observable, nothing is subscribed, so no
                    // dialog, toast or list change follows.
                    override fun onRequest(h: Int, ck: Observable<Any>?) {
                        if (ck != null) {
                            ck.subscribe(object : ProgressSubscriber<Any>(this@ShareMakeMoneyActivity, progressDialogSupplier, true, true) {
                                override fun onError(e: ApiException) {
                                    super.onError(e)
                                    ToastUtils.showLong(e.message)
                                }

                                override fun onNext(t: Any) {
                                    val result = t as ApiResult<List<SysDictEntity>>
                                    val list = result.data
                                    rewardList.run {
                                        clear()
                                        addAll(list)
                                        rewardCommissionAdapter?.notifyDataSetChanged()
                                    }
                                }
                            })
                        }
                    }
                })
        }
    }

    override fun isOpenNoWork(): Boolean = false

    override fun getLayoutID(): Int = R.layout.activity_share_making_money

    /**
     * Adapters must exist before `setListener` runs, because
     * `rewardCommissionAdapter?.setOnItemClickListener` skips registration while the adapter is
     * null.
     */
    override fun initView() {
        rewardCommissionAdapter = RewardCommissionAdapter(rewardList)
        RecyclerViewHelper.initRecyclerViewV(mContext, mRecyclerViewReward, rewardCommissionAdapter)
        shareMakeMoneyAdapter = ShareMakeMoneyAdapter(shareGifList)
        RecyclerViewHelper.initRecyclerViewV(mContext, mRecyclerView, shareMakeMoneyAdapter)
    }

    override fun initData() {
        // The summary loads with a cancellable dialog, while the first gift page loads silently
        // with request code 1 so that it replaces the list.
        getUserShareInfo(true, true)
        loadShareConfig()
        getUserShareGiftList(1, pageNum, false, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the UMeng share SDK so that shares started from this screen can
        // complete their callbacks.
        UMShareAPI.get(this@ShareMakeMoneyActivity).onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // `throttleFirst` lets only the first click in each 2-second window through, so rapid taps
        // open one earnings screen, not several.
        RxView.clicks(tv_withdrawal).throttleFirst(2, TimeUnit.SECONDS).subscribe({
            ActivityUtils.startActivity(AnchorEarningActivity::class.java)
        })
        RxView.clicks(tv_share).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            ShareUtils.share(this@ShareMakeMoneyActivity)
        }
        // Toggles `isCheck` on the tapped reward entry and redraws only that row. Taps that
        // `FastClickUtil` reports as too fast are dropped.
        rewardCommissionAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener itemClick@{ adapter, _, position ->
            if (FastClickUtil.isFastClick()) return@itemClick
            val entity = adapter.getItem(position) as SysDictEntity
            entity.isCheck = !entity.isCheck
            adapter.notifyItemChanged(position)
        })
        // Refresh calls `finishRefresh` in both `onNext` and `onError`, so the spinner stops
        // whether the request succeeds or fails.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            getUserShareInfo(false, false)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Request code 2 makes the response append to the gift list instead of replacing it.
            getUserShareGiftList(2, pageNum, isShowProgress = false, isCancel = false)
        })
    }

    override fun setTitle() {
        // `titleBar` lets ImmersionBar pad the title layout below the status bar. The transparent
        // backgrounds and white icon and text then sit over the page's own background.
        ImmersionBar.with(this)
            .titleBar(title_layouts)
            .init()
        title_layouts.setBackgroundColor(Color.TRANSPARENT)
        title_division.setBackgroundColor(Color.TRANSPARENT)
        title_left_view.setImageResource(R.mipmap.ic_return_white)
        title_name.run {
            text = "分享赚钱"
            setTextColor(Color.WHITE)
        }
    }

    private val sharePresenter: SharePresenter by lazy { SharePresenter() }
    private fun getUserShareInfo(isShowProgress: Boolean, isCancel: Boolean) {
        sharePresenter.getUserShareInfo(
            1,
            object : RequstCallBack {
                override fun onRequest(h: Int, ck: Observable<Any>?) {
                    if (ck != null) {
                        // The subscriber is typed for `ApiResult<ShareInfoVo>` and cast to
                        // `Observer<Any>` so it can subscribe to the untyped observable. Through
                        // type erasure each item reaches `onNext` as a typed result.
                        ck.subscribe(object : ProgressSubscriber<ApiResult<ShareInfoVo>>(this@ShareMakeMoneyActivity, progressDialogSupplier, isShowProgress, isCancel) {
                            override fun onError(e: ApiException) {
                                super.onError(e)
                                refreshLayout.finishRefresh()
                                ToastUtils.showLong(e.message)
                            }

                            override fun onNext(t: ApiResult<ShareInfoVo>) {
                                refreshLayout.finishRefresh()
                                // When `ResultChecker.check` rejects the code, the earnings views
                                // keep their previous values.
                                if (ResultChecker.check(t.code, t.msg)) {
                                    t.data?.run {
                                        // Amounts arrive in hundredths of the display unit, so
                                        // `fund` 12345 shows as 123.45 after `formatHalfUp`.
                                        tv_money.text = "${CurrencyUtils.formatHalfUp(fund * 0.01)}"
                                        // `shareSumCount` is shown as a whole count followed by a
                                        // unit character, with no currency scaling.
                                        tv_inviteNum.text = "${shareSumCount}人"
                                        tv_rewardNum.text = "${CurrencyUtils.formatHalfUp(shareSumFund * 0.01)}"
                                        // The qualified receiver is needed because inside `run`
                                        // the plain name refers to the response's own `sysCode`.
                                        this@ShareMakeMoneyActivity.sysCode = this.sysCode
                                    }
                                }
                            }
                        } as Observer<Any>)
                    }
                }
            })
    }

    /**
     * The next page to request. It starts at 1 and is incremented only after a full page. For
     * example, if the first load returns 20 items, it becomes 2 and load-more asks for page 2. If
     * that page returns 7 items, they are appended, the footer shows no more data and the value
     * stays 2.
     */
    private var pageNum = 1
    /**
     * The `pageNum` parameter shadows the field, so increments below name the field explicitly.
     */
    private fun getUserShareGiftList(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        // The user id is passed through `RequestParams.encrypt` before it is sent with the page
        // request.
        sharePresenter.getUserShareGiftList(what, pageNum, RequestParams.encrypt(PreferenceHelper.userId()), object : RequstCallBack {
            override fun onRequest(h: Int, ck: Observable<Any>?) {
                if (ck != null) {
                    ck.subscribe(object : ProgressSubscriber<Any>(this@ShareMakeMoneyActivity, progressDialogSupplier, isShowProgress, isCancel) {
                        override fun onError(e: ApiException) {
                            super.onError(e)
                            // `finishLoadMore(false)` ends the footer's loading state as
                            // unsuccessful, and the list and `pageNum` are left unchanged.
                            refreshLayout.finishLoadMore(false)
                            ToastUtils.showShort(e.message)
                        }

                        override fun onNext(t: Any) {
                            val result = t as ApiResult<List<ShareGifVo>>
                            val list = result.data
                            // A full page of 20 means more items may follow
                            if (h == 1) {
                                shareGifList.run {
                                    clear()
                                    addAll(list)
                                    // After a first load, load-more is re-enabled only if the page
                                    // was full. This undoes an earlier no-more-data state once a
                                    // refresh brings back enough items.
                                    if (list.size >= 20) {
                                        this@ShareMakeMoneyActivity.pageNum++
                                        refreshLayout.setEnableLoadMore(true)
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData()
                                    }
                                }
                            } else {
                                shareGifList.run {
                                    addAll(list)
                                    if (list.size >= 20) {
                                        this@ShareMakeMoneyActivity.pageNum++
                                        refreshLayout.finishLoadMore()
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData()
                                    }
                                }
                            }
                            // A single full notify covers both branches, since either may have
                            // cleared or grown the list.
                            shareMakeMoneyAdapter?.notifyDataSetChanged()
                        }
                    })
                }
            }
        })
    }
}
