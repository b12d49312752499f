/*
 * Shows a full-screen live PK dialog with two tabs that share one RecyclerView and one
 * SmartRefreshLayout: a gift ranking for targetUserId and the online users of that room. The
 * constructor stores its arguments and calls initView. initView inflates the layout, builds one
 * adapter per list, wires the tabs and refresh listeners, shows the window through initWindow and
 * requests the first ranking page. The state field picks which loader the shared refresh and
 * load-more listeners call, and each loader keeps its own page counter and backing list. Tapping a
 * row in either list reports its userId through LivePkRankCallBack and closes the dialog.
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.live.adapter.LivePkRankAdapter
import com.taltaza.taltaza.activity.live.adapter.LiveRoomUserAdapter
import com.taltaza.taltaza.bean.common.VipBaseAbstract
import com.taltaza.taltaza.bean.live.PKRankUserBean
import com.taltaza.taltaza.bean.live.PkRankInfoBean
import com.taltaza.taltaza.bean.live.RoomUserListBean
import com.taltaza.taltaza.helper.RecyclerViewHelper
import unnamed.LivePresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.VipViewUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.dialog_live_rank.*
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * @Description pk-礼物榜
 */
class DialogLivePKRank : Dialog {
    var targetUserId = 0L
    var isBroadcaster = false//是否是主播
    var listener: View.OnClickListener? = null
    var callback: LivePkRankCallBack? = null

    /**
     * Created lazily on the first load call and reused for every later request from both tabs.
     */
    private val livePresenter by lazy { LivePresenter() }
    private var mAdapter: LivePkRankAdapter?=null
    private var mAdapterRoomUser: LiveRoomUserAdapter?=null
    /**
     * The adapters are built over these lists. The loaders change them in place and then call
     * notifyDataSetChanged, so the lists are never replaced.
     */
    private val mList=ArrayList<PKRankUserBean>()
    private val mListRoomUser=ArrayList<VipBaseAbstract>()
    /**
     * This is the next page each loader will request. It starts at 1, is reset to 1 on refresh,
     * and moves forward only after a full page of 20 arrives.
     */
    private var rankPageNumber=1
    private var roomUserPageNumber=1
    private var state=0 //0 礼物榜  1在线用户列表

    /**
     * The fields are assigned before initView because initView reads isBroadcaster and
     * targetUserId right away. initView also shows the dialog, so constructing one displays it.
     */
    constructor(
        context: Context,
        targetUserId: Long,
        isBroadcaster: Boolean,
        listener: View.OnClickListener?,
        callback: LivePkRankCallBack?
    ) : super(
        context,
        R.style.MyNewAlertDialog
    ) {
        this.targetUserId = targetUserId
        this.isBroadcaster = isBroadcaster
        this.listener = listener
        this.callback = callback
        initView(context)
    }

    /**
     * The window is made transparent and full screen, so the inflated layout_view acts as the
     * backdrop. Cancelling on an outside touch is turned off, and show() is called only after the
     * attributes are set.
     */
    private fun initWindow() {
        window!!.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.CENTER)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        setCanceledOnTouchOutside(false)
        setOnDismissListener(
           EmptyDismissListener
        )
        show()
    }

    /**
     * Shows the viewer's own ranking row only to non-broadcasters; the online tab hides it
     * directly instead of calling this.
     */
    private fun setBottomView(){
        if (isBroadcaster){
            layout_my_info!!.visibility=View.GONE
        }else{
            layout_my_info!!.visibility=View.VISIBLE
        }
    }

    /**
     * what is 1 for a refresh that replaces mList and 2 for a load-more that appends to it.
     * Example: page 1 returns 20 rows, so rankPageNumber becomes 2 and load-more is enabled. Page
     * 2 then returns 7 rows, which are appended; rankPageNumber stays 2 and the footer shows that
     * there is no more data.
     */
    private fun loadGiftRank(what:Int,pageNum: Int,targetUserId:Long){
        livePresenter.getGiftList(targetUserId, pageNum, object : SimpleCallBack<PkRankInfoBean>() {
            override fun onSuccess(bean: PkRankInfoBean?) {
                bean?.run {

                    // The result is applied inside runOnUiThread because it updates views and the
                    // adapter's list.
                    ThreadUtils.runOnUiThread {
                        // The viewer's own row is filled from foot.roomGiftVo. When foot or
                        // roomGiftVo is null those views keep their earlier values, while the tip
                        // text is cleared whenever foot.msg is empty.
                        if (!isBroadcaster){
                            foot?.run {
                                roomGiftVo?.run {
                                    GlideUtils.getInstance().loadImage(context,roomGiftVo.avatar, iv_my_avatar!!)

                                    tv_my_nickname!!.text=roomGiftVo.nickname

                                    LevelViewUtils.setLevelView(roomGiftVo.integralLevel,iv_my_level)
                                    VipViewUtils.setVipView(roomGiftVo.vipState,iv_my_vip)

                                    tv_my_diamond!!.text=roomGiftVo.userFund.toString()+"晶钻"

                                }

                            }
                            if (!TextUtils.isEmpty(foot?.msg)){
                                tv_my_tips!!.text=foot.msg.toString()
                            }else{
                                tv_my_tips!!.text=""
                            }


                        }

                        if (what==1){
                            refreshLayout.finishRefresh()
                            mList.clear()
                            mList.addAll(resultList)

                            // A full page of 20 means more rows may exist, and load-more asks for
                            // page 2. A shorter page means paging has ended.
                            if (resultList.size>=20){
                                rankPageNumber++
                                refreshLayout.setEnableLoadMore(true)
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }

                        }else{

                            mList.addAll(resultList)

                            if (resultList.size>=20){
                                rankPageNumber++
                                refreshLayout.finishLoadMore()
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }

                        mAdapter?.notifyDataSetChanged()

                    }
                }
            }
            // A failed request still ends the pending refresh or load-more indicator so the list
            // can be pulled again; what decides which of the two is ended.
            override fun onError(e: ApiException) {
                ToastUtils.showShort(e.message)
                if (what==2){
                    refreshLayout.finishLoadMore()
                }else{
                    refreshLayout.finishRefresh()
                }
            }
        })

    }

    /**
     * Uses the same paging scheme as loadGiftRank, but over mListRoomUser and roomUserPageNumber,
     * and passes the page size of 20 explicitly. When the response has a null list, nothing is
     * updated, including the refresh and load-more finish calls.
     */
    private fun getRoomUserList(what:Int,pageNum: Int,targetUserId:Long){
        livePresenter.getRoomUserList(targetUserId,pageNum,20, object : SimpleCallBack<RoomUserListBean>() {
            override fun onSuccess(bean: RoomUserListBean?) {
                val list = bean?.list
                if (list!=null){
                    if (what==1){
                        refreshLayout?.finishRefresh()
                        mListRoomUser.clear()
                        mListRoomUser.addAll(list)

                        if (list.size>=20){
                            roomUserPageNumber++
                            refreshLayout.setEnableLoadMore(true)
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }

                    }else{

                        mListRoomUser.addAll(list)

                        if (list.size>=20){
                            roomUserPageNumber++
                            refreshLayout.finishLoadMore()
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    mAdapterRoomUser?.notifyDataSetChanged()
                }
            }
            override fun onError(af: ApiException?) {
                ToastUtils.showShort(af?.message)
                if (what==2){
                    refreshLayout?.finishLoadMore()
                }else{
                    refreshLayout?.finishRefresh()
                }
            }
        })

    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_rank, null))

        setBottomView()

        // layout_view fills the full-screen window behind the panel, so a tap outside the panel
        // closes the dialog. Giving layout_child a click listener makes it clickable, so taps
        // inside the panel stop there.
        layout_view!!.setOnClickListener {
            dismiss()
        }

        layout_child!!.setOnClickListener(EmptyClickListener)
        iv_delete!!.setOnClickListener {
            dismiss()
        }

        tv_online!!.visibility=View.VISIBLE

        // Switching tabs swaps the RecyclerView adapter and sets state, which routes later refresh
        // and load-more gestures. Each list keeps its contents across switches.
        tv_rank!!.setOnClickListener {
            tv_rank!!.setTextColor(Color.parseColor("#FF222222"))
            tv_online!!.setTextColor(Color.parseColor("#FFBCBDBF"))

            state=0
            setBottomView()

            mRecyclerView!!.adapter=mAdapter
        }

        tv_online!!.setOnClickListener {
            tv_online!!.setTextColor(Color.parseColor("#FF222222"))
            tv_rank!!.setTextColor(Color.parseColor("#FFBCBDBF"))

            state=1
            mRecyclerView!!.adapter=mAdapterRoomUser

            layout_my_info!!.visibility=View.GONE

            // The online list is fetched only on a switch made while it is still empty; after that
            // it reloads only through pull-to-refresh.
            if (mListRoomUser.size==0){
                roomUserPageNumber=1
                getRoomUserList(1,roomUserPageNumber,targetUserId)
            }

        }

        // Passes the click to the caller's listener before closing the dialog.
        tv_send_gift!!.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }

        mAdapter= LivePkRankAdapter(mList)
        // Both adapters attach their empty view to the RecyclerView's parent.
        mAdapter?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(context, mRecyclerView, mAdapter)
        mAdapter?.setOnItemClickListener(
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (!FastClickUtil.isFastClick()) {
                    val bean = adapter.getItem(position) as PKRankUserBean
                    callback?.onUserSelected(bean.userId)

                    dismiss()
                }
            })

        mAdapterRoomUser= LiveRoomUserAdapter(mListRoomUser)
        mAdapterRoomUser?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        mAdapterRoomUser?.setOnItemClickListener(
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (!FastClickUtil.isFastClick()) {
                    val bean = adapter.getItem(position) as VipBaseAbstract
                    callback?.onUserSelected(bean.userId)

                    dismiss()
                }
            })

        // A refresh resets the active tab's page to 1 and then loads with what = 1. A load-more
        // requests that tab's stored next page with what = 2.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            //刷新
            if (state==0){
                rankPageNumber=1
                loadGiftRank(1,rankPageNumber,targetUserId)
            }else{
                roomUserPageNumber=1
                getRoomUserList(1,roomUserPageNumber,targetUserId)
            }
        })

        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            if (state==0){
                loadGiftRank(2,rankPageNumber,targetUserId)
            }else{
                getRoomUserList(2,roomUserPageNumber,targetUserId)
            }
        })

        initWindow()

        // Load-more stays off until a gift page comes back full.
        if (state==0){
            refreshLayout.setEnableLoadMore(false)
            loadGiftRank(1,rankPageNumber,targetUserId)
        }else{
            getRoomUserList(1,roomUserPageNumber,targetUserId)
        }
    }

    interface LivePkRankCallBack {
        fun onUserSelected(userId: Long)
    }
}
