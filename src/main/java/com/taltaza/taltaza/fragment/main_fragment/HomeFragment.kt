/*
 * Builds a home screen with a banner carousel, a horizontal user strip, a horizontal live-room
 * strip and a tab pager whose pages come from a server menu. initData starts four separate
 * requests, and their callbacks may finish in any order. Each callback refills a list owned by
 * this fragment, then either notifies the matching adapter or rebuilds the pager. Pull-to-refresh
 * repeats the requests, but once tabs exist it refreshes only the visible tab page. The fragment
 * registers with EventBus in setTitle and unregisters in onDestroy, and a LoginChangeHomeModel
 * event reloads the tabs and live rooms.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.WebViewActivity
import com.taltaza.taltaza.activity.home.activity.LiveRoomActivity
import com.taltaza.taltaza.activity.home.activity.RankingActivity
import com.taltaza.taltaza.activity.home.activity.SearchActivity
import com.taltaza.taltaza.activity.home.adapter.LiveRoomAuthorHAdapter
import com.taltaza.taltaza.activity.home.adapter.PopularityStarAdapter
import com.taltaza.taltaza.activity.home.fragment.HomeUserFragment
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.CommonFragmentPagerAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.taltaza.taltaza.bean.home.HomeUserBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.http.BaseUrl
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.taltaza.taltaza.mvp.callback.ProgressObserver
import unnamed.RequstCallBack
import unnamed.CommPresenter
import com.taltaza.taltaza.mvp.present.home_presenter.HomePresenter
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.UserRoomCheckUtils
import com.taltaza.taltaza.utils.ui_utile.BannerUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnRefreshListener so that refreshLayout calls onRefresh directly. The base class is
 * expected to call initView before setListener, and setListener relies on the adapter that
 * initView creates.
 */
class HomeFragment : BaseFragment(), OnRefreshListener {
    /**
     * Created in initView. setListener reaches it through ?., so the item click listener is
     * attached only if initView has already run.
     */
    private var popularityStarAdapter: PopularityStarAdapter? = null
    /**
     * Stays null until the first initLiveRoom call, and the null check there makes the adapter and
     * click setup happen once.
     */
    private var liveRoomAuthorHAdapter: LiveRoomAuthorHAdapter? = null
    private var mAdapter: CommonFragmentPagerAdapter? = null
    /**
     * Both presenters are created lazily on the first request that uses them.
     */
    private val commPresenter: CommPresenter by lazy {
        CommPresenter()
    }
    private val homePresenter: HomePresenter by lazy {
        HomePresenter()
    }
    /**
     * The adapters keep references to these lists, so callbacks change them in place with clear
     * and addAll and never reassign them.
     */
    private var mListAvatar = ArrayList<HomeUserBean>()
    private var mListLiveRoom = ArrayList<HomeLiveRoomBean>()
    /**
     * Kept index-aligned with mListTitle: entry i of each comes from the same SysDictEntity in
     * requestTabTitle.
     */
    private val mListFragment = ArrayList<Fragment>()
    private var mListTitle = ArrayList<String>()

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_home;
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    override fun noWork(view: View) {

    }

    override fun initView() {

        // The adapter wraps mListAvatar by reference, so queryList later only has to refill the
        // list and call notifyDataSetChanged.
        popularityStarAdapter = PopularityStarAdapter(mListAvatar)
        RecyclerViewHelper.initRecyclerViewH(
            mContext,
            mRecyclerViewUser,
            popularityStarAdapter
        )
    }

    @SuppressLint("CheckResult")
    override fun initData() {

        // These requests run independently, so each callback updates only its own part of the
        // screen.
        requestBanner()
        queryList()
        initLiveRoom()
        requestTabTitle()
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // Only pull-down refresh is enabled. Each tab page is handled through its own
        // refreshLayout call in onRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false)

        tv_more_live_room.setOnClickListener {
            ActivityUtils.startActivity(
                LiveRoomActivity::class.java
            )
        }

        // throttleFirst lets the first click through and drops further clicks for 2 seconds. The
        // subscriptions are not stored, which is why CheckResult is suppressed.
        RxView.clicks(iv_search).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            ActivityUtils.startActivity(
                SearchActivity::class.java
            )
        }

        RxView.clicks(iv_platform).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Opens a web page with a fixed title and the BaseUrl.ptxz address.
            WebViewActivity.start("平台须知", BaseUrl.ptxz)
        }

        RxView.clicks(iv_rank).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            ActivityUtils.startActivity(
                RankingActivity::class.java
            )
        }

        popularityStarAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // A repeated tap caught by FastClickUtil is ignored, so at most one profile screen
                // opens.
                if (FastClickUtil.isFastClick()) return

                val homeUser = adapter.getItem(position) as HomeUserBean
                ProfileActivityUtils.startProfileActivity(homeUser.userId)
            }
        })
    }

    override fun setTitle() {
        // Registration happens here rather than in onCreate. onDestroy checks isRegistered before
        // unregistering, so it does not fail if this method never ran.
        EventBus.getDefault().register(this)
    }

    private fun initLiveRoom() {
        if (liveRoomAuthorHAdapter == null) {
            liveRoomAuthorHAdapter = LiveRoomAuthorHAdapter(mListLiveRoom)
            RecyclerViewHelper.initRecyclerViewH(
                mContext,
                mRecyclerViewLiveRoom,
                liveRoomAuthorHAdapter
            )
            // Tapping a live room goes through login, an open-live check, permissions and then the
            // room check, in that order.
            liveRoomAuthorHAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    if (PreferenceHelper.isLogin()) {
                        if (!FastClickUtil.isFastClick()) {
                            val item = adapter.getItem(position) as HomeLiveRoomBean
                            // If OpenLiveActivity is already in the stack, the tap is ignored.
                            if (ActivityUtils.isActivityExistsInStack(OpenLiveActivity::class.java)) {
                                return
                            }
                            // RxPermissions emits a single combined result, which is true only
                            // when all three permissions are granted. If any is denied, nothing
                            // happens.
                            RxPermissions(this@HomeFragment).request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            ).subscribe { aBoolean ->
                                if (aBoolean) {
                                    // The permission result can arrive after the fragment has
                                    // detached. In that case activity is null and the room check
                                    // is skipped.
                                    activity?.let {
                                        UserRoomCheckUtils.getInRoomCheck(
                                            it,
                                            item.userId,
                                            mProgressDialog
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        ActivityUtils.startActivity(
                            LoginActivity::class.java
                        )
                    }
                }
            })
        }

        // Runs on every call, including after a login change, while the adapter setup above runs
        // only once.
        requestLiveRoom()
    }



    private fun queryList() {
        // Builds the body {"data":{"type":6},"pageNum":1,"pageSize":10}, which fastjson serializes
        // as the posted JSON.
        val params: MutableMap<String, Any> = JSONObject()
        val data: MutableMap<String, Any> = HashMap()
        data["type"] = 6
        params["data"] = data
        params["pageNum"] = 1
        params["pageSize"] = 10
        EasyHttp
            .post(
                "api/homepage/queryList"
            )
            .upJson(JSON.toJSONString(params))
            .execute(object :
                CallBackProxy<ApiResult<ArrayList<HomeUserBean>>,
                        ArrayList<HomeUserBean>>(object :
                    SimpleCallBack<ArrayList<HomeUserBean>>() {

                    // Errors are ignored, so the user strip keeps whatever it showed before.
                    override fun onError(af: ApiException?) {

                    }


                    override fun onSuccess(result: ArrayList<HomeUserBean>?) {
                        try {
                            result?.let {
                                // This return leaves onSuccess through the inline let, so a
                                // response that arrives after detach does not touch the adapter.
                                if (activity == null)
                                    return
                                mListAvatar.clear()
                                mListAvatar.addAll(result)
                                popularityStarAdapter?.notifyDataSetChanged()
                            }
                        } catch (ex: Throwable) {

                        }
                    }
                }) {
            })
    }

    /**
     * 请求轮播图
     */
    private fun requestBanner() {
        // Uses request id 1 and the HOME_BANNER dictionary key. The observable comes back through
        // onRequest and is subscribed here.
        commPresenter.getConfigList(1, SysDictEntityEnum.HOME_BANNER.key, object :
            RequstCallBack {
            override fun onRequest(requestId: Int, observable: Observable<Any>?) {
                observable?.subscribe(object : ProgressObserver<ApiResult<ArrayList<SysDictEntity>>>(
                    activity, mProgressDialog, false, false
                ) {

                    override fun onError(apiException: ApiException) {
                        super.onError(apiException)
                        LogUtils.e("homeFragment", "requestBanner :${apiException.message}")
                    }

                    override fun onNext(apiResult: ApiResult<ArrayList<SysDictEntity>>) {
                        // A null payload leaves the current banner unchanged.
                        val data = apiResult.data ?: return
                        BannerUtils.initHomeBanner(convenientBanner, data)
                        // The listener is replaced on each successful load and captures this
                        // response's data, so banner positions index the list being shown.
                        convenientBanner.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                val sysDictEntity = data[position]
                                if (TextUtils.isEmpty(sysDictEntity.code)) return
                                if (sysDictEntity.code == "url") {
                                    if (TextUtils.isEmpty(sysDictEntity.value)) return
                                    //启动一个webView加载网页
                                    if (sysDictEntity.value.startsWith("http")) {
                                        WebViewActivity.start(
                                            sysDictEntity.name,
                                            sysDictEntity.value
                                        )
                                    }
                                }
                            }
                        })
                    }
                } as Observer<Any>)
            }
        })

    }

    /**
     * 请求直播间列表
     */

    private fun requestLiveRoom() {
        // Asks for page 1 with 5 rooms. Both progress flags are false.
        homePresenter.getRoomList(
            1, 5,
            object :
                ProgressDialogCallBack<ArrayList<HomeLiveRoomBean>>(
                    mProgressDialog,
                    false,
                    false
                ) {
                override fun onError(apiException: ApiException) {
                    super.onError(apiException)
                    LogUtils.e("homeFragment", "getRoomList :${apiException.message}")
                }

                override fun onSuccess(data: ArrayList<HomeLiveRoomBean>?) {
                    // A null result keeps the previous list. An empty result hides the whole
                    // section but leaves the old items in mListLiveRoom.
                    data ?: return
                    if (data.isEmpty()) {
                        layout_live_room.visibility = View.GONE
                        return
                    }

                    mListLiveRoom.clear()
                    mListLiveRoom.addAll(data)
                    liveRoomAuthorHAdapter?.notifyDataSetChanged()
                    // The section is shown again whenever a later response has items.
                    layout_live_room.visibility = View.VISIBLE
                }
            }
        )
    }


    /**
     * 请求tab列表
     */

    private fun requestTabTitle() {
        // 主播与普通用户使用不同的菜单配置
        val key = if (PreferenceHelper.anchorType() != 2) {
            // Any anchorType value other than 2 uses HOME_MENU, and only 2 selects
            // HOME_MENU_ANCHOR.
            SysDictEntityEnum.HOME_MENU.key;
        } else {
            SysDictEntityEnum.HOME_MENU_ANCHOR.key
        }
        commPresenter.getConfigList(1, key, object : RequstCallBack {
            override fun onRequest(requestId: Int, observable: Observable<Any>?) {
                observable?.subscribe(object : ProgressObserver<ApiResult<List<SysDictEntity>>>(
                    activity, mProgressDialog, false, false
                ) {
                    override fun onError(apiException: ApiException) {
                        super.onError(apiException)
                        // Ends the spinner on failure too, so a failed menu request started from
                        // onRefresh does not leave it spinning.
                        refreshLayout?.finishRefresh()
                    }

                    override fun onNext(apiResult: ApiResult<List<SysDictEntity>>) {
                        // Both lists are emptied before the rebuild so old tabs do not linger. If
                        // data is null, the pager ends up with no pages.
                        mListFragment.clear()
                        mListTitle.clear()
                        refreshLayout.finishRefresh()

                        apiResult.data?.let {

                            // The index is passed to each page, and the dictionary value selects
                            // that page's content. For example, three entries produce pages 0 to 2
                            // titled with their names.
                            it.forEachIndexed { index, sysDictEntity ->
                                val fragment =
                                    HomeUserFragment.newInstance(
                                        sysDictEntity.value,
                                        index
                                    )
                                mListFragment.add(fragment)
                                mListTitle.add(sysDictEntity.name)
                            }
                        }
                        // A new adapter is built on every menu load, replacing the pages the old
                        // adapter held.
                        mAdapter =
                            CommonFragmentPagerAdapter(
                                childFragmentManager,
                                mListFragment,
                                mListTitle
                            )
                        // Assigning the adapter and binding slidingTabLayout are posted to the UI
                        // thread, and the binding has to follow the adapter assignment.
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                mViewPager.adapter = mAdapter
                                slidingTabLayout.setViewPager(mViewPager)
                            }
                        })
                    }
                } as Observer<Any>)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangeHomeModel(model: LoginChangeHomeModel) {
        // Delivered on the main thread. A login change may switch the menu key through anchorType,
        // so the tabs are rebuilt, and the live-room list is reloaded.
        requestTabTitle()
        initLiveRoom()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Without a network connection, the spinner stops at once, a toast is shown, and no
        // requests are sent.
        if (!NetworkUtils.isConnected()) {
            refreshLayout.finishRefresh()
            ToastUtils.showLong(R.string.network_anomalies)
            return
        }

        requestBanner()
        queryList()
        requestLiveRoom()
        // When tabs already exist, only the visible page is refreshed, using
        // mViewPager.currentItem as the index into mListFragment. Otherwise the menu is fetched
        // again, and its callback finishes the refresh.
        if (mListFragment.isNotEmpty()) {
            val fragment =
                mListFragment[mViewPager.currentItem] as HomeUserFragment
            fragment.refreshLayout(false, false)
        } else {
            requestTabTitle()
        }
    }


    /**
     * Setting topAndBottomOffset to 0 fully expands the app bar. This is done only when the
     * behavior is an AppBarLayout.Behavior and the offset is not already 0.
     */
    fun scrollToTop() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                val appBarLayout = app_bar
                val params =
                    appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                val behavior =
                    params.behavior
                if (behavior is AppBarLayout.Behavior && behavior.topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                }
            }
        });
    }

    /**
     * Exposes the pull-to-refresh layout to callers outside this fragment.
     */
    fun getRefreshLayout(): SmartRefreshLayout {
        return refreshLayout
    }

    override fun onPause() {
        super.onPause()
        // Stops auto-turning whenever convenientBanner reports a nonzero size.
        if (convenientBanner.size != 0) {
            convenientBanner.stopTurning()
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-turning restarts only when the size is above 1, so a single banner stays still.
        if (convenientBanner.size > 1) {
            convenientBanner.startTurning()
        }
    }

    /**
     * Same reset as scrollToTop, but it runs on the calling thread instead of being posted through
     * runOnUiThread.
     */
    private fun resetAppBarOffset() {
        // 将AppBarLayout的偏移量重置为0
        val appBarLayout = app_bar
        val params =
            appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior =
            params.behavior
        if (behavior is AppBarLayout.Behavior && behavior.topAndBottomOffset != 0) {
            behavior.topAndBottomOffset = 0
        }
    }

}
