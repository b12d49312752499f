/*
 * Shows a paged list of the followers of the user whose id arrives in the intent, with
 * pull-to-refresh and load-more. Every request goes through getFollowersList with a mode flag: 1
 * replaces the list and 2 appends to it. FollowersCallback then updates the shared mList and
 * pageNum on the UI thread and notifies the adapter. Tapping an avatar opens that user's profile,
 * and tapping the follow button hands the row to LikeViewUtils.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.LikeListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.zhouyou.http.exception.ApiException
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.IProgressDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

class FansListActivity : BaseActivity()  {

    private val userPresenter by lazy { UserPresenter() }  //获取用户请求

    /**
     * The adapter is built on this same list object, so clearing or appending here and then
     * calling notifyDataSetChanged is enough to update the screen.
     */
    private val mList: ArrayList<UserInfoVo> = ArrayList()

    private var mAdapter: LikeListAdapter? = null

    /**
     * Stays 0 when the intent carries no "targetUserId" extra.
     */
    private var targetUserId: Long = 0
    /**
     * The next page number to request on load-more. It only advances after a page returns at least
     * 20 items.
     */
    private var pageNum = 1

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_like_list
    }

    override fun initView() {
        mAdapter = LikeListAdapter(mList)
        // The empty layout is attached to the RecyclerView's parent and is shown while mList has
        // no items.
        mAdapter?.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(activity, findViewById<RecyclerView>(R.id.mRecyclerView), mAdapter)
    }

    override fun initData() {
        intent.extras?.let { targetUserId = it.getLong("targetUserId", 0) }
        // The first load uses mode 1 and shows the progress dialog; the cancel flag is set only
        // here.
        getFollowersList(1,pageNum,true,true)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Reloads page 1; pageNum is reset when it arrives, so that after a refresh,
                // load-more continues from page 2 rather than from where the old list stopped.
                getFollowersList(1,1,false,false)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Mode 2 appends, requesting the current pageNum without a dialog.
                getFollowersList(2,pageNum,false,false)
            }
        })

        mAdapter?.setOnItemChildClickListener(object :  BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Ignores taps that come too quickly after the previous one, so a double tap
                // cannot send two follow requests.
                if (FastClickUtil.isFastClick()) return
                val mData = adapter.getItem(position) as UserInfoVo
                if (view.id == R.id.iv_head) ProfileActivityUtils.startProfileActivity(mData.userId)
                if(view.id == R.id.tv_follow){
                    LikeViewUtils.insertUserFollowers(mProgressDialog,adapter,position,mData)
                }
            }
        })
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>((R.id.title_name)).let {
            it.text = "粉丝"
        }
    }

    /**
     * 获取粉丝列表
     */
    private fun getFollowersList(what: Int, index:Int,isShowProgress:Boolean,cancel:Boolean) {
        // The show-progress and cancel flags are passed twice: once to be kept by the callback and
        // once to ProgressDialogCallBack's constructor.
        userPresenter.getFollowersList(targetUserId,index, FollowersCallback(what,isShowProgress,cancel,mProgressDialog,isShowProgress,cancel))
    }

     inner class FollowersCallback(private val what: Int, private val isShowProgress:Boolean, private val isCancel:Boolean,
                                   progressDialog: IProgressDialog,
                                   showProgress:Boolean, cancel:Boolean) :
        ProgressDialogCallBack<ArrayList<UserInfoVo>>(progressDialog,showProgress, cancel) {
        override fun onSuccess(data:ArrayList<UserInfoVo>) {
            runOnUiThread {
                // Example for mode 1: 20 items set pageNum to 1 and then 2 and enable load-more. 7
                // items leave pageNum at 1 and mark the footer as having no more data.
                if (what == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    mList.clear()
                    mList.addAll(data)
                    pageNum = 1
                    if(data.size >= 20){
                        pageNum ++
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    mList.addAll(data)
                    // Example for mode 2: with pageNum 2, a page of 20 moves it to 3 for the next
                    // load-more. A shorter page leaves it at 2 and ends paging.
                    if(data.size >= 20){
                        pageNum ++
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
                // Runs after both branches, because either one changes mList.
                mAdapter?.notifyDataSetChanged()
            }
        }
        override fun onError(e: ApiException) {
            super.onError(e)
            ToastUtils.showShort(e.message)
            // Any mode other than 2 stops the refresh animation. On a load-more failure pageNum is
            // unchanged, so the next load-more asks for the same page again.
            if (what != 2) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        }
    }
}
