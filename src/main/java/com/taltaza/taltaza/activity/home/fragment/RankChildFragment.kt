/*
 * Shows a paged ranking list that comes from RankPresenter: the top three entries go to a header
 * view and the remaining entries go to a RecyclerView. The search text and rank type come from the
 * fragment arguments. Together they choose one of two adapter and header pairs and the query map.
 * The first page loads lazily with what=1. Each load-more request fetches the next page with
 * what=2, and both results are handled in one subscriber that shares mList and pageNumber.
 * requestRank reads searchType and map, so it has to run after initData has filled them.
 */
package com.taltaza.taltaza.activity.home.fragment

import android.os.Bundle
import android.view.View
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.rank.adapter.RankAdapter
import com.taltaza.taltaza.activity.rank.adapter.RankAdapter2
import com.taltaza.taltaza.activity.rank.adapter.RankHeaderView
import com.taltaza.taltaza.activity.rank.adapter.RankHeaderView2
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.rank.UserFundLogListVo
import com.taltaza.taltaza.enums.RankEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.fragment_rank_chat.*
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RankPresenter
import unnamed.RequstCallBack
import io.reactivex.Observable
import io.reactivex.Observer

class RankChildFragment : BaseFragment() {
    /**
     * The presenter is built on first access, which is the first requestRank call.
     */
    private val rankPresenter:RankPresenter by lazy {
        RankPresenter()
    }
    private var mAdapter: RankAdapter? = null
    private var mAdapter2: RankAdapter2? = null

    private var search: String? = null

    private var searchType: Int = 0

    private var headerView: RankHeaderView? = null

    private var headerView2: RankHeaderView2? = null

    /**
     * Query parameters for every request; the "search" key is present only when the search text is
     * non-empty.
     */
    private val map = HashMap<String, String>()
    companion object {
        // Packs both values under the keys that initData reads back, so a fragment built any other
        // way falls back to searchType 0 and no search.
        fun newInstance(searchType: Int, search: String): RankChildFragment {
            val b = Bundle()
            b.putInt("searchType", searchType)
            b.putString("search", search)
            val f = RankChildFragment()
            f.arguments = b
            return f
        }
    }


    /**
     * One backing list for whichever adapter is created. It holds the first page minus its top
     * three, followed by every appended page.
     */
    private val mList = ArrayList<UserFundLogListVo>()

    override fun setTitle() {

    }
    override fun getLayoutID(): Int {
        return R.layout.fragment_rank_chat
    }

    override fun initView() {
        // Only load-more is used. It is re-enabled after a full first page.
        mRefreshLayout.setEnableRefresh(false)
    }


    override fun initData() {
        arguments?.let {
            searchType = it.getInt("searchType")
            search = it.getString("search")
        }
        if (search.isNullOrEmpty().not()) {
            this.map.put("search", search!!)
        }
        // RANK_THREE gets RankAdapter2 with RankHeaderView2, and every other type gets RankAdapter
        // with RankHeaderView. The unused pair stays null, so the ?. calls elsewhere skip it.
        if(searchType == RankEnum.RANK_THREE.value){
            headerView2 = RankHeaderView2(requireContext())
            mAdapter2 = RankAdapter2(mList)
            mAdapter2?.addHeaderView(headerView2)
            RecyclerViewHelper.initRecyclerViewV(
                    context,
                    mRecyclerView,
                    mAdapter2
            )
        }else{
            headerView = RankHeaderView(requireContext())
            mAdapter = RankAdapter(mList)
            mAdapter?.addHeaderView(headerView)
            RecyclerViewHelper.initRecyclerViewV(
                    context,
                    mRecyclerView,
                    mAdapter
            )
        }
        // Just one of these listeners is attached, depending on which adapter was created above.
        mAdapter?.setOnItemChildClickListener(ProfileButtonClickListener())
        mAdapter2?.setOnItemChildClickListener(ProfileAvatarClickListener())
    }

    override fun setListener() {
        mRefreshLayout.setOnLoadMoreListener {
            // what=2 marks a load-more request, shown without a progress dialog.
            requestRank(2, pageNumber, false, false)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The initial request (what=1) shows a non-cancelable progress dialog.
        requestRank(1, pageNumber, true, false)
    }
    /**
     * The next page to request. It advances only after a response of 20 or more entries. For
     * example, a full first page moves it from 1 to 2.
     */
    private var pageNumber = 1
    @Suppress("UNCHECKED_CAST")
    private fun requestRank(
            what: Int,
            page: Int,
            isShowProgress: Boolean,
            isCancel: Boolean
    ) {
        // The presenter hands back an Observable<Any?>, so the typed subscriber is cast to
        // Observer<Any?> to subscribe.
        rankPresenter.getRankList(what, searchType, page, this.map, object : RequstCallBack {
            override fun onRequest(what: Int, observable: Observable<Any?>?) {
                observable?.subscribe(object : ProgressSubscriber<ApiResult<List<UserFundLogListVo>>>(
                        getActivity(), progressDialogSupplier, isShowProgress, isCancel
                ) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        // Only a load-more request has a loading footer that must be closed on
                        // failure.
                        if (what == 2) {
                            mRefreshLayout.finishLoadMore()
                        }
                        ToastUtils.showShort(e.message)
                    }

                    override fun onNext(result: ApiResult<List<UserFundLogListVo>>) {
                        // On a failed check the data is ignored. A load-more request still closes
                        // its footer, so it can be tried again.
                        if (!ResultChecker.check(result.code, result.msg)) {
                            if (what == 2) {
                                mRefreshLayout.finishLoadMore()
                            }
                            return
                        }
                        if (what == 1) {
                            // A first-page response replaces the list instead of appending to it.
                            mList.clear()
                            // the first three entries go into the header, the rest into the list
                            if (result.data.size >= 3) {
                                // For example, 20 entries put indexes 0 to 2 in the header and
                                // copy the other 17 into mList.
                                val collectList = result.data.subList(0,3)
                                if(searchType == RankEnum.RANK_THREE.value){
                                    headerView2?.setHeaderData(collectList)
                                }else{
                                    headerView?.setHeaderData(collectList)
                                }
                                mList.addAll(result.data.subList(3, result.data.size))
                                // a full page means more entries may follow
                                if (result.data.size >= 20) {
                                    pageNumber += 1
                                    mRefreshLayout.setEnableLoadMore(true)
                                } else {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                // With fewer than three entries, all of them go to the header, the
                                // list stays empty and no further pages are offered.
                                if(searchType == RankEnum.RANK_THREE.value){
                                    headerView2?.setHeaderData(result.data)
                                }else{
                                    headerView?.setHeaderData(result.data)
                                }
                                mRefreshLayout.finishLoadMoreWithNoMoreData()
                            }
                            if(searchType == RankEnum.RANK_THREE.value){
                                mAdapter2?.notifyDataSetChanged()
                            }else{
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            // Later pages are appended whole, with nothing taken for the header.
                            mList.addAll(result.data)
                            if(searchType == RankEnum.RANK_THREE.value){
                                mAdapter2?.notifyDataSetChanged()
                            }else{
                                mAdapter?.notifyDataSetChanged()
                            }
                            // A response of 20 or more entries allows another request. A shorter
                            // response ends paging. For example, 12 entries mark no more data and
                            // leave pageNumber unchanged.
                            if (result.data.size >= 20) {
                                pageNumber += 1
                                mRefreshLayout.finishLoadMore()
                            } else {
                                mRefreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                } as Observer<Any?>)
            }
        })
    }
    /**
     * Attached only to RankAdapter2. Tapping imageView88 opens the profile of userId, and tapping
     * iv_avatar2 opens the profile of targetUserId.
     */
    private class ProfileAvatarClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // Taps that FastClickUtil reports as too quick are dropped, so repeated taps do not
            // start the profile screen twice.
            if (FastClickUtil.isFastClick()) {
                return
            }
            // The adapter has a header view, so the position is passed to getItem as given,
            // without adjusting it.
            val bean = adapter.getItem(position) as UserFundLogListVo
            if (view.id == R.id.imageView88) {
                ProfileActivityUtils.startProfileActivity(
                    bean!!.userId
                )
            } else if (view.id == R.id.iv_avatar2) {
                ProfileActivityUtils.startProfileActivity(
                    bean!!.targetUserId
                )
            }
        }
    }

    /**
     * Attached only to RankAdapter, where imageView88 is the only child that opens a profile,
     * using userId.
     */
    private class ProfileButtonClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View?,
            position: Int
        ) {
            if (FastClickUtil.isFastClick()) {
                return
            }
            if (view!!.id == R.id.imageView88) {
                // The item is fetched only after the view id matches, so taps on other children do
                // nothing.
                val bean = adapter.getItem(position) as UserFundLogListVo
                ProfileActivityUtils.startProfileActivity(
                    bean!!.userId
                )
            }
        }

    }

    /**
     * Required by BaseFragment. It does nothing here.
     */
    override fun noWork(view: View) {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
