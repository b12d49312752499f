/*
 * Shows the user's diamond balance and a selectable list of diamond purchase options, and starts
 * payment for the chosen option. loadDiamonds fetches balance and options through the presenter
 * and refills the shared diamondPayList that the adapter renders. Item clicks move the single
 * check mark within that list, and the buy button reads it to build a DialogPay whose option
 * clicks call PayHelper. setTitle registers with EventBus and onDestroy unregisters, so a WXPayBus
 * event that arrives while the screen is alive closes the pay dialog, sets the result to OK and
 * reloads the balance.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.WalletAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.DiamondPayVo
import com.taltaza.taltaza.bean.user.DiamondVo
import com.taltaza.taltaza.dialog.DialogPay
import com.taltaza.taltaza.enums.RecordEnum
import com.taltaza.taltaza.enums.UserFundModeEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_my_wallet.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.PayHelper
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter
import com.taltaza.taltaza.pay.WXPayBus
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * 我的钱包
 */
class MyWalletActivity : BaseActivity() {


    /**
     * Created on first access by UserFundPresenterInitializer, so the presenter exists only once
     * loadDiamonds first runs.
     */
    private val userFundPresenter: UserFundPresenter by lazy(UserFundPresenterInitializer.instance)

    /** 钻石购买项适配器  */
    private var walletAdapter: WalletAdapter? = null
    /**
     * Backing list shared with walletAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private val diamondPayList = ArrayList<DiamondPayVo>()

    /**
     * Replaced on each buy click and kept so that a payment event can dismiss the latest dialog.
     */
    private var dialogPay: DialogPay? = null

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // First load shows a progress dialog that cannot be cancelled.
        loadDiamonds(true, false)
    }

    override fun initView() {

        // If walletAdapter is still null when setListener runs, the safe call there skips
        // attaching the item click listener.
        walletAdapter = WalletAdapter(diamondPayList)

        RecyclerViewHelper.initRecyclerViewG(mContext, mRecyclerView, walletAdapter, 3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checks first because the registration is made in setTitle, not in a matching create
        // step.
        if (EventBus.getDefault().isRegistered(this@MyWalletActivity)) {
            EventBus.getDefault().unregister(this@MyWalletActivity)
        }
    }

    /**
     * 微信支付被调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayBus(mode: WXPayBus) {
        runOnUiThread {
            dialogPay?.dismiss()
            // 设置微信支付成功页面状态变化
            setResult(RESULT_OK)
            // 刷新余额
            loadDiamonds(true, false)
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // throttleFirst drops further clicks within 2 seconds of the first one, so a quick double
        // tap builds only one pay dialog.
        RxView.clicks(rel_buy).throttleFirst(2, TimeUnit.SECONDS).subscribe(CheckedPayConsumer())
        // 跳转钱包记录
        RxView.clicks(title_text_right).throttleFirst(2, TimeUnit.SECONDS).subscribe(OpenWalletListConsumer.instance)
        // 选中当前商品
        walletAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // 反选其它 // 选中当前
                val vo = adapter.getItem(position) as DiamondPayVo
                // Clears every check before setting the clicked one, so at most one option is
                // checked; for example, clicking position 2 while 0 is checked leaves only 2
                // checked.
                diamondPayList.forEach {
                    it.isCheck = false
                }
                vo.isCheck = true
                adapter.notifyDataSetChanged()
            }
        })

        // Pull-to-refresh only, because the whole option list arrives in one request.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh reload shows no progress dialog and is cancellable.
                loadDiamonds(false, true)
            }
        })
    }

    private inner class CheckedPayConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            // 提交订单-前往支付
            diamondPayList.filter { item -> item.isCheck }.forEach {
                // A dialog is built for each checked item, and the listener carries that item so
                // payment uses the option checked at the time of the click.
                dialogPay = DialogPay(this@MyWalletActivity, PayOptionClickListener(it))
            }

        }

        inner class PayOptionClickListener(private val vo: DiamondPayVo) : View.OnClickListener {
            override fun onClick(view: View) {
                // rel_ali maps to pay type 2 and any other option view maps to 1; the same code
                // goes both to PayHelper.pay and into the built params.
                val payType = if (view.id == R.id.rel_ali) 2 else 1
                PayHelper.pay(this@MyWalletActivity, mProgressDialog, payType
                        , PayHelper.buildPayParams(vo.id, payType, UserFundModeEnum.BUY_DIAMOND_PAY.code, vo.price, vo.diamond.toString()))
            }
        }
    }

    override fun setTitle() {
        EventBus.getDefault().register(this@MyWalletActivity)

        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "我的钱包"
        title_text_right.text = RecordEnum.RECORD_MYWALLET.msg
    }

    // 刷新数据
    private fun loadDiamonds(isShowProgress: Boolean, isCancel: Boolean) {
        userFundPresenter.getDiamondInfo(object : ProgressDialogCallBack<DiamondVo>(mProgressDialog, isShowProgress, isCancel) {
            override fun onSuccess(result: DiamondVo) {
                // Ends the pull-to-refresh animation as successful; onError calls
                // finishRefresh(false) instead.
                refreshLayout.finishRefresh()
                runOnUiThread {
                    // 余额
                    tv_money.text = result.diamond.toString()

                    // 购买项
                    val payList = result.diamondPayList
                    // A null option list keeps the current options and their checks, and only the
                    // balance text changes.
                    if (payList != null) {
                        diamondPayList.clear()
                        diamondPayList.addAll(payList)
                        // 首次赋值选中
                        diamondPayList.forEachIndexed { index, vo ->
                            if (index == 0) vo.isCheck = true
                        }
                    }

                    walletAdapter?.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                refreshLayout.finishRefresh(false)
                // Shows the error message from the ApiException as a short toast.
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * 跳转钱包记录
     */
    private class OpenWalletListConsumer private constructor() : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            val bundle = Bundle()
            // Passes the wallet record type and its label to the record screen as string extras
            // under "fromActivity" and "title".
            bundle.putString("fromActivity", RecordEnum.RECORD_MYWALLET.value)
            bundle.putString("title", RecordEnum.RECORD_MYWALLET.msg)
            ActivityUtils.startActivity(bundle, MyWalletListActivity::class.java)
        }

        companion object {

            /**
             * One shared stateless instance, reused for every click on the record button.
             */
            val instance = OpenWalletListConsumer()
        }
    }

    private class UserFundPresenterInitializer : Function0<UserFundPresenter> {
        override fun invoke(): UserFundPresenter {
            return UserFundPresenter()
        }

        companion object {
            /**
             * One shared instance passed to lazy as the presenter's initializer.
             */
            val instance = UserFundPresenterInitializer()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_my_wallet
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }
}
