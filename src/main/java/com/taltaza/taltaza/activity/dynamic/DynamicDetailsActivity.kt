/*
 * Shows one talk post with its comments and lets the user comment, reply, like, copy or delete
 * comments, unfollow the author, or mark the post as not interesting. initData reads talkId from
 * the intent and starts two independent requests through DynamicTalkService: one fills the header
 * view and the other fills mList, which backs the comment adapter. The fields parentIndex,
 * childIndex and talkCommentVo together hold the current reply target. Click handlers set them,
 * and a successful send or any touch on the list resets them to -1, -1 and null. pageNum moves up
 * by one after each successful page load, so load-more always asks for the next page.
 */
package com.taltaza.taltaza.activity.dynamic

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.DynamicCommentListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.view_model.BusDynamicModel
import com.taltaza.taltaza.model.view_model.LiveDataBusX
import com.taltaza.taltaza.utils.ClipboardUtils
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import com.taltaza.taltaza.widget.QPopuWindow

import kotlinx.android.synthetic.main.activity_dynamic_details.*

import com.zhouyou.http.exception.ApiException
import unnamed.DynamicTalkService
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zhouyou.http.callback.SimpleCallBack

/**
 * 说说详情
 */
class DynamicDetailsActivity : BaseActivity() {

    /**
     * Screen coordinates of the latest touch. dispatchTouchEvent updates them, and every
     * QPopuWindow gets them through setPointers so it opens where the finger was.
     */
    private var rawX: Int = 0
    private var rawY: Int = 0

    /**
     * Created in initView. Until then the ?. calls on it do nothing.
     */
    private var mAdapterDynamic: DynamicCommentListAdapter? = null
    /**
     * Set only when queryTalkById returns a post whose id is non-null. While it is null, the title
     * menu and the comment long-press menu do not open.
     */
    private var dynamicBean: DynamicBean? = null
    /**
     * Stays 0 when the intent has no "talkId" extra. initData treats 0 as no post.
     */
    private var talkId: Long = 0
    private var headerView: DynamicDetailsHeaderView? = null   //头部
    private var talkCommentVo: TalkCommentVo? = null   //被回复的评论信息
    /**
     * When true, the keyboard opens on the input after the post data arrives, not before.
     */
    private var openKeyBord: Boolean = false
    /**
     * Created on first use. onDestroy calls cancelRequests on it so pending callbacks stop.
     */
    private val dynamicPresenter by lazy { DynamicTalkService() }

    /**
     * Top-level comments in display order. Adapter positions are these indices plus the header
     * count.
     */
    private val mList = ArrayList<TalkCommentVo>()
    /**
     * 页数
     */
    private var pageNum = 1
    /**
     * 父评论的参数，
     */
    private var parentIndex = -1
    /**
     * 子评论的参数
     */
    private var childIndex = -1

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_dynamic_details
    }


    /**
     * Records the raw position of every touch before normal dispatch. The event is still passed on
     * unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            rawX = event.rawX.toInt()
            rawY = event.rawY.toInt()
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * The header is added before the RecyclerView is set up, so adapter row 0 is the header. Code
     * below adds headerLayoutCount to mList indices when it notifies the adapter.
     */
    override fun initView() {
        headerView = DynamicDetailsHeaderView(mContext)
        mAdapterDynamic = DynamicCommentListAdapter(mList)
        headerView?.let {
            mAdapterDynamic?.addHeaderView(it)
            RecyclerViewHelper.initRecyclerViewV(this, mRecyclerView, mAdapterDynamic)
        }
    }

    override fun initData() {
        // A missing extra keeps the current default, 0 for talkId and false for openKeyBord.
        talkId = intent.getLongExtra("talkId", talkId)
        openKeyBord = intent.getBooleanExtra("openKeyBord", openKeyBord)

        if (talkId == 0L) {
            finish()
        }

        // The post and its comments load in parallel, so comments may show before the header is
        // filled.
        queryTalkById(talkId)
        // what 1 clears mList first. pageNum is 1 here, so this requests the first page.
        getTalkCommentList(1, pageNum) //获取评论列表

    }

    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs first, then pending service requests are cancelled so their
        // callbacks no longer reach this screen.
        dynamicPresenter.cancelRequests()
    }

    override fun setListener() {
        title_left_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Menu items depend on isFocus. A followed author gets two items, unfollow at index 0 and
        // not interested at index 1. Otherwise the only item is not interested at index 0.
        title_right_view.setOnClickListener { v ->
            if (dynamicBean != null) {
                //判断是否关注
                if (dynamicBean!!.isFocus) {
                    QPopuWindow.getInstance(this).builder
                            .bindView(
                                    v,
                                    layout_view)
                            .setPopupItemList(arrayOf("不再关注", "不感兴趣"))
                            .setTextSize(16).setPointers(rawX, rawY)
                            .setOnPopuListItemClickListener(
                                    QPopuWindow.OnPopuListItemClickListener { _, _, popuItemPosition ->
                                        if (0 == popuItemPosition) {
                                            // Unfollows by the author's accid. On success the
                                            // screen closes and a BusDynamicModel with dataType 1
                                            // and that accid is posted on the "BusDynamicModel"
                                            // channel for its observers.
                                            dynamicPresenter.removeFocus(dynamicBean?.userInfo!!.accid, object : SimpleCallBack<Any>() {
                                                override fun onSuccess(data: Any?) {
                                                    finish()

                                                    val busDynamicModel = BusDynamicModel()
                                                    busDynamicModel.dataType = 1
                                                    busDynamicModel.accid = dynamicBean?.userInfo!!.accid

                                                    LiveDataBusX.getInstance()
                                                            .width("BusDynamicModel", BusDynamicModel::class.java)
                                                            .postValue(busDynamicModel)
                                                }

                                                override fun onError(af: ApiException?) {
                                                    ToastUtils.showShort(af?.message)
                                                }
                                            })
                                        } else if (1 == popuItemPosition) {
                                            // Index 1 exists only in the two-item menu shown for a
                                            // followed author.
                                            notInterest(dynamicBean!!.id!!)
                                        }
                                    }).show()
                } else {
                    QPopuWindow.getInstance(this).builder
                            .bindView(
                                    v,
                                    layout_view)
                            .setPopupItemList(arrayOf("不感兴趣"))
                            .setTextSize(16).setPointers(rawX, rawY)
                            .setOnPopuListItemClickListener(
                                    QPopuWindow.OnPopuListItemClickListener { _, _, popuItemPosition ->
                                        /**
                                         * 不感兴趣
                                         */
                                        if (0 == popuItemPosition) {
                                            notInterest(dynamicBean!!.id!!)
                                        }
                                    }).show()
                }
            }
        }

        /**
         * 点击页面外部取消评论回复
         */
        mRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            // Any touch on the list drops the reply target, clears the input and hides the
            // keyboard. Returning false leaves the touch unconsumed, so scrolling and item clicks
            // still work.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                parentIndex = -1
                childIndex = -1
                talkCommentVo = null
                et_content.setText("")
                et_content.hint = "评论一下，留下你的痕迹…"
                KeyboardUtils.hideSoftInput(et_content) //关闭软件盘
                return false
            }
        })

        // Repeated fast taps are ignored. A user who is not logged in is sent to LoginActivity,
        // and content that is empty after StringUtils.replaceAllStr is rejected with a toast.
        tv_send.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (PreferenceHelper.isLogin()) { //判断是否登录
                    val content = et_content.text.toString()
                    if (TextUtils.isEmpty(StringUtils.replaceAllStr(content))) {
                        ToastUtils.showShort("评论内容不能为空")
                        return@setOnClickListener
                    }

                    // With no reply target, a new TalkCommentVo supplies the parent fields. A
                    // top-level comment therefore sends its default commentLevel plus one, and its
                    // default id and userId.
                    if (talkCommentVo == null) {
                        talkCommentVo = TalkCommentVo()
                    }

                    talkCommentVo?.let {
                        // For a reply, the target's level plus one, its id and its author's userId
                        // are sent. For example, replying to a level 1 comment sends level 2.
                        dynamicPresenter.insertTalkComment(talkId, content, it.commentLevel + 1, it.id, it.userId, object : SimpleCallBack<TalkCommentVo>() {
                            override fun onSuccess(bean: TalkCommentVo?) {
                                runOnUiThread {
                                    bean?.let {
                                        // parentIndex indexes mList (a top-level comment), and
                                        // childIndex indexes that comment's childComment list. -1
                                        // means nothing is chosen at that level.
                                        if (parentIndex == -1) { //代表rootid，评论
                                            // A new top-level comment goes to the end of mList,
                                            // matching a comment added after the loaded pages.
                                            mList.add(bean)
                                            mAdapterDynamic?.notifyItemInserted(mList.size)
                                            mAdapterDynamic?.notifyItemChanged(mList.size)
                                        } else { //回复
                                            //childIndex = -1 直接在根视图上增加信息
                                            if (mList[parentIndex].childComment == null) {
                                                // The first reply creates the list. Later replies
                                                // are appended to the top-level comment when
                                                // childIndex is -1, or else to that child's own
                                                // childComment.
                                                mList[parentIndex].childComment = mutableListOf(bean)
                                            } else {
                                                // Example: parentIndex 3 with childIndex 1 adds bean
                                                // to mList[3].childComment[1].childComment. With
                                                // childIndex -1 it adds to mList[3].childComment.
                                                if (childIndex == -1) {
                                                    mList[parentIndex].childComment?.add(bean)
                                                } else {
                                                    if (mList[parentIndex].childComment?.get(childIndex)!!.childComment == null) {
                                                        mList[parentIndex].childComment?.get(childIndex)?.childComment = mutableListOf(bean)
                                                    } else {
                                                        mList[parentIndex].childComment?.get(childIndex)?.childComment?.add(bean)
                                                    }
                                                }
                                            }
                                            // A reply changes only the top-level row that contains
                                            // it, so that one row is redrawn at its adapter
                                            // position.
                                            mAdapterDynamic?.let { adapter ->
                                                adapter.notifyItemChanged(adapter.headerLayoutCount + parentIndex)
                                            }
                                        }

                                        //clear
                                        parentIndex = -1
                                        // Reset so the next send is a top-level comment unless a
                                        // new reply target is chosen.
                                        childIndex = -1
                                        talkCommentVo = null
                                        et_content.setText("")
                                        et_content.hint = "评论一下，留下你的痕迹…"
                                        KeyboardUtils.hideSoftInput(et_content) //关闭软件盘
                                    }
                                }
                            }

                            // On failure the reply target and the typed text stay as they are, so
                            // the user can send again.
                            override fun onError(af: ApiException?) {
                                ToastUtils.showShort(af?.message)
                            }

                        })
                    }

                } else {
                    com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }
        }

        // Positions here are indices into mList, so getItem returns a top-level TalkCommentVo.
        mAdapterDynamic?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (!FastClickUtil.isFastClick()) {
                val commentVo = adapter.getItem(position) as TalkCommentVo
                when (view.id) {
                    R.id.iv_avatar, R.id.tv_name -> {
                        ProfileActivityUtils.startProfileActivity(commentVo.userId)
                    }

                    R.id.praiseView -> {
                        if (PreferenceHelper.isLogin()) { //判断是否登录
                            // The adapter and position are passed so the like state of that row
                            // can be changed in place.
                            LikeViewUtils.insertOrUpdateTalkCommentPraise(mAdapterDynamic, position, commentVo)
                        } else {
                            com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                        }
                    }

                    R.id.item_cl -> { //评论以及评论的回复
                        if (PreferenceHelper.isLogin()) { //判断是否登录

                            // Tapping a comment that has no userId, or that belongs to the
                            // logged-in user, falls through to the toast below.
                            if (commentVo.userId != null) {
                                val loginUserId = PreferenceHelper.userId()
                                val userId = commentVo.userId
                                if (userId != loginUserId) {
                                    // Tapping a top-level comment targets it directly. childIndex -1
                                    // makes the reply attach to its childComment list.
                                    parentIndex = position
                                    // Replying to a top-level comment: the new reply is added to
                                    // its childComment list.
                                    childIndex = -1
                                    talkCommentVo = commentVo

                                    et_content.hint = "回复：" + commentVo.nickname
                                    KeyboardUtils.showSoftInput(et_content) //打开
                                    return@OnItemChildClickListener
                                }
                            }
                            ToastUtils.showShort("自己不能回复自己")

                        } else {
                            com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                        }
                    }

                }
            }
        })

        // The long press always returns true, so it is consumed even for views other than item_cl
        // or before dynamicBean has loaded.
        mAdapterDynamic?.setOnItemChildLongClickListener(BaseQuickAdapter.OnItemChildLongClickListener { adapter, view, position ->
            if (view.id == R.id.item_cl) {
                val commentVo = adapter.getItem(position) as TalkCommentVo
                dynamicBean?.let { bean ->
                    if (bean.userId != PreferenceHelper.userId()) {
                        val userId = commentVo.userId
                        // Only copy is offered when neither the post nor the comment belongs to
                        // the logged-in user.
                        if (userId == null || userId != PreferenceHelper.userId()) {
                            /**
                             * 既不是自己的说说，也不是自己的评论，只能复制
                             */
                            QPopuWindow.getInstance(this).builder.bindView(view, layout_view, position).setPopupItemList(arrayOf("复制"))
                                    .setTextSize(15).setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener(PopuListItem(commentVo, position)) //设置监听回调
                                    .show()
                            return@OnItemChildLongClickListener true
                        }
                    }
                    // Reached when the user owns the post or the comment, so delete is offered as
                    // item 1.
                    QPopuWindow.getInstance(this).builder.bindView(view, layout_view, position).setPopupItemList(arrayOf("复制", "删除"))
                            .setTextSize(15).setPointers(rawX, rawY)
                            .setOnPopuListItemClickListener(PopuListItem(commentVo, position)) //设置监听回调
                            .show()
                }
            }
            true
        })

        mAdapterDynamic?.setOnReplyClickListener(object : DynamicCommentListAdapter.OnReplyClickListener {
            // A reply tapped inside a comment's nested list reports the top-level index and its
            // index in that comment's childComment list. send uses both to place the new reply.
            override fun onReplyClick(position: Int, offsetPosition: Int, commentVo: TalkCommentVo?) {
                parentIndex = position
                childIndex = offsetPosition
                talkCommentVo = commentVo


                et_content.hint = "回复：" + commentVo?.nickname
                KeyboardUtils.showSoftInput(et_content) //打开
            }
        })


        // Refresh passes what 1, so the list is replaced rather than appended.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh asks for page 1. The success callback then resets pageNum to 1 and moves it
                // on to 2.
                getTalkCommentList(1, 1) //获取评论列表
            }

        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more passes what 2, so the page is appended. pageNum already points at the
                // next unread page.
                getTalkCommentList(2, pageNum) //获取评论列表
            }
        })

    }

    /**
     * Listener for the long-press popup. Item 0 copies the comment text, and any other item
     * deletes the comment. position is the mList index taken at the time of the long press.
     */
    inner class PopuListItem(var bean: TalkCommentVo, var position: Int) : QPopuWindow.OnPopuListItemClickListener {
        override fun onPopuListItemClick(anchorView: View?, anchorViewPosition: Int, popuItemPosition: Int) {
            if (0 == popuItemPosition) {
                ClipboardUtils.copyText(bean.content)
                ToastUtils.showShort("复制成功")
            } else {
                // The comment is removed from the list only after the server confirms the delete.
                dynamicPresenter.deleteTalkComment(bean.id, object : SimpleCallBack<Any>() {
                    override fun onSuccess(data: Any?) {
                        // Removes the row at the stored index. The adapter notice adds the header
                        // count to it.
                        this@DynamicDetailsActivity.mList.removeAt(this@PopuListItem.position)
                        mAdapterDynamic?.let { adapter ->
                            adapter.notifyItemRemoved(adapter.headerLayoutCount + this@PopuListItem.position)
                        }
                    }

                    override fun onError(af: ApiException?) {
                        ToastUtils.showShort(af?.message)
                    }
                })
            }
        }
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_right_view.setImageResource(R.mipmap.ic_more_black)
        title_name.text = "说说详情"
    }

    /**
     * 获取评论列表
     */
    private fun getTalkCommentList(what: Int, pageNum: Int) {
        dynamicPresenter.getTalkCommentList(talkId, pageNum, object : SimpleCallBack<ArrayList<TalkCommentVo>>() {
            override fun onSuccess(data: ArrayList<TalkCommentVo>?) {
                runOnUiThread {
                    // what == 1 为刷新，其余为加载更多
                    if (what == 1) {
                        mList.clear()
                        this@DynamicDetailsActivity.pageNum = 1
                    }
                    // A null result adds nothing, but the counter below still moves up.
                    if (data != null) {
                        mList.addAll(data)
                    }
                    this@DynamicDetailsActivity.pageNum++
                    mAdapterDynamic?.notifyDataSetChanged()
                    // Both finish calls run after any load, so whichever of refresh or load-more
                    // is active is ended.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

            // The toast is shown from the callback, and the refresh layout is only updated on the
            // UI thread.
            override fun onError(af: ApiException?) {
                ToastUtils.showShort(af?.message)
                runOnUiThread {
                    // Passing false tells the refresh layout that the refresh or load-more failed.
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore(false)
                }
            }
        })
    }

    /**
     * 查询说说
     */
    private fun queryTalkById(talkId: Long) {
        // A post with a null id counts as deleted. A toast is shown and dynamicBean stays null.
        dynamicPresenter.queryTalkById(talkId, object : SimpleCallBack<DynamicBean>() {
            override fun onSuccess(data: DynamicBean?) {
                data?.let { it ->
                    if (it.id == null) {
                        ToastUtils.showShort("该说说已被删除")
                    } else {
                        dynamicBean = data
                        // dynamicBean is set in the callback, but the header view and the keyboard
                        // are updated on the UI thread.
                        ThreadUtils.runOnUiThread {
                            headerView?.setData(data)
                            if (openKeyBord) {
                                et_content.requestFocus()
                                KeyboardUtils.showSoftInput(et_content) //打开
                            }
                        }
                    }
                }
            }

            override fun onError(af: ApiException?) {
                ToastUtils.showShort(af?.message)
            }

        })
    }


    /**
     * 不感兴趣
     */
    private fun notInterest(id: Long?) {
        val params = JSONObject()
        params["talkId"] = id
        params["userId"] = PreferenceHelper.userId()
        // On success a BusDynamicModel is posted with dataType 0, the post id and the
        // not-interested fields, and then the screen closes. On failure the screen stays open and
        // shows the error message.
        dynamicPresenter.notInterest(id, object : SimpleCallBack<Any>() {
            override fun onSuccess(data: Any) {
                val busDynamicModel = BusDynamicModel()
                busDynamicModel.dataType = 0
                busDynamicModel.id = id
                busDynamicModel.isIs_not_interested = true
                busDynamicModel.not_interested = 0
                LiveDataBusX
                        .getInstance()
                        .width("BusDynamicModel", BusDynamicModel::class.java)
                        .postValue(busDynamicModel)
                finish()
            }

            override fun onError(af: ApiException?) {
                ToastUtils.showShort(af?.message)
            }

        })
    }

}
