/*
 * Shows one post, chosen by the "talkId" intent extra, with its details in a header view above a
 * paged list of its comments. initData starts two separate requests through DynamicTalkService:
 * one fills the header, the other fills mList, which the adapter displays. Refresh and load-more
 * both go through loadComments, using a mode flag and the shared pageNum. The title-bar menu lets
 * the post's owner delete it, which broadcasts the deletion and closes the screen, and lets other
 * users report it. The send button posts a new comment and puts it at the top of the list.
 */
package com.taltaza.taltaza.activity.dynamic

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.SecretCommentListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.dialog.DialogMenuOption
import com.taltaza.taltaza.dialog.ReportDialog
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.view_model.BusDynamicModel
import com.taltaza.taltaza.model.view_model.LiveDataBusX
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils
import kotlinx.android.synthetic.main.activity_dynamic_details.*
import com.zhouyou.http.exception.ApiException
import unnamed.DynamicTalkService
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zhouyou.http.callback.SimpleCallBack

class SecretDetailsActivity : BaseActivity() {

    private var headerView: SecretDetailsHeaderView? = null

    private var commentAdapter: SecretCommentListAdapter? = null

    /**
     * Stays null until loadDynamic receives a post with a non-null id, so the title-bar menu does
     * nothing before that.
     */
    private var dynamicBean: DynamicBean? = null

    /**
     * Zero means no id was passed in; initData checks for it.
     */
    private var talkId = 0L

    /**
     * When true, the comment input gets focus and the soft keyboard once the post has loaded.
     */
    private var openKeyBord = false

    /**
     * Backing list shared with commentAdapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private val mList = ArrayList<TalkCommentVo>()

    /**
     * Page that load-more will request; it moves forward only after a full page of 20 arrives.
     */
    private var pageNum = 1

    private val dynamicPresenter by lazy {
        DynamicTalkService()
    }

    /**
     * Requires a loaded post; the bean is captured before the request so the callback uses the
     * same id.
     */
    private fun deleteDynamic() {
        if (dynamicBean == null) return
        val dynamicModel = dynamicBean!!
        dynamicPresenter.deleteTalk(dynamicModel.id, object : SimpleCallBack<Any>() {
            override fun onSuccess(value: Any?) {
                runOnUiThread(DeleteSuccessToastRunnable)
                val liveDataBus = LiveDataBusX.getInstance()
                // Posts a BusDynamicModel on the "BusDynamicModel" channel with dataType 1, the
                // post id and the delete flag set, so observers of that channel learn the post is
                // gone before this screen finishes.
                val driverBus = liveDataBus.width(
                    "BusDynamicModel",
                    BusDynamicModel::class.java
                )
                val busModel = BusDynamicModel()
                busModel.dataType = 1
                busModel.id = dynamicModel.id
                busModel.isIs_delete = true //删了帖子
                driverBus.postValue(busModel)
                finish()
            }

            // The error message is shown on the UI thread because the callback may run elsewhere.
            override fun onError(af: ApiException?) {
                runOnUiThread {
                    ToastUtils.showShort(af?.message)
                }

            }
        })
    }

    /**
     * The header is attached to the adapter before the adapter is given to the RecyclerView, so
     * the post details always sit above the comments.
     */
    override fun initView() {
        headerView = SecretDetailsHeaderView(mContext)
        commentAdapter = SecretCommentListAdapter(mList)
        commentAdapter?.addHeaderView( headerView as SecretDetailsHeaderView)

        RecyclerViewHelper.initRecyclerViewV(
            this,
            findViewById<RecyclerView>(R.id.mRecyclerView), commentAdapter
        )
    }

    override fun initData() {
        talkId = intent.getLongExtra("talkId", talkId)
        openKeyBord = intent.getBooleanExtra("openKeyBord", openKeyBord)
        if (talkId == 0L) {
            finish()
        }
        // Post and first comment page load independently; either may arrive first.
        loadDynamic(talkId)
        // Mode 1 replaces the list. pageNum is still 1 here.
        loadComments(1, pageNum)
    }

    override fun onDestroy() {
        super.onDestroy()
        dynamicPresenter.cancelRequests()
    }

    override fun setListener() {

        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }

        //更多  举报
        findViewById<ImageView>(R.id.title_right_view).setOnClickListener {
                // The menu only appears once the post is loaded; the post's userId is compared
                // with the logged-in user to pick "delete" or "report".
                dynamicBean?.apply {
                    if (userId == PreferenceHelper.userId()) {
                        DialogMenuOption(
                            this@SecretDetailsActivity,
                            "删除",
                            null,
                            View.OnClickListener {
                                // Only the first menu entry triggers an action.
                                if (it.id == R.id.tv_menu1) {
                                    deleteDynamic()
                                }
                            })
                    } else {
                        DialogMenuOption(
                            this@SecretDetailsActivity,
                            "举报",
                            null,
                            View.OnClickListener {
                                if (it.id == R.id.tv_menu1) {
                                    ReportDialog(this@SecretDetailsActivity, userId)
                                }
                            })
                    }
                }
        }

        //发表评论
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Repeated taps within FastClickUtil's window are ignored so the same comment is not
            // sent twice.
            if ( FastClickUtil.isFastClick()) return@setOnClickListener

            if (!PreferenceHelper.isLogin()) {
                com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            var textView = findViewById<EditText>(R.id.et_content)
            val replyContent = textView.text.toString()
            // The text is passed through StringUtils.replaceAllStr before the empty check; if
            // nothing remains, a toast asks for content and nothing is sent.
            if (TextUtils.isEmpty(StringUtils.replaceAllStr(replyContent))) {
                ToastUtils.showShort("评论内容不能为空")
                return@setOnClickListener
            }

            // The raw, unfiltered text is what gets sent.
            dynamicPresenter.insertTalkComment(talkId,   replyContent , 1, 0, 0, object : SimpleCallBack<TalkCommentVo>() {
                override fun onSuccess(commentVo: TalkCommentVo?) {
                    if (commentVo != null) {
                        // The new comment goes to the top, and the input is cleared only when the
                        // server returns the created comment.
                        mList.add(0, commentVo)
                        commentAdapter?.notifyDataSetChanged()
                        textView.setText("")
                        KeyboardUtils.hideSoftInput(textView)
                    }
                   }

                // On failure the input is left as it is, so the user can try again.
                override fun onError(af: ApiException?) {
                    ToastUtils.showShort(af?.message)
                }

            })
        }

        //评论点赞
        commentAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View,
                position: Int
            ) {
                if ( FastClickUtil.isFastClick()) return

                // position indexes the adapter's data, so the header does not shift it; the item
                // is cast to TalkCommentVo.
                val commentVo = adapter.getItem(position) as TalkCommentVo
                when (view.id) {
                    R.id.praiseView -> {
                        if (!PreferenceHelper.isLogin()) {
                            com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity::class.java)
                            return
                        }
                        // LikeViewUtils receives the adapter and position so it can update this
                        // row's like state itself.
                        LikeViewUtils.insertOrUpdateTalkCommentPraise(adapter, position, commentVo)
                    }
                }
            }
        })

        //刷新和加载更多的监听
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reload the first page; pageNum is reset when it arrives, so a later load-more
                // continues from page 2 and not from wherever paging stopped.
                loadComments(1, 1)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses pageNum as set by the last successful load.
                loadComments(2, pageNum)
            }
        })



    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_right_view.setImageResource(R.mipmap.ic_more_black)
        title_name.text = "秘密详情"
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_dynamic_details
    }

    /**
     * Mode 1 replaces mList and restarts paging; any other mode appends. Example: a refresh
     * returns 20 items, so pageNum becomes 2 and load-more stays on. Load-more then requests page
     * 2, gets 20 and sets pageNum to 3. A later call returns 7, so no-more-data is shown and
     * pageNum stays 3. A refresh that returns 12 leaves pageNum at 1 and shows no-more-data
     * straight away.
     */
    private fun loadComments(mode: Int, page: Int) {
        dynamicPresenter.getTalkCommentList(talkId, page, object : SimpleCallBack<ArrayList<TalkCommentVo>>() {
            override fun onSuccess(result: ArrayList<TalkCommentVo>) {
                runOnUiThread {
                    // Refresh always resets pageNum to 1 before deciding whether to advance it.
                    if (mode == 1) {
                        refreshLayout?.finishRefresh()
                        mList.clear()
                        mList.addAll(result)
                        pageNum = 1
                        if (result.size >= 20) {
                            pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mList.addAll(result)
                        if (result.size >= 20) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    commentAdapter?.notifyDataSetChanged()
                }
            }
            // Only the indicator for the current mode is stopped. mList and pageNum keep their old
            // values, so a retry asks for the same page.
            override fun onError(e: ApiException) {
                ToastUtils.showShort(e!!.message)
                if (mode == 2) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishRefresh()
                }
            }
        })
    }

    /**
     * A response whose bean has a null id counts as deleted: a toast is shown, and neither the
     * header nor dynamicBean is set.
     */
    private fun loadDynamic(id: Long) {
        dynamicPresenter.queryTalkById(id, object : SimpleCallBack<DynamicBean>() {
            override fun onSuccess(dtm: DynamicBean?) {
                if (dtm != null) {
                    if (dtm.id == null) {
                        ToastUtils.showShort("该说说已被删除")
                    } else {
                        dynamicBean = dtm
                        // Header binding and keyboard focus happen on the UI thread, after
                        // dynamicBean has been assigned.
                        ThreadUtils.runOnUiThread {
                            headerView?.setData(dtm)
                            if (openKeyBord) {
                                findViewById<EditText>(R.id.et_content).let {
                                    it.requestFocus()
                                    KeyboardUtils.showSoftInput(it)
                                }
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
}
