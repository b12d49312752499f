/*
 * Shows a full-screen dialog for picking a live PK opponent at random, from a paged list, or from
 * a paged keyword search, and reports the choice or a PK on/off change through
 * LiveInAuthorCallBack. Construction alone inflates the layout, wires every listener, requests
 * page 1 of the default list and shows the dialog. The default list and the search list each keep
 * their own backing list, adapter, page counter and refresh layout. The search button and the text
 * watcher swap which refresh layout is visible. List results and toasts are posted through
 * ThreadUtils.runOnUiThread before they change lists or views, and dismissing the dialog calls
 * livePresenter.dis().
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.live.adapter.LiveAuthorAdapter
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.bean.live.LiveRoomBean
import com.taltaza.taltaza.enums.LivePkEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.exception.ApiException
import unnamed.LivePresenter
import com.zhouyou.http.callback.SimpleCallBack

/**
 * pkState is compared against LivePkEnum.PK_OPEN to pick the switch icon and is overwritten by
 * each successful PK-state reply; callback may be null, and then selections still close the dialog
 * without notifying anyone.
 */
class DialogLiveInAuthor(context: Context, var pkState: Int, var callback: LiveInAuthorCallBack?) : Dialog(context, R.style.MyDialog) {
    /**
     * Created on first use; the dismiss listener calls dis() on this same instance, so every
     * request and the teardown go through one presenter.
     */
    private val livePresenter: LivePresenter by lazy {
        LivePresenter()
    }

    //调用来宾房源
    interface LiveInAuthorCallBack {
        /**
         * Called with the picked host, either from the random reply or from a row's tv_send_pk
         * button, right before the dialog dismisses itself.
         */
        fun onAuthorSelected(data: LiveInAuthorBean?)
        /**
         * Receives the pkState taken from the server reply, before the switch icon is redrawn on
         * the UI thread.
         */
        fun onPkStateChanged(pkState: Int)
    }

    /**
     * The adapter built in initView wraps this same list object, so it is changed in place and
     * followed by notifyDataSetChanged rather than reassigned.
     */
    private var mList = ArrayList<LiveInAuthorBean>()
    private var mAdapter: LiveAuthorAdapter? = null
    /**
     * Next page to request for the default list: reset to 1 on refresh and advanced only when a
     * reply holds at least 20 rows.
     */
    private var pageNum = 1
    /**
     * Keyword sent with every search-list request, including refreshes and load-more; only the
     * search button sets it.
     */
    private var search : String? = null

    /**
     * Search-mode counterparts of mList, mAdapter and pageNum, kept apart so switching modes
     * leaves the default list and its paging untouched.
     */
    private var mListSearch = ArrayList<LiveInAuthorBean>()
    private var mAdapterSearch: LiveAuthorAdapter? = null
    private  var  pageNumSearch  =  1

    init {
        initView(context)
    }


    /**
     * Runs at the end of initView, so the dialog shows itself as soon as it is constructed; the
     * full-size transparent window lets layout_view cover the screen as the tap-to-dismiss
     * backdrop.
     */
    private fun initWindow() {
        window!!.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setGravity(Gravity.CENTER)
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setCanceledOnTouchOutside(false)
            // This no-op listener is replaced right after initWindow returns, when initView
            // installs the listener that calls livePresenter.dis().
            setOnDismissListener(EmptyDismissListener)
            show()
        }
    }


    /**
     * 获取随机一个来宾
     */
    private fun oneToManyVideoRandomGetPKObject() {
        // Three outcomes: a non-null reply with a non-zero userId goes to the callback and closes
        // the dialog; a reply whose userId is 0 shows the unavailable toast; a null reply shows
        // the no-data toast.
        livePresenter.oneToManyVideoRandomGetPKObject(object : SimpleCallBack<LiveInAuthorBean>() {
            override fun onSuccess(data: LiveInAuthorBean?) {
                if (data != null) {
                    if (data.userId != 0L) {
                        callback?.onAuthorSelected(data)
                        dismiss()
                    } else {
                        ThreadUtils.runOnUiThread(AuthorUnavailableToast())
                    }
                } else {
                    ThreadUtils.runOnUiThread(NoAuthorDataToast())
                }
            }

            override fun onError(e: ApiException) {
                ThreadUtils.runOnUiThread(AuthorErrorToast(e))
            }
        })
    }

    // 获取随机不可用提示

    private inner class AuthorUnavailableToast : Runnable {
        override fun run() {
            Toast.makeText(context, "随机一下获取房源失败", Toast.LENGTH_SHORT).show()
        }
    }

    // 获取随机时无数据提示

    private inner class NoAuthorDataToast : Runnable {
        override fun run() {
            Toast.makeText(context, "随机一下无可用的房源", Toast.LENGTH_SHORT).show()
        }
    }

    //获取随机时出现错误的提示

    private inner class AuthorErrorToast(private val e: ApiException) : Runnable {
        override fun run() {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * PK开关 设置
     */
    private fun oneToManyVideoSetPkState() {
        // The request carries no state argument; the new state is whatever pkState the
        // LiveRoomBean reply holds, and a null reply leaves pkState, the callback and the icon
        // unchanged.
        livePresenter.oneToManyVideoSetPkState(object : SimpleCallBack<LiveRoomBean>() {
            override fun onError(e: ApiException) {
                ThreadUtils.runOnUiThread(PkStateErrorToast(e))
            }

            override fun onSuccess(net: LiveRoomBean?) {
                if (net != null) {
                    pkState = net.pkState
                    callback?.onPkStateChanged(pkState)
                    // Only the icon redraw is posted to the UI thread; the field update and the
                    // callback above run on the thread that delivers the reply.
                    ThreadUtils.runOnUiThread { setSwitch() }
                }
            }
        })
    }

    /**
     * Posted when the PK switch request fails; pkState and the icon stay as they were.
     */
    private inner class PkStateErrorToast(private val e: ApiException) : Runnable {
        override fun run() {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 设置开关样式
     */
    private fun setSwitch() {
        // Any pkState other than PK_OPEN's value shows the closed icon. Called once during
        // initView and after each successful switch reply.
        if (pkState == LivePkEnum.PK_OPEN.value) {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.ic_live_pk_open)
        } else {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.ic_live_pk_close)
        }
    }

    /**
     * PK列表
     */
    private fun oneToManyVideoGetPKList(what: Int, page: Int) {
        // what selects how OneToManyPkListCallback handles the reply: 1 replaces the list as a
        // refresh, 2 appends as a load-more.
        livePresenter.oneToManyVideoGetPKList(page, OneToManyPkListCallback(what))
    }
    /**
     * PK列表  搜索
     */
    private fun oneToManyVideoGetPKListV2(what: Int, page: Int) {
        // Sends the stored search field, so the keyword from the last search-button press also
        // applies to refreshes and load-more, even if the text field has changed since.
        livePresenter.oneToManyVideoGetPKListV2(search, page, OneToManyPkListSearchCallback(what))
    }
    /**
     * Mirrors OneToManyPkListCallback for the search views: refreshLayout2, mListSearch and
     * pageNumSearch.
     */
    private inner class OneToManyPkListSearchCallback(private val mode: Int) : SimpleCallBack<ArrayList<LiveInAuthorBean>>() {
        override fun onSuccess(t: ArrayList<LiveInAuthorBean>?) {
            if (null != t) {
                ThreadUtils.runOnUiThread {
                    if (mode == 1) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishRefresh()
                        mListSearch.clear()
                        mListSearch.addAll(t)
                        //是否显示加载更多
                        if (t.size >= 20) {
                            pageNumSearch += 1
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setEnableLoadMore(true)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mListSearch.addAll(t)
                        //是否显示加载更多
                        if (t.size >= 20) {
                            pageNumSearch += 1
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishLoadMoreWithNoMoreData()
                        }
                    }
                    mAdapterSearch?.notifyDataSetChanged()
                }
            }
        }

        override fun onError(e: ApiException) {
            ToastUtils.showShort(e.message)
            // mode 2 was a load-more, so only that indicator is stopped; any other mode is treated
            // as a refresh.
            if (mode == 2) { findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishLoadMore()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishRefresh()
            }
        }

    }


    /**
     * Handles default-list replies; mode is the what passed to oneToManyVideoGetPKList.
     */
    private inner class OneToManyPkListCallback(private val mode: Int) : SimpleCallBack<ArrayList<LiveInAuthorBean>>() {
        override fun onError(e: ApiException) {
            ToastUtils.showShort(e.message)
            if (mode == 2) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }

        override fun onSuccess(t: ArrayList<LiveInAuthorBean>?) {
            if (null != t) {
                ThreadUtils.runOnUiThread {
                    // Refresh: stop the spinner and replace all rows with this page.
                    if (mode == 1) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        mList.clear()
                        mList.addAll(t)
                        //是否显示加载更多
                        if (t.size >= 20) {
                            pageNum += 1
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // Load more: keep the existing rows and append this page after them.
                        mList.addAll(t)
                        //是否显示加载更多
                        if (t.size >= 20) {
                            pageNum += 1
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                    // Both branches change the shared list in place, so the adapter must be told
                    // to rebind.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    // Consumes clicks on the content so they don't reach the dismissing background
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    /**
     * Placeholder listener set in initWindow and replaced before the constructor returns.
     */
    private object EmptyDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(iface: DialogInterface) {
        }
    }

    /**
     * Order matters: the content view must be set before any findViewById, adapters must exist
     * before their click listeners are attached, and the first page is requested before initWindow
     * shows the dialog.
     */
    private fun initView(context: Context) {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_live_auther, null)
        setContentView(view)
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.layout_child).setOnClickListener (
                DialogLiveInAuthor.EmptyClickListener
        )
        findViewById<ImageView>(R.id.iv_random).setOnClickListener {
            oneToManyVideoRandomGetPKObject()
        }
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener{
            oneToManyVideoSetPkState()
        }
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            var et = findViewById<EditText>(R.id.et_content)
            val content = et.text.toString()
            // Spaces are stripped only for this emptiness check: an all-space entry is ignored,
            // while " ab " is stored as typed, spaces included.
            if (!TextUtils.isEmpty(content.replace(" ",""))) {
                search = content
                // A new search always starts from page 1 and shows the search list in place of the
                // default one.
                pageNumSearch = 1
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility = View.VISIBLE
                oneToManyVideoGetPKListV2(1, pageNumSearch)
            }
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field returns to the default list; mListSearch and search keep
                // their last values until the next search.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility  =  View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })

        setSwitch()

        mAdapter = LiveAuthorAdapter(mList)
        // The empty view is added to the RecyclerView's parent, so each list shows layout_empty
        // when it has no rows.
        mAdapter?.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(context, findViewById<RecyclerView>(R.id.mRecyclerView), mAdapter)

        mAdapterSearch = LiveAuthorAdapter(mListSearch)
        mAdapterSearch?.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.mRecyclerView2).parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(context, findViewById<RecyclerView>(R.id.mRecyclerView2), mAdapterSearch)

        mAdapter?.setOnItemChildClickListener( object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                // Taps that FastClickUtil reports as too fast are ignored, so one quick double tap
                // reports the host only once.
                if (FastClickUtil.isFastClick()) return
                val data = adapter!!.getItem(position) as LiveInAuthorBean
                // Only the tv_send_pk child reports the row's host and closes the dialog; other
                // child clicks do nothing.
                when(view.id){
                    R.id.tv_send_pk ->{
                        callback?.onAuthorSelected(data)
                        dismiss()
                    }
                }
            }

        })
        mAdapterSearch?.setOnItemChildClickListener( object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                if (FastClickUtil.isFastClick()) return
                val data = adapter!!.getItem(position) as LiveInAuthorBean
                when(view.id){
                    R.id.tv_send_pk ->{ //发起pk
                        callback?.onAuthorSelected(data)
                        dismiss()
                    }
                }
            }
        })
        //刷新加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh restarts paging; load-more below reuses pageNum as already
                // advanced by the last full reply.
                pageNum = 1
                oneToManyVideoGetPKList(1, pageNum)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                oneToManyVideoGetPKList(2, pageNum)
            }
        })
        //刷新加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                pageNumSearch  = 1
                oneToManyVideoGetPKListV2(1, pageNumSearch)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                oneToManyVideoGetPKListV2(2, pageNumSearch)
            }
        })
        // First load of the default list; the search list stays empty until the search button is
        // used.
        oneToManyVideoGetPKList(1, pageNum)
        initWindow()
        // Replaces the no-op listener from initWindow, so every dismissal, whether from the
        // backdrop, a row selection or a random pick, calls livePresenter.dis().
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                livePresenter.dis()
            }

        })
    }
}
