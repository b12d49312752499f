/*
 * Shows one tab's paged list of MonkeyShitVo entries in a pull-to-refresh RecyclerView, with the
 * tab picked by a string argument passed to newInstance. initData reads that argument into value,
 * initView binds the adapter to the shared mList, and onLazyInitView fetches the first page.
 * Refresh and load-more gestures go through queryList, which picks a presenter query by value.
 * Results come back in MonkeySimpleCallBack, which uses its what code (1 for refresh, 2 for load
 * more) to replace or extend mList, advance pageNum and close the refresh layout's indicator.
 * Tapping an item's avatar or nickname opens a profile, and tapping tv_fate starts a text chat or
 * a voice or video call by the entry's type, once the user is logged in.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.chat.ChatActivity
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.MonkeyShitAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.money_shit.MonkeyShitVo
import com.taltaza.taltaza.enums.LiveTypeEnum
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.model.ChatModel
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.UserWatchAnchorUtils
import kotlinx.android.synthetic.main.fragment_monkey_shit_child.*
import com.zhouyou.http.exception.ApiException
import io.reactivex.functions.Consumer
import unnamed.MonkeyShitPresenter
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zhouyou.http.callback.SimpleCallBack

class MonkeyShitChildFragment : BaseFragment() {
    companion object {
        /**
         * Stores mode under the "value" key, which initData reads back later; a null mode is
         * stored as it is, and queryList then uses the general list query.
         */
        fun newInstance(mode: String?): MonkeyShitChildFragment {
            val fragment = MonkeyShitChildFragment()
            val bundle = Bundle()
            bundle.putString("value", mode)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created lazily, so the presenter is only built when the first query runs.
     */
    private val monkeyShitPresenter by lazy {
        MonkeyShitPresenter()
    }
    private var mAdapter: MonkeyShitAdapter? = null
    private var value: String? = null
    /**
     * Backing list shared with mAdapter; the callback changes it in place and then calls
     * notifyDataSetChanged, so the adapter must keep holding this same instance.
     */
    private val mList = ArrayList<MonkeyShitVo>()
    /**
     * Next page to request. It is set to 1 on refresh and goes up by one only after a full page
     * comes back, so a failed or short page leaves it unchanged and the next load more asks for
     * the same page again.
     */
    private var pageNum = 1

    override fun initView() {
        mAdapter = MonkeyShitAdapter(mList)
        // The empty view is attached to the RecyclerView's parent, so mRecyclerView must already
        // sit inside a ViewGroup when initView runs.
        mAdapter?.setEmptyView(R.layout.layout_empty, mRecyclerView.parent as ViewGroup)
        RecyclerViewHelper.initRecyclerViewV(
            context,
            mRecyclerView,
            mAdapter
        )
    }

    override fun setTitle() {}

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // Stays null when no arguments were set or the key is missing, and queryList then
            // falls back to the general query.
            value = bundle.getString("value", null)
        }
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // Resetting before the query makes a refresh always fetch page 1; for example,
                // after two full pages pageNum is 3 and drops back to 1.
                pageNum = 1
                queryList(1, pageNum)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // Requests the page held in pageNum without changing it; the increment happens
                // only in onSuccess, and only for a full page.
                queryList(2, pageNum)
            }
        })

        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Ignores taps that come too soon after the last one, so a double tap cannot open
                // two screens or start two calls.
                if (FastClickUtil.isFastClick()) return
                // The cast assumes every adapter item is a MonkeyShitVo, which holds because the
                // adapter is built from mList.
                val monkeyShitVo = adapter.getItem(position) as MonkeyShitVo
                if (view.id == R.id.iv_avatar || view.id == R.id.tv_nickname) {
                    ProfileActivityUtils.startProfileActivity(
                        monkeyShitVo.userId.toLong()
                    )
                } else if (view.id == R.id.tv_fate) {
                    // Only logged-in users can contact a poster; other users are sent to
                    // LoginActivity instead.
                    if (PreferenceHelper.isLogin()) {
                        // Compares the poster's id with the stored id of the current user, and on
                        // a match shows a short toast and stops instead of contacting oneself.
                        if (monkeyShitVo.userId == PreferenceHelper.userId()) {
                            ToastUtils.showShort("自己不能找自己")
                            return
                        }
                        // The entry's type selects the contact channel; a type that matches none
                        // of the TEXT, VOICE or VIDEO values does nothing.
                        when (monkeyShitVo.type) {
                            ResourceTypeEnum.TEXT.value -> {
                                // Opens ChatActivity with the entry's bizId as the chat user name,
                                // chat type 1, and a ChatModel built from the poster's fields.
                                val bundle = Bundle()
                                bundle.putString(
                                    "chatUsername",
                                    monkeyShitVo.bizId
                                )
                                bundle.putInt("chatType", 1)
                                bundle.putSerializable(
                                    "chatModel", ChatModel(
                                        monkeyShitVo.bizId,
                                        monkeyShitVo.nickname,
                                        monkeyShitVo.avatar,
                                        monkeyShitVo.userId,
                                        monkeyShitVo.sysCode,
                                        monkeyShitVo.integralLevel
                                    )
                                )
                                com.blankj.utilcode.util.ActivityUtils.startActivity(
                                    bundle,
                                    ChatActivity::class.java
                                )
                            }

                            ResourceTypeEnum.VOICE.value -> {
                                // Asks for camera, microphone and storage permissions together;
                                // the Boolean passed to accept is true only when all three are
                                // granted, so a single denial skips the call without any message.
                                RxPermissions(this@MonkeyShitChildFragment)
                                    .request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(t: Boolean) {
                                            if (t) {
                                                // Repeats the self check inside the asynchronous
                                                // permission callback before building the call
                                                // model.
                                                if (monkeyShitVo.userId == PreferenceHelper.userId()) {
                                                    return
                                                }
                                                // Fills a LiveModel with the poster's data and uses
                                                // bizId as the channel name, marks it as a voice
                                                // call, then hands it with mProgressDialog to
                                                // UserWatchAnchorUtils to open the one-to-one
                                                // session.
                                                val liveModel = LiveModel()
                                                liveModel.mChannelName =
                                                    monkeyShitVo.bizId
                                                liveModel.otherIntegralLevel =
                                                    monkeyShitVo.integralLevel
                                                liveModel.otherSysCode =
                                                    monkeyShitVo.sysCode
                                                liveModel.otherUserId =
                                                    monkeyShitVo.userId
                                                liveModel.otherAvatar =
                                                    monkeyShitVo.avatar
                                                liveModel.otherNickname =
                                                    monkeyShitVo.nickname
                                                liveModel.setLiveType(LiveTypeEnum.VOICE.code)

                                                UserWatchAnchorUtils.getInstance()
                                                    .oneToOneVideoOpenForWatcher(
                                                        requireContext(),
                                                        mProgressDialog,
                                                        liveModel
                                                    )
                                            }
                                        }
                                    })
                            }

                            ResourceTypeEnum.VIDEO.value -> {
                                // Follows the same permission request and flow as the voice
                                // branch, building the LiveModel from the same fields of the
                                // entry.
                                RxPermissions(this@MonkeyShitChildFragment)
                                    .request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(t: Boolean) {
                                            if (t) {
                                                if (monkeyShitVo.userId == PreferenceHelper.userId()) {
                                                    return
                                                }
                                                val liveModel = LiveModel()
                                                liveModel.mChannelName =
                                                    monkeyShitVo.bizId
                                                liveModel.otherIntegralLevel =
                                                    monkeyShitVo.integralLevel
                                                liveModel.otherSysCode =
                                                    monkeyShitVo.sysCode
                                                liveModel.otherUserId =
                                                    monkeyShitVo.userId
                                                liveModel.otherAvatar =
                                                    monkeyShitVo.avatar
                                                liveModel.otherNickname =
                                                    monkeyShitVo.nickname

                                                UserWatchAnchorUtils.getInstance()
                                                    .oneToOneVideoOpenForWatcher(
                                                        requireContext(),
                                                        mProgressDialog,
                                                        liveModel
                                                    )
                                            }
                                        }
                                    })
                            }
                        }
                    } else {
                        // When the user is not logged in, the tap leads to LoginActivity and no
                        // contact is attempted.
                        com.blankj.utilcode.util.ActivityUtils.startActivity(
                            LoginActivity::class.java
                        )
                    }
                }
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first load runs here, not in initData, so the list is only fetched when the fragment
        // is lazily initialised; pageNum is still 1 at this point.
        queryList(1, pageNum)
    }

    // "冒泡" tab uses its own list query; every other tab uses the general one
    private fun queryList(what: Int, page: Int) {
        // A null or any other value takes the general branch; both queries get the same page and a
        // fresh callback carrying what.
        if (value == "冒泡") {
            monkeyShitPresenter.queryBubbleList(page, MonkeySimpleCallBack(what))
        } else {
            monkeyShitPresenter.queryMonkeyShitList(page, MonkeySimpleCallBack(what))
        }
    }

    override fun noWork(view: View?) {}

    override fun getLayoutID(): Int {
        return R.layout.fragment_monkey_shit_child
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * what records which gesture started the request, 1 for refresh and 2 for load more, so each
     * response closes the matching indicator.
     */
    inner class MonkeySimpleCallBack(var what: Int) :
        SimpleCallBack<ArrayList<MonkeyShitVo>>() {
        override fun onError(exception: ApiException) {
            ToastUtils.showShort(exception.message)
            // Only the indicator for the failed request is closed; mList and pageNum keep their
            // values, so rows already on screen stay visible.
            if (what == 2) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        override fun onSuccess(data: ArrayList<MonkeyShitVo>) {
            // Drops results that arrive after the fragment is detached, and posts the list update
            // to the UI thread because the adapter and refresh layout must be changed there.
            if (activity != null) {
                activity?.runOnUiThread {
                    if (what == 1) {
                        refreshLayout?.finishRefresh()
                        // A refresh replaces the whole list, so older pages disappear even when
                        // the new page is short.
                        mList.clear()
                        mList.addAll(data)
                        // a full page of 20 means another page may follow
                        if (data.size >= 20) {
                            // For example, a refresh that returns 20 items sets pageNum to 2 and
                            // turns load more back on, while one that returns 7 marks that no more
                            // data exists.
                            pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // Load more appends to the list; for example, with pageNum at 2, a
                        // response of 20 items moves pageNum to 3, while 5 items ends paging until
                        // the next refresh.
                        mList.addAll(data)
                        if (data.size >= 20) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    // Redraws the whole list once per response, which also brings up the empty
                    // view when mList ends up empty.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


}
