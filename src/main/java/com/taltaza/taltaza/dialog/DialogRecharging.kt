/*
 * Shows a full-screen recharge dialog: a grid of diamond packages, a payment-method radio group,
 * and a button that sends the chosen package to PayHelper. Construction inflates the layout, wires
 * the listeners and shows the window, then asks UserFundPresenter for diamond info. Its callback
 * refills mList on the UI thread, marks the first entry checked and refreshes the adapter. mList
 * is shared by the adapter, the item-click handler that keeps a single selection, and the pay
 * button that reads the checked entry. The exit button forwards to the caller's onClickListener.
 */
package com.taltaza.taltaza.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.RechargAdapter
import com.taltaza.taltaza.bean.user.DiamondPayVo
import com.taltaza.taltaza.bean.user.DiamondVo
import com.taltaza.taltaza.enums.PayTypeEnum
import com.taltaza.taltaza.enums.UserFundModeEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

import io.reactivex.functions.Consumer

import unnamed.PayHelper

import java.util.concurrent.TimeUnit

/**
 * mProgressDialog serves both the package-loading request and the payment call.
 */
class DialogRecharging(context: Activity, var modelTitle: String, var mProgressDialog: IProgressDialog, var onClickListener: View.OnClickListener?) : Dialog(context, R.style.MyDialog) {
    /**
     * The adapter holds this same list instance, so updates must mutate it in place and then
     * notify. Assigning a new list would leave the adapter showing the old one.
     */
    private val mList = ArrayList<DiamondPayVo>()
    private var mAdapter: RechargAdapter? = null

    /**
     * Created on first use, which is the diamondPayList call at the end of initView.
     */
    private val userFundPresenter: UserFundPresenter by lazy {
        UserFundPresenter()
    }

    init {
        initView(context)
    }


    private fun initWindow() {
        val window = window!!
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT  //设置窗口宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT //设置窗口高度
        window.attributes = lp
        show()
    }

    @SuppressLint("InflateParams", "SetTextI18n", "CheckResult")
    fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_recharg, null))

        var tvExitVideo = findViewById<TextView>(R.id.tv_exit_video)
        // The exit label is a fixed prefix joined with modelTitle.
        tvExitVideo.text ="退出$modelTitle"

        mAdapter = RechargAdapter(mList)
        // Lays out the packages in a grid of 3 columns.
        RecyclerViewHelper.initRecyclerViewG(context, findViewById(R.id.mRecyclerView), mAdapter, 3)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            var vo = adapter.getItem(position) as DiamondPayVo
            // Clearing every flag before setting one keeps at most one package checked. For
            // example, with package 0 checked, tapping position 2 clears 0 and checks 2.
            mList.forEach {
                it.isCheck = false
            }
            vo.isCheck = true
            adapter.notifyDataSetChanged()
        }

        var mView = findViewById<RelativeLayout>(R.id.root_view)
        mView.setOnClickListener {
            this.dismiss()
        }
        // consumes clicks on the content so they do not reach root_view and dismiss the dialog
        var arenaView = findViewById<LinearLayout>(R.id.layout_child)
        arenaView.setOnClickListener(EmptyClickListener)

        // throttleFirst lets the first click through and drops further clicks for 2 seconds, so a
        // double tap does not start two payments.
        RxView.clicks(findViewById<TextView>(R.id.tv_rec)).throttleFirst(2L, TimeUnit.SECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(t: Any?) {

                // Any state other than rb_zfb being checked maps to the WX code. That includes no
                // selection, where checkedRadioButtonId is -1.
                var payType=if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId==R.id.rb_zfb){
                    PayTypeEnum.ALI_PAY.code
                }else{
                    PayTypeEnum.WX.code
                }

                var payList=mList.filter {
                    it.isCheck
                }
                // If nothing is checked, for example before packages load or after loading fails,
                // the click does nothing and shows no message.
                if (payList.isNotEmpty()){
                    // The first checked package supplies the id, price and diamond count (as a
                    // string). These go into the payment parameters along with payType and the
                    // diamond-purchase mode code.
                    PayHelper.pay(context as Activity, mProgressDialog, payType,
                        (PayHelper.buildPayParams(payList[0].id,payType,UserFundModeEnum.BUY_DIAMOND_PAY.code,payList[0].price,payList[0].diamond.toString()))
                        )
                }
            }
        })

        RxView.clicks(findViewById<TextView>(R.id.tv_exit_video)).throttleFirst(2L, TimeUnit.SECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(t: Any?) {
                // The exit TextView is passed as the clicked view, so the caller can tell this
                // click apart by its id.
                onClickListener?.onClick(findViewById<TextView>(R.id.tv_exit_video))
            }
        })
        // The dialog is shown before loading starts, so the grid appears empty until the request
        // returns.
        initWindow()
        diamondPayList()
    }

    /**
     * Calling this again reloads the packages and resets the selection to the first one.
     */
    fun diamondPayList() {
        userFundPresenter.getDiamondInfo(object : ProgressDialogCallBack<DiamondVo>(mProgressDialog, false, false) {
            override fun onSuccess(result: DiamondVo) {
                // The balance text and the adapter are view objects, so the updates are posted to
                // the UI thread.
                ThreadUtils.runOnUiThread{
                    findViewById<TextView>(R.id.tv_money).text =result.diamond.toString()
                    // When diamondPayList is null, the balance still updates but the previous
                    // packages and selection are kept.
                    result.diamondPayList?.let {
                        mList.clear()
                        mList.addAll(it)
                        // the first package is selected by default
                        mList.forEachIndexed { index, diamondPayVo ->
                            if (index==0){
                                diamondPayVo.isCheck=true
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                // Shows the error message after the base class's own error handling.
                ToastUtils.showShort(e.message)
            }
        })
    }

}
