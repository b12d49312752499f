/*
 * Shows one user's videos in a two-column grid and loads them in pages of 20. The first page loads
 * when the fragment lazily initialises, and that page replaces the list. Further pages come from
 * this fragment's own load-more layout and are appended. Pull-to-refresh belongs to the host
 * activity's layout, which this fragment finds by id and only stops when a first-page query ends.
 * A tap on a video opens the player with the whole loaded list. Before that, the tap is checked
 * for fast clicks and for login, and a play is counted first unless the anchor type is 2.
 */
package com.taltaza.taltaza.activity.personal.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.personal.ProfileVideoActivity
import com.taltaza.taltaza.activity.personal.adapter.PersonalVideoAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.dialog.PlayFailDialog
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.PlayerUtils
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.fragment_personal_video.*
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiService
import unnamed.RequestParams
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber
import java.util.ArrayList

class VideoFragment : BaseFragment(), OnLoadMoreListener {
    /**
     * Id of the user whose videos are listed. It is read from the "userId" argument and is 0 when
     * that argument is absent.
     */
    private var userId = 0L
    private val mList = ArrayList<ShortVideoBean>()
    /**
     * Next page to request. It advances only when a full page of 20 comes back, so a short page
     * leaves it unchanged.
     */
    private var pageNum = 1
    private var mAdapter: PersonalVideoAdapter? = null
    /**
     * The host activity's refresh layout. It may be null if the activity has no view with that id.
     */
    private var parentRefreshLayout: RefreshLayout? = null

    override fun getLayoutID(): Int {
        return R.layout.fragment_personal_video
    }

    override fun initView() {
        // This layout only handles load-more; pull-to-refresh is left to the parent layout.
        refreshLayout.setEnableRefresh(false)
        mAdapter = PersonalVideoAdapter(mList)
        if (mAdapter != null)
            mAdapter?.setEmptyView(R.layout.layout_empty,
                    mRecyclerView.parent as ViewGroup
            )

        // The last argument sets the grid to two columns.
        RecyclerViewHelper.initRecyclerViewG(
                context, mRecyclerView, mAdapter,
                2
        )
    }

    override fun initData() {
        arguments?.let {
            userId = it.getLong("userId", 0L)
        }
    }

    override fun setListener() {
        refreshLayout.setOnLoadMoreListener(this)
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            // ignore rapid repeated taps
            if (FastClickUtil.isFastClick())
                return@OnItemClickListener
            val bean = adapter.getItem(position) as ShortVideoBean
            if (PreferenceHelper.isLogin()) {
                // Anchor type 2 opens the player directly. Other users must first have the play
                // counted, and a failed count shows PlayFailDialog instead of opening the player.
                if (PreferenceHelper.anchorType() == 2) {
                     goToWatchVideo(position)
                } else {
                    PlayerUtils.getInstance().addPlayVideoCount(bean.id, object : PlayerUtils.PlayVideoCallBack {
                        override fun onPlayVideoSuc() {
                            goToWatchVideo(position)
                        }

                        override fun onPlayVideoFail() {
                            PlayFailDialog(context)
                        }
                    })
                }
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        })
    }

    override fun setTitle() {
    }

    fun refreshData() {
        // The query is made in mode 1, so its result replaces the list. setNoMoreData(false)
        // re-arms load-more after an earlier page ran out.
        pageNum = 1
        queryList(1, pageNum)
        refreshLayout?.setNoMoreData(false)
    }

    fun goToWatchVideo(position: Int) {
        val bundle = Bundle()
        // The whole loaded list and the tapped index are passed so the player can start at that
        // item.
        bundle.putParcelableArrayList("list", mList)
        bundle.putInt("position", position)
        ActivityUtils.startActivity(bundle, ProfileVideoActivity::class.java)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        parentRefreshLayout = activity?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshData()
    }

    /**
     * Mode 1 replaces the list and finishes the parent refresh; mode 2 appends to the list and
     * finishes load-more.
     */
    private fun queryList(what: Int, pageNum: Int) {
        val parameter = JSONObject()
        parameter["pageNum"] = pageNum
        parameter["pageSize"] = 20
        // The viewer's id and the profile user's id go through RequestParams.encrypt into the
        // "data" field.
        parameter["data"] = RequestParams.encrypt(PreferenceHelper.userId(),userId)
        val request = com.zhouyou.http.EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        request.call(request.create(ApiService::class.java).queryUserVideoList(parameter))?.subscribe(object : BaseSubscriber<ApiResult<MutableList<ShortVideoBean>>>() {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // A failed load-more is finished as unsuccessful so it can be retried. A
                // first-page error only stops the parent spinner.
                if (what == 2)
                    refreshLayout?.finishLoadMore(false)
                else
                    parentRefreshLayout?.finishRefresh()
            }

            override fun onNext(result: ApiResult<MutableList<ShortVideoBean>>) {
                val data = result.data
                if (what == 1) {
                    parentRefreshLayout?.finishRefresh()
                    mList.clear()
                    mList.addAll(data)
                    // For example, a page of 20 moves pageNum from 1 to 2, so the next load-more
                    // asks for page 2. A page of 7 marks no more data and leaves pageNum at 1.
                    if (data.size < 20) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        // The qualifier is needed because the pageNum parameter shadows the field.
                        this@VideoFragment.pageNum++
                        refreshLayout?.setEnableLoadMore(true)
                    }
                } else {
                    mList.addAll(data)
                    if (data.size < 20) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        this@VideoFragment.pageNum++
                        refreshLayout?.finishLoadMore()
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }

        })
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // This sends the current pageNum, which already points past the last full page.
        queryList(2, pageNum)
    }

    override fun noWork(view: View) {
    }
        companion object {
            /**
             * Stores userId in the arguments, where initData reads it back.
             */
            fun newInstance(userId: Long) = VideoFragment().also {
                it.arguments = Bundle().apply {
                    putLong("userId", userId)
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
