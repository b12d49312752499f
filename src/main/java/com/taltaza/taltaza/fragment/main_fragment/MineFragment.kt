/*
 * Builds the signed-in user's profile tab, loads the user's data into it and routes taps to the
 * matching screens. On the first lazy init it either requests the home-page data or, when not
 * logged in, clears local state, logs out of the messaging services and opens login.
 * requestUserInfo stores the response in personalBean, fills the views and switches between the
 * anchor layout (anchorType 2) and the regular layout. Each response also starts
 * checkUserInfoIsPerfect, which sets notInfo, and getDynamicSizeByUserId. Most click handlers read
 * personalBean and do nothing until a response has been accepted. A LoginRefUserFragment event, or
 * a return from the editor under request code 201, leads to a reload.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.dynamic.MyDynamicActivity
import com.taltaza.taltaza.activity.live.LiveJoinRoomActivity
import com.taltaza.taltaza.activity.live.OpenLiveActivity
import com.taltaza.taltaza.activity.live.SetBeautyInfoActivity
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.mine.activity.AnchorAgreementActivity
import com.taltaza.taltaza.activity.mine.activity.BlockListActivity
import com.taltaza.taltaza.activity.mine.activity.FansListActivity
import com.taltaza.taltaza.activity.mine.activity.InterestsWeChatActivity
import com.taltaza.taltaza.activity.mine.activity.LevelActivity
import com.taltaza.taltaza.activity.mine.activity.LikeListActivity
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.activity.mine.activity.OpenVIPActivity
import com.taltaza.taltaza.activity.mine.activity.SettingActivity
import com.taltaza.taltaza.activity.mine.activity.ShareMakeMoneyActivity
import com.taltaza.taltaza.activity.mine.activity.SuggestActivity
import com.taltaza.taltaza.activity.mine.activity.UserEditActivity
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorDataListActivity
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorEarningActivity
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorVideoListActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.dynamic.DynamicNumber
import com.taltaza.taltaza.bean.user.CheckAnchorInfoBean
import com.taltaza.taltaza.bean.user.CheckUserInfoIsPerfectVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.db.cache.UserCacheManager
import com.taltaza.taltaza.dialog.DialogInvite
import com.taltaza.taltaza.enums.OnlineStateEnum
import com.taltaza.taltaza.enums.UserMediaResourceEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.ChangeTab
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.Observable
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.DynamicTalkService
import unnamed.ApiService
import unnamed.RequstCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.utils.ResultChecker
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import io.reactivex.Observer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import java.util.concurrent.TimeUnit
import io.agora.rtc.IRtcEngineEventHandler

class MineFragment : BaseFragment() {
    /**
     * Holds the last profile accepted by requestUserInfo; stays null until then. Most lambda click
     * handlers below wrap their work in personalBean?.let, so they do nothing until it is set.
     * Each accepted response replaces it outright, including with a null result.data, which turns
     * those handlers off again.
     */
    private var personalBean: UserHomePageInfoVo? = null
    /**
     * Created on first use; serves the home-page request, the anchor check and the
     * profile-completeness check.
     */
    private val userPresenter: UserPresenter by lazy {
        UserPresenter()
    }
    /**
     * Created on first use and only used by getDynamicSizeByUserId.
     */
    private val dynamicPresenter: DynamicTalkService by lazy {
        DynamicTalkService()
    }

    /*
         获取动态数量
         */
    private fun getDynamicSizeByUserId() {
        // Failures are ignored and leave the current count on screen. This request is sent from
        // requestUserInfo's onNext next to the home-page rendering, and both write tv_dynamicNum,
        // so the number shown is whichever write runs last.
        dynamicPresenter.getDynamicCount(object : SimpleCallBack<DynamicNumber>() {
            override fun onError(af: ApiException?) {
            }

            override fun onSuccess(number: DynamicNumber?) {
                if (number != null) {
                    // Posts the text update to the activity's UI thread; when the fragment has no
                    // activity at that moment, the update is skipped.
                    activity?.runOnUiThread {
                        requireView().findViewById<TextView>(R.id.tv_dynamicNum).text =
                            number.size.toString()
                    }
                }
            }

        })
    }

    /**
     * Set to true by onLoginRefUserFragment and read, then reset, in onSupportVisible, so an
     * account switch reloads the page the next time the tab becomes visible.
     */
    private var isChangeAccount = false
    /**
     * Routes the "become host" flow by the server's anchorType: 0 opens the agreement screen, 1
     * only shows a toast that review is pending, and any other value shows an approval toast and
     * reloads the profile. For example, with anchorType 2 the reload brings back anchorType 2, and
     * the page switches to the anchor layout.
     */
    private fun checkAnchorInfo() {
        userPresenter.checkAnchorInfo(object :
            ProgressDialogCallBack<CheckAnchorInfoBean>(mProgressDialog, true, false) {
            override fun onSuccess(bean: CheckAnchorInfoBean?) {
                // A null body leaves the screen unchanged and shows no message.
                if (bean != null) {
                    when (bean.anchorType) {
                        0 -> {
                            ActivityUtils.startActivity(AnchorAgreementActivity::class.java)
                        }
                        //已提交
                        1 -> {
                            ToastUtils.showLong("工作人员将在一个工作日内完成审核")
                        }
                        else -> {
                            ToastUtils.showLong("主播审核已通过")
                            // Reloads with the progress dialog shown (first argument true); both
                            // arguments are passed on to the ProgressSubscriber in
                            // requestUserInfo.
                            requestUserInfo(true, true)
                        }
                    }

                }
            }

            override fun onError(af: ApiException) {
                // The base handler runs first, then the error text is shown as a short toast.
                super.onError(af)
                ToastUtils.showShort(af.message)
            }
        })
    }

    /**
     * Copies the server's notInfo count into the field that the host click reads, and shows the
     * "complete profile" prompt when the count is 1 or more. Errors are ignored, so notInfo keeps
     * its old value; before the first answer that is -1.
     */
    private fun checkUserInfoIsPerfect() {
        userPresenter.checkUserInfoIsPerfect(object : SimpleCallBack<CheckUserInfoIsPerfectVo>() {
            override fun onSuccess(vo: CheckUserInfoIsPerfectVo?) {
                if (vo != null) {
                    notInfo = vo.notInfo
                    if (vo.notInfo >= 1) {
                        // Uses view?. so that an answer arriving after the view is gone changes
                        // nothing.
                        view?.findViewById<TextView>(R.id.tv_notInfo)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.tv_notInfo)?.visibility = View.GONE
                    }
                }
            }

            override fun onError(af: ApiException) {
            }
        })
    }

    /**
     * -1 means no completeness answer yet; the rel_host click does nothing while it holds -1.
     */
    private var notInfo = -1
    /**
     * Registration here is paired with the isRegistered guard in onDestroy. Load-more is turned
     * off, so the refresh layout only offers pull-to-refresh.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
    }


    /**
     * Request code 201 is used by every launch of UserEditActivity in this class. On return the
     * profile is reloaded without a progress dialog, whatever resultCode says.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 201) {
            if (requestCode == 201) {
                requestUserInfo(isShowProgress = false, isCancel = false)
            }
        }
    }

    /**
     * Unregisters only when registered, so a destroy without initView having run does not call
     * unregister on an unknown subscriber.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread and only sets a flag; the reload waits for onSupportVisible, so no
     * request is sent while the tab is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginRefUserFragment(model: LoginRefUserFragment) {
        isChangeAccount = true
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        //编辑  页面
        RxView.clicks(requireView().findViewById(R.id.iv_edit))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Passes the loaded profile as the Parcelable extra "data" and starts the editor
                // for result with code 201, which onActivityResult turns into a silent reload.
                personalBean?.let {
                    val mIntent = Intent(_mActivity, UserEditActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("data", it)
                    mIntent.putExtras(bundle)
                    startActivityForResult(mIntent, 201)
                }
            }
        //动态
        RxView.clicks(requireView().findViewById(R.id.tv_dynamicNum))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // The number and its label (tv_dynamicNum and tv_dynamicNumStr) open the same
                // list; the same pairing is used for likes and followers below.
                personalBean?.let {
                    ActivityUtils.startActivity(MyDynamicActivity::class.java)
                }
            }
        RxView.clicks(requireView().findViewById(R.id.tv_dynamicNumStr))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(MyDynamicActivity::class.java)
                }
            }
        //喜欢
        RxView.clicks(requireView().findViewById(R.id.tv_interestNum))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(LikeListActivity::class.java)
                }
            }
        RxView.clicks(requireView().findViewById(R.id.tv_interestNumSt))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(LikeListActivity::class.java)
                }
            }
        //粉丝数量
        RxView.clicks(requireView().findViewById(R.id.tv_followerNum))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(FansListActivity::class.java)
                }
            }
        RxView.clicks(requireView().findViewById(R.id.tv_followerNumStr))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(FansListActivity::class.java)
                }
            }
        //主播数据
        RxView.clicks(requireView().findViewById(R.id.rel_earnings))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(
                EarningsClickListener
            )
        RxView.clicks(requireView().findViewById(R.id.rel_data))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(DataClickListener)

        //进入直播间
        RxView.clicks(requireView().findViewById(R.id.rel_live))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Needs both a non-empty stored user id and a loaded profile. anchorType 2 goes to
                // LiveJoinRoomActivity. Any other value opens OpenLiveActivity with the audience
                // client role under "key_client_role".
                if (!TextUtils.isEmpty(PreferenceHelper.userIdStr())) {
                    personalBean?.let {
                        if (it.anchorType == 2) {
                            ActivityUtils.startActivity(LiveJoinRoomActivity::class.java)
                        } else {
                            val bundle = Bundle()
                            bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE)
                            ActivityUtils.startActivity(bundle, OpenLiveActivity::class.java)
                        }
                    }
                }
            }
        //图片列表
        RxView.clicks(requireView().findViewById(R.id.rel_photo))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(PhotoListClickListener)

        //视频列表
        RxView.clicks(requireView().findViewById(R.id.rel_video))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(VideoListClickListener)

        // 美容关怀
        RxView.clicks(requireView().findViewById(R.id.rel_care))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(CareClickListener)

        //去完善资料
        RxView.clicks(requireView().findViewById(R.id.tv_notInfo))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Same launch as the edit icon: the profile goes in as "data" and the result code
                // is 201.
                personalBean?.let {
                    val mIntent = Intent(_mActivity, UserEditActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("data", it)
                    mIntent.putExtras(bundle)
                    startActivityForResult(mIntent, 201)
                }
            }


        //开通VIP
        RxView.clicks(requireView().findViewById(R.id.tv_open_vip))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Passes the loaded vipState on to the VIP screen.
                personalBean?.let { OpenVIPActivity.start(it.vipState) }
            }

        //成为主播
        RxView.clicks(requireView().findViewById(R.id.rel_host))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Uses the cached notInfo: -1 does nothing, 1 or more sends the user to the editor
                // first, and any other value starts the anchor check. For example, notInfo 2 opens
                // UserEditActivity, and notInfo 0 calls checkAnchorInfo. After the editor returns,
                // the reload's onNext calls checkUserInfoIsPerfect, which refreshes notInfo.
                if (notInfo != -1) {
                    if (notInfo >= 1) {
                        personalBean?.let {
                            val mIntent = Intent(_mActivity, UserEditActivity::class.java)
                            val bundle = Bundle()
                            bundle.putParcelable("data", it)
                            mIntent.putExtras(bundle)
                            startActivityForResult(mIntent, 201)
                        }
                    } else {
                        checkAnchorInfo()
                    }
                }

            }
        //钱包
        RxView.clicks(requireView().findViewById(R.id.rel_wallet))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(MyWalletActivity::class.java)
                }
            }
        //等级特权
        RxView.clicks(requireView().findViewById(R.id.rel_level))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(LevelActivity::class.java)
                }

            }
        //兼职赚钱
        RxView.clicks(requireView().findViewById(R.id.rel_share))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(ShareMakeMoneyActivity::class.java)
                }
            }
        //意见反馈
        RxView.clicks(requireView().findViewById(R.id.rel_option))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(SuggestActivity::class.java)
                }
            }
        //黑名单
        RxView.clicks(requireView().findViewById(R.id.rel_blacklist))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                personalBean?.let {
                    ActivityUtils.startActivity(BlockListActivity::class.java)
                }
            }

        // 设置
        RxView.clicks(requireView().findViewById(R.id.rel_setting))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(SettingClickListener)

        // 意向微信
        RxView.clicks(requireView().findViewById(R.id.rel_focus))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(FocusClickListener)

        //填写邀请码
        RxView.clicks(requireView().findViewById(R.id.rel_code))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Builds a DialogInvite with the fragment's progress dialog. When the code is
                // accepted as invalidated, its callback hides the invite-code row on the UI
                // thread.
                DialogInvite(requireContext(), mProgressDialog, object : DialogInvite.InvalCallBack {
                    override fun onInvalidated() {
                        activity?.runOnUiThread {
                            requireView().findViewById<RelativeLayout>(R.id.rel_code).visibility =
                                View.GONE
                        }
                    }
                })
            }
        // Reloads the profile and the completeness flag. A successful reload also calls
        // checkUserInfoIsPerfect from its onNext, so that check runs twice per refresh. Both the
        // success and the error paths of requestUserInfo call finishRefresh, which stops the
        // spinner.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    requestUserInfo(isShowProgress = false, isCancel = false)
                    checkUserInfoIsPerfect()
                }
            })
        //上下线
        requireView().findViewById<TextView>(R.id.radio1).setOnClickListener {
            requireView().findViewById<TextView>(R.id.radio1).isSelected = true
            requireView().findViewById<TextView>(R.id.radio2).isSelected = false
            updateOnlineState(OnlineStateEnum.FREE.code)
        }
        requireView().findViewById<TextView>(R.id.radio2).setOnClickListener {
            requireView().findViewById<TextView>(R.id.radio2).isSelected = true
            requireView().findViewById<TextView>(R.id.radio1).isSelected = false
            updateOnlineState(OnlineStateEnum.BUSY.code)
        }
    }

    /**
     * The first time the tab is shown, it either loads the profile with a progress dialog or runs
     * the logged-out cleanup.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        if (PreferenceHelper.isLogin()) {
            requestUserInfo(isShowProgress = true, isCancel = false)
        } else {
            ToastUtils.showLong("账号异常，请重新登录")
            // The cleanup runs in this order: remove push registration, clear the local database,
            // clear all SPUtils values (including the anchor and VIP values that requestUserInfo
            // stores), re-init MQTT, then log out of EMClient.
            PushUtils.deletePush()
            // 删除本地缓存的数据
            DbManagerData.getInstance().cleanDb()
            SPUtils.getInstance().clear()
            MQTTUtils.getInstance().initMQTT()
            EMClient.getInstance().logout(true)

            // The RTM logout result is only logged, so the steps below run without waiting for it.
            BaseApplication.getInstance().getRtmManager().logout(object :
                ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    LogUtils.e("声网", "声网退出登录  成功")
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    LogUtils.e("声网", "声网退出登录  失败" + errorInfo.getErrorCode())
                }
            })

            //重置首页fragment
            EventBus.getDefault().post(ChangeTab(0))
            EventBus.getDefault().post(LoginChangeHomeModel())
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
    }

    /**
     * Reloads only when an account-change event arrived and the user is still logged in. The flag
     * is cleared either way, so an event received while logged out is dropped.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isChangeAccount && PreferenceHelper.isLogin()) {
            requestUserInfo(isShowProgress = false, isCancel = false)
        }
        isChangeAccount = false
    }

    /**
     * Left empty; the data loading happens in onLazyInitView instead.
     */
    override fun initData() {
    }

    override fun setTitle() {
    }


    /**
     * Sends the chosen online-state code with the stored user id as a JSON body. It builds its own
     * EasyHttp retrofit with a Gson converter instead of going through userPresenter, and
     * subscribes with the progress dialog shown and not cancelable (same argument order as in
     * requestUserInfo).
     */
    private fun updateOnlineState(onlineState: Int) {
        val params = JSONObject()
        params["userId"] = PreferenceHelper.userIdStr()
        params["onlineState"] = onlineState
        val retrofit = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val observable = retrofit.call(
            retrofit.create(ApiService::class.java)
                .updateOnlineState(params)
        )
        observable?.subscribe(object :
            ProgressSubscriber<ApiResult<Boolean>>(
                context, mProgressDialog, true,
                false
            ) {
            override fun onError(af: ApiException) {
                super.onError(af)
                ToastUtils.showShort(af.message)
                // Also stops a running pull-to-refresh, even though this call is made from the
                // radio taps.
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                refreshLayout?.finishRefresh()
            }

            override fun onNext(result: ApiResult<Boolean>) {
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                refreshLayout?.finishRefresh()
                // A code accepted by ResultChecker can still carry isOk == false. In that case
                // the server's msg is shown.
                if (ResultChecker.check(result.code, result.msg)) {
                    if (!result.isOk) {
                        ToastUtils.showLong(result.msg)
                    }
                }
            }
        })
    }

    /**
     * isShowProgress and isCancel go straight into the ProgressSubscriber. The presenter hands the
     * request back through onRequest as an Observable, and this method subscribes to it. The
     * literal 1 and the stored user id are the arguments to getUserHomePage.
     */
    private fun requestUserInfo(isShowProgress: Boolean, isCancel: Boolean) {
        userPresenter.getUserHomePage(1, PreferenceHelper.userId(), object : RequstCallBack {
            override fun onRequest(type: Int, observable: Observable<Any?>?) {
                observable?.subscribe(object :
                    ProgressSubscriber<ApiResult<UserHomePageInfoVo>>(
                        context, mProgressDialog,
                        isShowProgress, isCancel
                    ) {
                    override fun onError(af: ApiException) {
                        super.onError(af)
                        ToastUtils.showShort(af.message)
                        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        refreshLayout?.finishRefresh()
                    }

                    override fun onNext(result: ApiResult<UserHomePageInfoVo>) {
                        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        // The refresh spinner is stopped before anything else, so it also stops
                        // when the result is rejected.
                        refreshLayout?.finishRefresh()

                        // These two follow-up requests run on every response, even when
                        // ResultChecker rejects the code.
                        checkUserInfoIsPerfect()
                        getDynamicSizeByUserId()

                        // Only a result accepted by ResultChecker reaches the views; the rendering
                        // is posted to the UI thread through the activity, and is skipped when
                        // there is none.
                        if (ResultChecker.check(result.code, result.msg)) {
                            activity?.runOnUiThread {
                                // Assigned even when result.data is null. In that case the let
                                // block is skipped, the old views stay, and the personalBean-gated
                                // clicks stop working.
                                personalBean = result.data
                                personalBean?.let {
                                    // Stores anchorType and vipState in SPUtils, so other code can
                                    // read them from preferences without this fragment.
                                    SPUtils.getInstance()
                                        .put(SpConfig.ANCHOR_TYPE, it.anchorType)
                                    SPUtils.getInstance()
                                        .put(SpConfig.VIP_STATE, it.vipState)
                                    GlideUtils.getInstance().loadImage(
                                        this@MineFragment.context, it.avatar, R.mipmap.default_head,
                                        requireView().findViewById<RoundedImageView>(R.id.iv_avatar)
                                    )

                                    // Falls back from nickname to userName to an empty string. For
                                    // example, nickname "" and userName "abc" show "abc".
                                    // UserCacheManager.save below still gets the raw nickname, not
                                    // this fallback.
                                    val nickName =
                                        if (!TextUtils.isEmpty(it.nickname)) it.nickname else if (!TextUtils.isEmpty(
                                                it.userName
                                            )
                                        ) it.userName else ""
                                    requireView().findViewById<TextView>(R.id.tv_nickname).text =
                                        nickName
                                    UserCacheManager.save(
                                        it.bizId,
                                        it.nickname,
                                        it.avatar,
                                        it.userId
                                    )
                                    // Shows sysCode, not userId, after the "ID:" prefix.
                                    requireView().findViewById<TextView>(R.id.tv_id).text =
                                        "ID:" + it.sysCode
                                    //动态
                                    requireView().findViewById<TextView>(R.id.tv_dynamicNum).text =
                                        it.dynamicNum.toString()
                                    //喜欢
                                    requireView().findViewById<TextView>(R.id.tv_interestNum).text =
                                        it.interestNum.toString()
                                    //粉丝
                                    requireView().findViewById<TextView>(R.id.tv_followerNum).text =
                                        it.followerNum.toString()
                                    // For anchors the VIP badge is always hidden. For everyone
                                    // else it shows when vipState is not 0; for example,
                                    // anchorType 0 with vipState 1 shows it, and anchorType 2 with
                                    // vipState 1 hides it.
                                    if (it.anchorType == 2) {
                                        requireView().findViewById<ImageView>(R.id.iv_vip).visibility =
                                            View.GONE
                                    } else {
                                        //vip
                                        if (it.vipState == 0) {
                                            requireView().findViewById<ImageView>(R.id.iv_vip).visibility =
                                                View.GONE
                                        } else {
                                            requireView().findViewById<ImageView>(R.id.iv_vip).visibility =
                                                View.VISIBLE
                                        }
                                    }
                                    //等级
                                    LevelViewUtils.setMineLevel(
                                        it.integralLevel,
                                        requireView().findViewById<ImageView>(R.id.iv_level)
                                    )

                                    //上下线
                                    requireView().findViewById<TextView>(R.id.radio1).isSelected =
                                        false
                                    // Both are cleared first, then one is set. Any onlineState
                                    // other than the FREE code, not just BUSY, selects radio2.
                                    requireView().findViewById<TextView>(R.id.radio2).isSelected =
                                        false
                                    if (it.onlineState == OnlineStateEnum.FREE.code) {
                                        requireView().findViewById<TextView>(R.id.radio1).isSelected =
                                            true
                                    } else {
                                        requireView().findViewById<TextView>(R.id.radio2).isSelected =
                                            true
                                    }
                                    // Each branch sets the same ten views (tv_level plus nine
                                    // rows), so switching from the regular layout to the anchor
                                    // layout after checkAnchorInfo's reload fully replaces the
                                    // previous state.
                                    if (it.anchorType == 2) {
                                        //是 主播  视频  图片   直播  数据  内容
                                        requireView().findViewById<TextView>(R.id.tv_level).text =
                                            "主播赚钱攻略"
                                        requireView().findViewById<RelativeLayout>(R.id.rel_live).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_open_vip).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_wallet).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_host).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_earnings).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_data).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_care).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_photo).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_video).visibility =
                                            View.VISIBLE
                                    } else {
                                        //否 开通vip 钱包   成为主播
                                        requireView().findViewById<TextView>(R.id.tv_level).text =
                                            "等级特权"
                                        requireView().findViewById<RelativeLayout>(R.id.rel_live).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_open_vip).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_wallet).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_host).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_photo).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_video).visibility =
                                            View.GONE
                                        //vip
                                        if (it.vipState == 0) {
                                            requireView().findViewById<TextView>(R.id.tv_vip_day).text =
                                                "开通VIP，享更多特权"
                                            requireView().findViewById<TextView>(R.id.tv_open_vip).text =
                                                "开通"
                                        } else {
                                            // vipPastTime is joined into the text as received,
                                            // with no formatting.
                                            requireView().findViewById<TextView>(R.id.tv_vip_day).text =
                                                "您的VIP还有" + it.vipPastTime + "到期，请续费"
                                            requireView().findViewById<TextView>(R.id.tv_open_vip).text =
                                                "续费"
                                        }
                                        requireView().findViewById<RelativeLayout>(R.id.rel_earnings).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_data).visibility =
                                            View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.rel_care).visibility =
                                            View.GONE
                                    }
                                    //分享邀请码
                                    if (it.areShare == 0) {
                                        requireView().findViewById<RelativeLayout>(R.id.rel_code).visibility =
                                            View.VISIBLE
                                    } else {
                                        requireView().findViewById<RelativeLayout>(R.id.rel_code).visibility =
                                            View.GONE
                                    }
                                }
                            }
                        }
                    }
                } as Observer<Any?>)
            }
        })
    }

    override fun noWork(view: View) {
    }

    /**
     * Tells BaseFragment to use fragment_mine as this fragment's layout.
     */
    override fun getLayoutID(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        /**
         * Takes no arguments, since the fragment reads everything it needs from PreferenceHelper
         * and the server.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }


    /**
     * Objects without state that start their screens through ActivityUtils, so they hold no
     * reference to the fragment and can be shared across subscriptions.
     */
    private object EarningsClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            ActivityUtils.startActivity(AnchorEarningActivity::class.java)
        }
    }

    private object DataClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            ActivityUtils.startActivity(AnchorDataListActivity::class.java)
        }
    }

    /**
     * Photo and video lists open the same AnchorVideoListActivity; only the "modeType" code in the
     * bundle tells them apart.
     */
    private object PhotoListClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            val bundle = Bundle()
            bundle.putInt("modeType", UserMediaResourceEnum.PHOTO_SHOW.code)
            ActivityUtils.startActivity(
                bundle,
                AnchorVideoListActivity::class.java
            )
        }
    }

    /**
     * Same screen as PhotoListClickListener, with VIDEO_SHOW's code as modeType.
     */
    private object VideoListClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            val bundle = Bundle()
            bundle.putInt("modeType", UserMediaResourceEnum.VIDEO_SHOW.code)
            ActivityUtils.startActivity(
                bundle,
                AnchorVideoListActivity::class.java
            )
        }
    }

    /**
     * Opens SetBeautyInfoActivity from the rel_care row, which is only visible in the anchor
     * layout.
     */
    private object CareClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            ActivityUtils.startActivity(SetBeautyInfoActivity::class.java)
        }
    }

    /**
     * Opens SettingActivity; no loaded profile is needed, unlike the lambda rows.
     */
    private object SettingClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            ActivityUtils.startActivity(SettingActivity::class.java)
        }
    }

    /**
     * Opens InterestsWeChatActivity from rel_focus, whose visibility requestUserInfo never
     * changes.
     */
    private object FocusClickListener : Consumer<Any> {
        override fun accept(o: Any) {
            ActivityUtils.startActivity(InterestsWeChatActivity::class.java)
        }
    }
}
