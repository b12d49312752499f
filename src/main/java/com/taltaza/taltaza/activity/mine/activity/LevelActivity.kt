/*
 * Shows the level-privilege screen, with one layout for anchors and another for ordinary users,
 * picked by PreferenceHelper.anchorType() == 2. initData always loads the paid-fund sum that
 * drives the level progress bar. Anchors then also load their remaining pin count and their
 * auto-message settings. Other users load their remaining video and chat counts instead. Two
 * fields are shared state. autoMsgBean is filled by the settings request or by the settings
 * screen's result, and it is read by the auto-message click. topNum is written by both count
 * requests and is the only gate on the pin click. Every click handler except the back button
 * passes only the first tap in each 2-second window.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.CountBean
import com.taltaza.taltaza.bean.home.VideoCountAndChatContVo
import com.taltaza.taltaza.bean.user.AutoMsgBean
import com.taltaza.taltaza.bean.user_fund.UserPayFundSumVo
import com.taltaza.taltaza.dialog.MessageDialog
import com.taltaza.taltaza.dialog.LevelRunDialog
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorContactActivity
import com.taltaza.taltaza.activity.mine.activity.anchor.AnchorUnitPriceSetActivity
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_level.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.LevelPresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.jakewharton.rxbinding2.view.RxView
import unnamed.ApiService
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class LevelActivity : BaseActivity() {

    /**
     * Stays null until getAnchorAutoMsg succeeds or the settings screen returns a bean. While it
     * is null, tapping the auto-message row reloads the settings instead of opening the editor.
     */
    private var autoMsgBean: AutoMsgBean? = null
    /**
     * Lazy, so each presenter is created only on first use, which for anchors is inside initData.
     */
    private val levelPresenter by lazy { LevelPresenter() }
    private val userPresenter by lazy { UserPresenter() }
    /**
     * Remaining pin count. It starts at 0, so a pin tap before getUpdateLoginTimeCount succeeds
     * shows the used-up dialog. The server value is stored unclamped and may be negative.
     */
    private var topNum: Int = 0

    override fun setTitle() {
        // ImmersionBar fits title_layouts under the status bar. The colours below make the bar
        // transparent over the page background.
        ImmersionBar.with(this).titleBar(title_layouts).init()
        title_layouts.setBackgroundColor(Color.TRANSPARENT)
        title_division.setBackgroundColor(Color.TRANSPARENT)
        title_left_view.setImageResource(R.mipmap.ic_return_white)
        // Uses the same anchorType test as initData, so the title always matches the section that
        // is shown.
        if (PreferenceHelper.anchorType() == 2) {
            title_name.text = "主播赚钱攻略"
        } else {
            title_name.text = "等级特权"
        }
        title_name.setTextColor(Color.WHITE)
    }

    override fun initView() {
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_level
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Runs for both roles, independently of the role-specific requests that follow.
        getUserPayFundSum()
        // Anchors see the anchor section, everyone else the user section
        if (PreferenceHelper.anchorType() == 2) {
            layout_user_view.visibility = View.GONE
            layout_anchor_view.visibility = View.VISIBLE
            // These two requests are started back to back and do not depend on each other's
            // results.
            getUpdateLoginTimeCount()
            getAnchorAutoMsg()
        } else {
            getPlayVideoCount()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only request code 200, the one used to open AutoSendMsgSettingActivity, is handled.
            // Result 200 replaces the bean with the parcel stored under "autoMsgBean". If there
            // are no extras, the previous bean is kept.
            requestCode == 200 && resultCode == 200 -> {
                // Settings screen returned the updated bean
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        autoMsgBean = bundle.getParcelable("autoMsgBean")
                    }
                }
            }
            // Flips the local copy only: 0 becomes 1, and any other value, for example 2, becomes
            // 0. The label is then redrawn. If the bean is still null, nothing happens. No request
            // is sent from here.
            requestCode == 200 && resultCode == 201 -> {
                // Settings screen toggled the auto message state
                autoMsgBean?.apply {
                    if (state == 0) {
                        state = 1
                    } else {
                        state = 0
                    }
                    setAutoMsgState(state)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        // throttleFirst lets the first click through and drops the rest for 2 seconds, which
        // avoids opening duplicate screens or dialogs from rapid taps.
        RxView.clicks(tv_level_details)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                ActivityUtils.startActivity(LevelDetailsActivity::class.java)
            }

        RxView.clicks(tv_level_run)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // The dialog is only constructed here, and no reference to it is kept.
                LevelRunDialog(this@LevelActivity)
            }

        RxView.clicks(layout_anchor_view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                ActivityUtils.startActivity(AnchorUnitPriceSetActivity::class.java)
            }

        RxView.clicks(layout_active_settings)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Checks the cached count without a request. For example, a topNum of 0 or -1
                // shows the used-up dialog, and 1 sends the pin request.
                if (topNum <= 0) {
                    MessageDialog(this@LevelActivity, "今日置顶次数已用完")
                } else {
                    updateLoginTime()
                }
            }

        RxView.clicks(layout_auto_msg)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Without loaded settings, fetch them first instead of opening the editor
                if (autoMsgBean != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("autoMsgBean", autoMsgBean)
                    // Request code 200 ties this launch to the branches in onActivityResult.
                    ActivityUtils.startActivityForResult(bundle, this, AutoSendMsgSettingActivity::class.java, 200)
                } else {
                    getAnchorAutoMsg()
                }
            }

        RxView.clicks(layout_contact_set)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                ActivityUtils.startActivity(AnchorContactActivity::class.java)
            }
    }

    /**
     * Loads the anchor's auto message settings.
     */
    private fun getAnchorAutoMsg() {
        // The bean is stored even when it is null, which clears any earlier value. The label is
        // updated on the UI thread only for a non-null bean.
        userPresenter.getAnchorAutoMsg(object :
            ProgressDialogCallBack<AutoMsgBean>(progressDialogSupplier, false, false) {
            override fun onSuccess(bean: AutoMsgBean?) {
                autoMsgBean = bean
                if (bean != null) {
                    runOnUiThread {
                        setAutoMsgState(bean.state)
                    }
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Loads the remaining number of times the anchor can be pinned to the top.
     */
    private fun getUpdateLoginTimeCount() {
        levelPresenter.getUpdateLoginTimeCount(object :
            ProgressDialogCallBack<CountBean>(progressDialogSupplier, true, true) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(bean: CountBean?) {
                if (bean == null) return
                // Stores the raw count but displays at least 0. For example, a count of -2 shows
                // as 0. The value is highlighted with the span colour.
                topNum = bean.count
                SpanUtils.with(tv_active_num).append("剩余")
                    .append("${if (topNum < 0) 0 else topNum}")
                    .setForegroundColor(Color.parseColor("#FFFF5EAD"))
                    .append("次").create()
            }
        })
    }


    /**
     * Loads the user's paid fund sum and shows the level progress.
     */
    private fun getUserPayFundSum() {
        // The request body is a JSON object carrying only the current user id. The call goes
        // through a custom EasyHttp client with a Gson converter rather than through a presenter.
        val jsonObject = JSONObject()
        jsonObject.put("userId", PreferenceHelper.userIdStr())
        val request = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        // If call returns null, nothing is subscribed, and no progress dialog or error toast
        // appears.
        request.call(request.create(ApiService::class.java).getUserPayFundSum(jsonObject))
            ?.subscribe(object :
                ProgressSubscriber<ApiResult<UserPayFundSumVo>>(
                    this,
                    progressDialogSupplier,
                    true, true
                ) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(result: ApiResult<UserPayFundSumVo>) {
                    // When ResultChecker rejects the code and message, the level views are left
                    // unchanged.
                    if (ResultChecker.check(result.code, result.msg)) {
                        val payFundSum: UserPayFundSumVo = result.data
                        runOnUiThread {
                            // The start icon shows the level below the next one, and the end icon
                            // shows the next level. For example, nextLevel 3 draws 2 to 3. The
                            // bar's max is the next threshold and its progress is the current sum,
                            // so 150 of 300 fills half the bar.
                            LevelViewUtils.setLevelDetailsView(
                                payFundSum.nextLevel - 1,
                                iv_level_start
                            )
                            LevelViewUtils.setLevelDetailsView(
                                payFundSum.nextLevel,
                                iv_level_end
                            )
                            progress_bar.max = payFundSum.nextFundSum
                            progress_bar.progress = payFundSum.fundSum
                            tv_fundSum.text = "${payFundSum.fundSum}"
                            tv_fundNextSum.text = "/${payFundSum.nextFundSum}"
                        }
                    }
                }
            })
    }


    /**
     * Loads the remaining video and chat message counts of a user.
     */
    private fun getPlayVideoCount() {
        levelPresenter.getPlayVideoCount(object :
            ProgressDialogCallBack<VideoCountAndChatContVo>(progressDialogSupplier, true, true) {
            override fun onSuccess(vo: VideoCountAndChatContVo?) {
                if (vo != null) {
                    // Counts of 0 or less are shown as 0. For example, -1 videos displays as 0.
                    tv_video_count.text =
                        "剩余${if (vo.videoCount <= 0) 0 else vo.videoCount}个视频"
                    tv_msg_count.text =
                        "剩余${if (vo.chatCount <= 0) 0 else vo.chatCount}条消息"
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Pins the anchor to the top and shows the remaining count.
     */
    private fun updateLoginTime() {
        levelPresenter.updateLoginTime(object :
            ProgressDialogCallBack<CountBean>(progressDialogSupplier, true, true) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(bean: CountBean?) {
                // A null response sets topNum to 0, which blocks further pin taps until the count
                // is reloaded.
                topNum = bean?.count ?: 0
                // A count of 0 or a null bean shows 0 and the used-up dialog. Any other count,
                // negative included, is shown as it is, together with the success dialog. For
                // example, a count of 2 shows 2 remaining and the success message.
                if (bean != null && bean.count != 0) {
                    SpanUtils.with(tv_active_num).append("剩余")
                        .append("${bean.count}")
                        .setForegroundColor(Color.parseColor("#FFFF5EAD"))
                        .append("次").create()
                    MessageDialog(this@LevelActivity, "已经成功置顶了")
                } else {
                    SpanUtils.with(tv_active_num).append("剩余")
                        .append("0")
                        .setForegroundColor(Color.parseColor("#FFFF5EAD"))
                        .append("次").create()
                    MessageDialog(this@LevelActivity, "今日置顶次数已用完")
                }
            }
        })
    }

    /**
     * Shows whether the auto message is switched on.
     */
    private fun setAutoMsgState(state: Int) {
        // Only 1 counts as on. Every other value, including unexpected ones, shows the closed text
        // in grey.
        if (state == 1) {
            tv_auto_state.text = "已开启"
            tv_auto_state.setTextColor(Color.parseColor("#1DCD8C"))
        } else {
            tv_auto_state.text = "已关闭"
            tv_auto_state.setTextColor(Color.parseColor("#9B9B9B"))
        }
    }
}
