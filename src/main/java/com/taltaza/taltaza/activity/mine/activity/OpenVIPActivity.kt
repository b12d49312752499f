/*
 * Screen for opening or renewing a VIP membership. start passes vipState to the screen, and
 * initView uses it to choose the button texts. initData loads the VIP price options into mList,
 * which a three-column grid shows with one option checked. Tapping either buy button, throttled,
 * builds a DialogPay for the checked option, and the dialog's clicks start payment through
 * PayHelper. The screen is registered on EventBus from setTitle until onDestroy, and a WXPayBus
 * event stores VIP state 1 and dismisses the dialog.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.VipPayAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.dialog.DialogPay
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.enums.UserFundModeEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import unnamed.CommPresenter
import com.taltaza.taltaza.pay.WXPayBus
import com.taltaza.taltaza.utils.GlideUtils
import com.zhouyou.http.model.ApiResult
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_open_vip.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.PayHelper
import unnamed.RequstCallBack
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import com.zhouyou.http.subsciber.ProgressSubscriber

/**
 * 开通VIP
 */
class OpenVIPActivity : BaseActivity() {
    /**
     * Lazily created, so the presenter exists only once requestVipPay first runs.
     */
    private val commPresenter by lazy { CommPresenter() }

    /**
     * Shared by the adapter and both click consumers, which read the isCheck flags to find the
     * selected option. If the list is empty, nothing is checked and the buy buttons do nothing.
     */
    private val mList = arrayListOf<SysDictEntity>()
    /**
     * Null until initView creates it. The ?. calls in onNext and setListener silently do nothing
     * while it is null.
     */
    private var mAdapter: VipPayAdapter? = null
    /**
     * Keeps the dialog most recently built by a buy button so that onWXPayBus can dismiss it.
     */
    private var dialogPay: DialogPay? = null

    companion object {
        /**
         * A vipState of 0 shows the open texts, and any other value shows the renew texts.
         */
        fun start(vipState: Int) {
            val bundle = Bundle()
            bundle.putInt("vipState", vipState)
            com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, OpenVIPActivity::class.java)
        }
    }

    /** 获取VIP待开通支付费用 */
    private fun requestVipPay() {
        commPresenter.getConfigList(1, SysDictEntityEnum.PAY_VIP_TYPE.key,
            object : RequstCallBack {
                // If the callback passes a null observable, nothing is subscribed and mList keeps
                // its current contents.
                override fun onRequest(code: Int, observable: Observable<Any>?) {
                    observable?.let { sub ->
                        sub.subscribe(object :
                            ProgressSubscriber<Any>(this@OpenVIPActivity, mProgressDialog, true, true) {
                            override fun onNext(value: Any) {
                                // When data is null, the existing options and the grid are left
                                // unchanged.
                                val data = (value as ApiResult<List<SysDictEntity>>).data
                                data?.let {
                                    mList.clear()
                                    mList.addAll(it)
                                    // Checks only the first option by default. For example, three
                                    // options become true, false, false, and an empty result
                                    // checks nothing.
                                    mList.forEachIndexed { index, sysDictEntity ->
                                        sysDictEntity.isCheck = index == 0
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }

                            // Runs the base error handling first, then shows the error message as
                            // a long toast.
                            override fun onError(af: ApiException) {
                                super.onError(af)
                                ToastUtils.showLong(af.message)
                            }
                        })
                    }
                }
            })
    }


    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_open_vip
    }


    override fun setTitle() {
        // Registers here so that WXPayBus events reach onWXPayBus; onDestroy unregisters only if
        // registered.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this)
            .titleBar(title_layouts)
            .init()
        title_left_view.setImageResource(R.mipmap.ic_return_white)
        title_name.text = "开通VIP"
        title_name.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        title_layouts.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        title_division.visibility = View.GONE
    }

    override fun initView() {
        // A missing extra falls back to 0, so a launch without the bundle shows the open texts.
        val vipState = intent.getIntExtra("vipState", 0)
        GlideUtils.getInstance().loadImage(this, PreferenceHelper.userAvatar(), iv_avatar)
        if (vipState == 0) {
            tv_open_vip.text = "开启VIP特权"
            iv_now_open_vip.text = "立即开通VIP特权"
        } else {
            tv_open_vip.text = "续费VIP"
            iv_now_open_vip.text = "立即续费VIP特权"
        }
        tv_nickname.text = PreferenceHelper.userNickName()
        tv_id.text = "ID:${PreferenceHelper.sysCode()}"
        // Builds the notice with a red prefix followed by the refund warning text.
        SpanUtils.with(tv_tip)
            .append("注意:").setForegroundColor(Color.parseColor("#FFEC3737"))
            .append("VIP为虚拟特权，与主播通话仍需消费晶钻，购买后暂不支持退款，请慎重决定后再进行购").create()
        mAdapter = VipPayAdapter(mList)
        // Lays the options out in a grid three columns wide.
        RecyclerViewHelper.initRecyclerViewG(mContext, mRecyclerView, mAdapter, 3)
    }

    override fun initData() {
        // Starts the option request. The grid fills in once onNext replaces mList.
        requestVipPay()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayBus(mode: WXPayBus) {
        // Any WXPayBus event counts, since its fields are not read. It stores VIP state 1 and
        // dismisses the current pay dialog, if there is one.
        runOnUiThread {
            SPUtils.getInstance()
                .put(SpConfig.VIP_STATE, 1)
            dialogPay?.dismiss()
        }
    }

    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        // throttleFirst lets the first click through and ignores further clicks for 2 seconds. For
        // example, taps at 0 s and 1.5 s open one dialog.
        RxView.clicks(tv_open_vip)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(OpenVipClickConsumer(this))
        RxView.clicks(rel_now_open_vip)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(NowOpenVipClickConsumer(this))
        // Unchecking every option before checking the tapped one keeps at most one option
        // selected. Taps that FastClickUtil reports as fast are ignored.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick()) {
                return@OnItemClickListener
            }
            val item: SysDictEntity = adapter.getItem(position) as SysDictEntity
            mList.forEach {
                it.isCheck = false
            }
            item.isCheck = true
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Builds a DialogPay for each checked option and stores it in dialogPay. With one checked
     * option, one dialog results, and each new tap replaces the stored reference.
     */
    private class OpenVipClickConsumer(val activity: OpenVIPActivity) : Consumer<Any> {
        override fun accept(t: Any) {
            activity.mList.filter { it.isCheck }.forEach { sysDictEntity ->
                activity.dialogPay =
                    DialogPay(activity,
                        PayOptionClickListener(sysDictEntity, this)
                    )
            }
        }


        class PayOptionClickListener(val entity: SysDictEntity, val consumer: OpenVipClickConsumer) : View.OnClickListener {

            override fun onClick(v: View) {
                // Type 1 is used when the clicked view is wx_pay, and 2 for any other view. The
                // same type goes both to pay and into the params.
                val type = if (v.id == R.id.wx_pay) 1 else 2
                // Builds the request from the option's id and value as Ints, the chosen type and
                // the BUY_VIP_PAY fund mode code.
                PayHelper.pay(consumer.activity,
                    consumer.activity.mProgressDialog,
                    type,
                    PayHelper.buildPayParams(
                        entity.id.toInt(),
                        type,
                        UserFundModeEnum.BUY_VIP_PAY.code,
                        entity.value.toInt(),
                        ""
                    )
                )
            }

        }

    }


    /**
     * Handles the rel_now_open_vip button in the same way OpenVipClickConsumer handles
     * tv_open_vip, building a dialog for the checked option.
     */
    private class NowOpenVipClickConsumer(val activity: OpenVIPActivity) : Consumer<Any> {
        override fun accept(t: Any) {
            activity.mList.filter { it.isCheck }.forEach { sysDictEntity ->
                activity.dialogPay =
                        DialogPay(activity,
                            NowPayOptionClickListener(
                                sysDictEntity,
                                this
                            )
                        )
            }
        }


        class NowPayOptionClickListener(val entity: SysDictEntity, val consumer: NowOpenVipClickConsumer) : View.OnClickListener {
            override fun onClick(v: View) {
                // Type 1 is used for wx_pay and 2 for any other view, as in
                // PayOptionClickListener.
                val type = if (v.id == R.id.wx_pay) 1 else 2
                // Sends the same payment parameters as PayOptionClickListener, built from this
                // listener's entity.
                PayHelper.pay(consumer.activity,
                    consumer.activity.mProgressDialog,
                    type,
                    PayHelper.buildPayParams(
                        entity.id.toInt(),
                        type,
                        UserFundModeEnum.BUY_VIP_PAY.code,
                        entity.value.toInt(),
                        ""
                    )
                )
            }

        }

    }

}
