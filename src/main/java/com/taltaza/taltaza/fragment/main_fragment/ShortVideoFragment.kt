/*
 * Shows a vertical feed of short videos in a player view, loads it from the server 20 at a time,
 * and lets a logged-in viewer like, gift, report or hide a video, or start a one-to-one call with
 * an online creator. Pages arrive two ways: from getLookSpotVideo, which pull-to-refresh and both
 * load-more triggers call, and from the "shortVideoData" LiveDataBus channel. Both paths go
 * through showPage. It drops hidden items, keeps mList in step with the player's list, and moves
 * pageNum and isAutoLoadMore. Pages fetched here are also reposted on "dynamicVideoData". A
 * successful gift plays its SVGA animation through the parser set up in initView.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.adapter.short_adapter.LittleVideoListAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.dialog.DialogBlock
import com.taltaza.taltaza.dialog.DialogRecharge
import com.taltaza.taltaza.dialog.DialogSendGift
import com.taltaza.taltaza.dialog.DialogShortMore
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.view_model.LiveDataBus
import com.taltaza.taltaza.model.view_model.LiveDataBusX
import com.taltaza.taltaza.model.view_model.ShortVideoModel
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
import com.taltaza.taltaza.utils.UserWatchAnchorUtils
import com.taltaza.taltaza.utils.ui_utile.LikeShortVideoUtils
import com.taltaza.taltaza.view.AlivcVideoPlayView
import com.taltaza.taltaza.view.videolist.AlivcVideoListView
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.ProgressSubscriber
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_short_video.*
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiService
import unnamed.RequestParams
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

/**
 * Player indexes and mList indexes refer to the same video, so every add or remove must change
 * both, in the same order.
 */
class ShortVideoFragment : BaseFragment() {
    /**
     * Created on the first gift send.
     */
    private val giftPresenter: GiftPresenter by lazy {
        GiftPresenter()
    }
    /**
     * Starting index from the fragment arguments, read in initData and handed to the player after
     * each refresh; click handlers take their own position parameter, which shadows this field.
     */
    private var position = 0
    /**
     * Kept so that the send-success callback and the wallet button can both dismiss it.
     */
    private var dialogSendGift: DialogSendGift? = null

    /**
     * Null until initSVGA runs; playerSVGA calls it through a safe call, so an animation requested
     * before then is not played.
     */
    private var parser: SVGAParser? = null
    /**
     * Both load-more listeners check this flag; showPage sets it after every page, whether from a
     * refresh or a load-more.
     */
    private var isAutoLoadMore = true
    /**
     * Next page to request. Example: a refresh returns 20 items, so pageNum becomes 2; a load-more
     * of 20 makes it 3; a load-more of 7 leaves it at 3 and turns loading off.
     */
    private var pageNum = 1
    /**
     * Only the visible videos, in the order the player shows them, so a player index picks the
     * matching bean.
     */
    private val mList: ArrayList<ShortVideoBean> = ArrayList()
    private fun initSVGA() {
        // One loop, so each gift animation plays once and stops.
        mSVGAImageView.setLoops(1)
        parser = SVGAParser(context)
    }

    /**
     * Pauses playback whenever the fragment leaves the screen; onSupportVisible resumes it.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        video_play.onPause()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        video_play.onResume()
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_short_video
    }

    override fun setTitle() {
    }

    override fun initView() {
        initSVGA()
    }

    override fun setListener() {
        // The menu callback reads the player's current index when an item is clicked, not when the
        // menu opened.
        iv_more.setOnClickListener {
            DialogShortMore(requireContext(), 0L, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.tv_not_interested -> {
                            // Logged-out users are sent to LoginActivity here and in every other
                            // action handler.
                            if (PreferenceHelper.isLogin()) {
                                val currentPosiotn = video_play.getPlayPosition()
                                val shortVideoBean = mList[currentPosiotn]
                                val videoId = shortVideoBean.id
                                userNotFondVideo(videoId, currentPosiotn)
                            } else {
                                ActivityUtils.startActivity(LoginActivity::class.java)
                            }
                        }
                        R.id.tv_report -> {
                            // Any exception thrown while looking up the bean or opening
                            // DialogBlock is caught and ignored.
                            try {
                                if (PreferenceHelper.isLogin()) {
                                    val currentPosiotn = video_play.getPlayPosition()
                                    val shortVideoBean = mList[currentPosiotn]
                                    val targetUserId = shortVideoBean.userId
                                    DialogBlock(context, targetUserId)
                                } else {
                                    ActivityUtils.startActivity(LoginActivity::class.java)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            })
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Asks for page 1; pageNum is reset when it arrives, so a later load-more continues
                // from page 2.
                getLookSpotVideo(1, 1, false, false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Cleared by showPage after a short page, so no further page is requested until the
                // next pull-to-refresh.
                if (isAutoLoadMore) {
                    getLookSpotVideo(2, pageNum, false, false)
                }
            }
        })
        // The player's own end-of-list trigger. Its onRefresh is empty, so refreshes only come
        // from refreshLayout.
        video_play.setOnRefreshDataListener(object : AlivcVideoListView.OnRefreshDataListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                if (isAutoLoadMore) {
                    getLookSpotVideo(2, pageNum, false, false)
                }
            }
        })
        video_play.setOnItemClickListener(object : LittleVideoListAdapter.OnItemActionListener {
            override fun onItemClick(position: Int) {
                // FastClickUtil drops taps that come too close together; the same guard is used
                // for like and gift.
                if (!FastClickUtil.isFastClick()) {
                    if (PreferenceHelper.isLogin()) {
                        // Users whose anchorType is 2 get a toast and no call is started.
                        if (PreferenceHelper.anchorType() == 2) { //主播
                            ToastUtils.showShort("主播不能主动发起连麦")
                        } else {
                            val shortVideoBean = mList[position]
                            // A call starts only when the creator's onlineState is 1; otherwise
                            // the tap does nothing.
                            if (shortVideoBean.onlineState == 1) {
                                // RxPermissions emits true only if camera, microphone and storage
                                // are all granted; in any other case nothing happens.
                                val rxPermissions = RxPermissions(this@ShortVideoFragment)
                                rxPermissions
                                        .request(Manifest.permission.CAMERA,
                                                Manifest.permission.RECORD_AUDIO,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(object : Consumer<Boolean?> {
                                            override fun accept(it: Boolean?) {
                                                if (it!!) {
                                                    // The call model is built from the tapped bean, with
                                                    // the video's bizId used as the channel name.
                                                    val model = LiveModel()
                                                    model.otherIntegralLevel = shortVideoBean.integralLevel
                                                    model.otherSysCode = shortVideoBean.sysCode
                                                    model.mChannelName = shortVideoBean.bizId
                                                    model.otherUserId = shortVideoBean.userId
                                                    model.otherAvatar = shortVideoBean.avatar
                                                    model.otherNickname = shortVideoBean.nickname
                                                    UserWatchAnchorUtils.instance.oneToOneVideoOpenForWatcher(requireContext(), mProgressDialog, model)
                                                }
                                            }
                                        })
                            }
                        }
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }
                }
            }

            override fun onLikeClick(position: Int, holder: LittleVideoListAdapter.MyHolder) {
                if (!FastClickUtil.isFastClick()) {
                    if (PreferenceHelper.isLogin()) {
                        // LikeShortVideoUtils gets both the row holder and the bean, so it can
                        // update the row and the data together.
                        LikeShortVideoUtils.addPraise(holder, mList[position])
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }
                }
            }

            override fun onGiftClick(position: Int, holder: LittleVideoListAdapter.MyHolder) {
                if (!FastClickUtil.isFastClick()) {
                    if (PreferenceHelper.isLogin()) {
                        // The dialog shows the GIFT_TYPE list. A selected gift goes to
                        // userSendGift with the captured position and holder; the second listener
                        // closes the dialog and opens the wallet.
                        dialogSendGift = DialogSendGift(requireContext(), true, SysDictEntityEnum.GIFT_TYPE.key, object : DialogSendGift.GiftSendCallBack<SysDictEntity> {
                            override fun onGiftSelected(bean: SysDictEntity?) {
                                userSendGift(position, mList[position], bean, holder)
                            }
                        }, View.OnClickListener {
                            dialogSendGift?.dismiss()
                            ActivityUtils.startActivity(MyWalletActivity::class.java)

                        })
                    } else {
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }
                }
            }

        })
    }

    /**
     * Gifts with a null or empty remark play no animation.
     */
    private fun playSvgaIfPresent(svgaUrl: String?) {
        if (!TextUtils.isEmpty(svgaUrl)) {
            playerSVGA(svgaUrl!!)
        }
    }

    /**
     * what == 1 replaces the list (refresh); any other value appends (load-more). isAutoPlay is
     * true only for pages this fragment fetched itself, so data received from the bus is not
     * posted out again.
     */
    private fun showPage(what: Int, mList: List<ShortVideoBean>, isAutoPlay: Boolean) {
        if (isAutoPlay) {//这个为true表示要把数据更新到动态界面
            val shortVideoModel = ShortVideoModel()
            shortVideoModel.what = 1
            shortVideoModel.data = mList
            // width is the bus's accessor for the channel with this name and type.
            LiveDataBus.getInstance().width("dynamicVideoData", ShortVideoModel::class.java).postValue(shortVideoModel)
        }
        // Refresh branch: the old list is dropped before the new page's visible items are added.
        if (what == 1) {
            refreshLayout.finishRefresh()
            this.pageNum = 1
            this.mList.clear()
            val shortVideoBeans = ArrayList<ShortVideoBean>()
            for (bean in mList) {
                if (bean.dataHidden != 1) {//dataHidden 1  隐藏   0是显示
                    shortVideoBeans.add(bean)
                }
            }
            this.mList.addAll(shortVideoBeans)
            // The size test uses the incoming page, hidden items included. Example: 20 items with
            // 3 hidden keeps 17 videos and still allows another page; 19 items turns loading off.
            if (mList.size >= 20) {
                pageNum++
                isAutoLoadMore = true
                refreshLayout.setEnableLoadMore(true)
            } else {
                isAutoLoadMore = false
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // after the page state: the player may ask for the next page at once
            video_play.refreshVideoList(this.mList, position)
        } else {
            // Append branch: only the new visible items go to addMoreData, so the player and mList
            // grow by the same items in the same order.
            val shortVideoBeans = ArrayList<ShortVideoBean>()
            for (bean in mList) {
                if (bean.dataHidden != 1) {
                    shortVideoBeans.add(bean)
                }
            }
            this.mList.addAll(shortVideoBeans)
            video_play.addMoreData(shortVideoBeans)
            // Same rule as the refresh branch, applied to the raw page size.
            if (mList.size >= 20) {
                pageNum++
                isAutoLoadMore = true
                refreshLayout.finishLoadMore()
            } else {
                isAutoLoadMore = false
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Intentionally empty; this screen does nothing in the no-network case.
     */
    override fun noWork(view: View) {}

    /**
     * The pageNum parameter shadows the field; callers pass the current page, and showPage advances
     * the field only after a full page arrives.
     */
    private fun getLookSpotVideo(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        // Request body: page number, page size, and the user id passed through
        // RequestParams.encrypt under "data".
        val params = JSONObject()
        params["pageNum"] = pageNum
        // Must match the threshold of 20 in showPage, which decides from the page size whether more
        // pages exist.
        params["pageSize"] = 20
        params["data"] = RequestParams.encrypt(PreferenceHelper.userId())
        // Builds a new EasyHttp client with a Gson converter on every call.
        val request = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        val observable = request.call(request.create(ApiService::class.java).getLookSpotVideo(params))
        // ProgressSubscriber shows a progress dialog according to isShowProgress and isCancel;
        // every caller here passes false for both.
        observable?.subscribe(object : ProgressSubscriber<ApiResult<List<ShortVideoBean>>>(mContext, mProgressDialog, isShowProgress, isCancel) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // finishRefresh(false) and finishLoadMore(false) stop the header or footer and
                // mark the load as failed; pageNum and mList stay as they were.
                if (what == 1) refreshLayout.finishRefresh(false) else refreshLayout.finishLoadMore(false)
            }

            override fun onNext(result: ApiResult<List<ShortVideoBean>>) {
                // A result that ResultChecker rejects is handled like a network error, and
                // showPage is not called.
                if (!ResultChecker.check(result.code, result.msg)) {
                    if (what == 1) refreshLayout.finishRefresh(false) else refreshLayout.finishLoadMore(false)
                    return
                }
                // Passing true also posts this page on "dynamicVideoData".
                showPage(what, result.data, true)
            }
        })
    }

    /**
     * Sends {"data": {"id", "userId"}} as JSON; position is the player index read when the menu
     * item was clicked.
     */
    private fun userNotFondVideo(videoId: Int, position: Int) {
        val params = HashMap<String, Any>()
        params["id"] = videoId
        params["userId"] = PreferenceHelper.userId()
        val paramMap = JSONObject()
        paramMap["data"] = params
        EasyHttp.post("api/homepage/userNotFondVideo")
                .upJson(JSON.toJSONString(paramMap))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                    override fun onSuccess(response: Any) {
                        // On success the video is removed from the player and from mList at the
                        // same index, so the two lists stay matched.
                        video_play.removeCurrentPlayVideo()
                        mList.removeAt(position)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }
                }) {
                })
    }

    /**
     * A null gift does nothing. Otherwise one unit of the gift is sent to the owner of the video
     * at position.
     */
    private fun userSendGift(position: Int, shortVideoBean: ShortVideoBean, gift: SysDictEntity?, holder: LittleVideoListAdapter.MyHolder) {
        if (gift != null) {
            giftPresenter.sendGift(gift.id, 1, mList[position].userId, 0, object : SimpleCallBack<UserSendGiftBean>() {
                override fun onSuccess(response: UserSendGiftBean) {
                    // UI changes are posted to the UI thread; if the fragment has no activity,
                    // activity is null and the update is skipped.
                    activity?.runOnUiThread {
                        dialogSendGift?.dismiss()
                        // The bean's stored count goes up by this one gift and is shown.
                        shortVideoBean.giftNum = shortVideoBean.giftNum + 1
                        holder.tv_giftNum.text = shortVideoBean.giftNum.toString()
                        playSvgaIfPresent(gift.remark)
                    }
                }

                override fun onError(e: ApiException) {
                    activity?.runOnUiThread {
                        // 20005: balance too low, offer recharge
                        if (e.code == 20005) {
                            DialogRecharge(context)
                        } else {
                            ToastUtils.showShort(e.message)
                        }
                    }
                }
            })
        }
    }

    /**
     * Reads the starting position and subscribes to "shortVideoData" for this fragment's
     * lifecycle; models sent there go to showPage without being reposted.
     */
    override fun initData() {
        if (arguments != null) {
            position = arguments!!.getInt("position", 0)
        }
        LiveDataBus.getInstance().width("shortVideoData", ShortVideoModel::class.java).observe(this, object : Observer<ShortVideoModel?> {
            override fun onChanged(model: ShortVideoModel?) {
                if (model != null) {
                    showPage(model.what, model.data, false)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, then removes both bus channels this fragment reads and writes.
        video_play.onDestroy()
        LiveDataBusX.getInstance().remove("shortVideoData")
        LiveDataBusX.getInstance().remove("dynamicVideoData")
    }

    /**
     * URL() throws for a malformed address, and that exception is caught and printed. Decoding
     * runs through the parser; when it completes, the result is loaded into mSVGAImageView and
     * started, and decode errors are ignored.
     */
    private fun playerSVGA(mURL: String) {
        try {
            parser?.decodeFromURL(URL(mURL), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    mSVGAImageView?.setVideoItem(videoItem)
                    mSVGAImageView?.startAnimation()
                }

                override fun onError() {

                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /**
         * Stores position under the "position" key, which initData reads back with a default of 0.
         */
        fun newInstance(position: Int): ShortVideoFragment {
            val fragment = ShortVideoFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
