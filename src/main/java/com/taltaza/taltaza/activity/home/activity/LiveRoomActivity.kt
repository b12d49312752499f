/*
 * Shows live rooms in a two-column grid, fetched 20 at a time through HomePresenter.getRoomList.
 * Pull-to-refresh reloads page 1 and replaces mList. Load-more requests pageNum and appends to
 * mList. pageNum moves forward only when a full page arrives. Tapping a room goes on only for a
 * logged-in user. It then passes a fast-click guard, a check that OpenLiveActivity is not already
 * open, and a storage, camera and microphone permission grant before UserRoomCheckUtils handles
 * entry.
 */
package com.taltaza.taltaza.activity.home.activity

import android.Manifest
import android.view.View
import android.view.ViewGroup
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.adapter.LiveRoomAuthorVAdapter
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.home_presenter.HomePresenter
import com.taltaza.taltaza.utils.UserRoomCheckUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_live_room.*
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class LiveRoomActivity : BaseActivity() {


    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_live_room
    }

    /**
     * The next page to request. It starts at 1 and is advanced only by onSuccess.
     */
    private var pageNum = 1
    /**
     * The adapter shows this same list instance, so getRoomList changes it in place and then
     * notifies the adapter rather than replacing it.
     */
    private val mList = ArrayList<HomeLiveRoomBean>()
    private var mAdapter: LiveRoomAuthorVAdapter? = null
    override fun initView() {
        mAdapter = LiveRoomAuthorVAdapter(mList)
        // When mList is empty, the adapter shows the empty layout, attached under the
        // RecyclerView's parent.
        mAdapter?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewG(activity, mRecyclerView, mAdapter, 2)
    }

    override fun initData() {
        // Only this first load shows a cancelable progress dialog. Refresh and load-more rely on
        // refreshLayout's own indicators instead.
        getRoomList(1, pageNum, true, true)
    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // Refresh asks for page 1. onSuccess then replaces mList and resets pageNum because
            // what == 1.
            getRoomList(1, 1, false, false)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // what = 2 makes onSuccess append the results instead of replacing the list.
            getRoomList(2, pageNum, false, false)
        })
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder>, view: View, position: Int
            ) {
                // A user who is not logged in is sent to LoginActivity instead.
                if (PreferenceHelper.isLogin()) {
                    // Repeated taps inside FastClickUtil's interval are ignored.
                    if (FastClickUtil.isFastClick()) {
                        return
                    }
                    val item = adapter.getItem(position) as HomeLiveRoomBean
                    // Nothing happens while an OpenLiveActivity is already in the activity stack.
                    if (!ActivityUtils.isActivityExistsInStack(
                            OpenLiveActivity::class.java
                        )
                    ) {
                        // RxPermissions emits a single true only when all three permissions are
                        // granted. A denial leaves the tap without effect.
                        RxPermissions(this@LiveRoomActivity).request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        ).subscribe { aBoolean ->
                            if (aBoolean) {
                                // The room is identified by its owner's userId, and the shared
                                // progress dialog is handed over for the check.
                                UserRoomCheckUtils
                                    .getInRoomCheck(this@LiveRoomActivity, item.userId, mProgressDialog)
                            }
                        }
                    }
                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }
        })
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "更多直播间"
    }

    //加载直播间列表 what 1：刷新 2：加载更多
    private fun getRoomList(what: Int, page: Int, isShowProgress: Boolean, isCancel: Boolean) {
        // The page size of 20 must match the size checks in onSuccess, which decide whether
        // another page exists.
        homePresenter.getRoomList(page, 20, object :
            ProgressDialogCallBack<ArrayList<HomeLiveRoomBean>>(
                mProgressDialog, isShowProgress, isCancel
            ) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // On failure, only the indicator matching the request type is stopped. pageNum and
                // mList stay unchanged, so a retry asks for the same page.
                if (what == 2) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishRefresh()
                }
            }

            override fun onSuccess(result: ArrayList<HomeLiveRoomBean>) {
                // The list, the adapter and refreshLayout are updated on the main thread.
                runOnUiThread {
                    if (what == 1) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh()
                        }
                        mList.clear()
                        mList.addAll(result)
                        pageNum = 1
                        // For example, 20 items on page 1 make pageNum 2. 15 items leave it at 1
                        // and call finishLoadMoreWithNoMoreData().
                        if (result.size >= 20) {
                            pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // For example, 20 items arriving for page 2 move pageNum to 3. Fewer than
                        // 20 mark that no more data is available.
                        mList.addAll(result)
                        if (result.size >= 20) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    // Both branches finish with a full adapter refresh, because the list may have
                    // been cleared or appended.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    //定义presenter
    private val homePresenter: HomePresenter by lazy { HomePresenter() }
}
