/*
 * Shows a full-screen gift picker dialog for sending gifts to the user `targetUserId`, fetching
 * the diamond balance and the gift catalogue as soon as it is built. `initView` inflates the
 * layout, wires the listeners, calls `show()`, and then starts both requests. The gift adapter
 * reports which gift was tapped and hands back that item's views, which are kept in
 * `selectedView`, `childLayout` and `animationView`. On send, `sendGift` checks the local
 * `balance`, deducts the cost, notifies `callBack` and plays the stored Lottie animation. The
 * animation listener callbacks on the dialog then hide or restore the item's views.
 */
package com.taltaza.taltaza.dialog

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.PageRecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ckr.pageview.view.PageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.LiveGiftAdapter
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.user.UserWalletVo
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.subsciber.IProgressDialog

import java.util.ArrayList

import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter

/**
 * Dialog that lets the user pick a gift and a count; `callBack` receives each accepted send and
 * `clickListener` receives clicks on `tv_rec`, including those forwarded when the balance is too
 * low.
 */
class DialogLiveGift(
    context: Context,
    var targetUserId: Long,
    var mProgressDialog: IProgressDialog,
    var callBack: GiftSendCallBack<SysDictEntity>?,
    var clickListener: View.OnClickListener?
) :
    Dialog(context, R.style.MyDialog), Animator.AnimatorListener {

    private var adapter: LiveGiftAdapter? = null
    private val giftList = arrayListOf<SysDictEntity>()

    /**
     * Gift currently ticked; null means the send button should be disabled unless a count has been
     * typed.
     */
    private var selectedGift: SysDictEntity? = null
    /**
     * Diamond balance as last fetched from the wallet and reduced locally after each send; it
     * starts at 0, so sends are refused until the wallet reply arrives.
     */
    private var balance: Int = 0

    private val commPresenter by lazy { CommPresenter() }
    private val userFundPresenter by lazy { UserFundPresenter() }

    /**
     * Index into `giftList` of the last gift tapped, with -1 meaning none; it is used to clear the
     * old tick when another gift is chosen.
     */
    private var position: Int = 0
    /**
     * Views of the last tapped gift item, as supplied by the adapter's `onGiftClick`; the
     * animation callbacks and page changes act on these.
     */
    private var selectedView: View? = null

    private var childLayout: RelativeLayout? = null
    private var animationView: LottieAnimationView? = null

    init {
        initView(context)
        // Assigned after `initView` has run, so selection tracking starts from "nothing selected".
        position = -1
    }

    /**
     * Makes the dialog window transparent and full-screen, which lets taps outside `root_child`
     * land on `root_view` and close the dialog, and then shows it.
     */
    private fun initWindow() {
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setGravity(Gravity.CENTER)
        val layoutParams = window!!.attributes
        layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window!!.attributes = layoutParams
        show()
    }

    /**
     * Loads the gift list through the cached dictionary request and appends it to `giftList`, so
     * calling it again would add duplicates; on failure it only logs and the pager stays empty.
     */
    private fun requestGiftList() {
        val key: String = SysDictEntityEnum.GIFT_TYPE.key
        commPresenter.requestCahce(key, object : SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
            override fun onSuccess(cacheResult: CacheResult<ArrayList<SysDictEntity>>) {
                giftList.addAll(cacheResult.data)
                findViewById<PageView>(R.id.pageView).updateAll(giftList)
            }

            override fun onError(e: ApiException) {
                LogUtils.e("请求失败：" + e.message)
            }
        })
    }

    /**
     * Runs on the UI thread: it disables the animating item, hides its normal content and shows
     * the Lottie view in its place.
     */
    override fun onAnimationStart(animation: Animator?) {
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                selectedView?.isEnabled = false
                selectedView?.setBackgroundResource(R.color.white)
                childLayout?.visibility = View.INVISIBLE
                animationView?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Undoes `onAnimationStart`, re-enabling the item with its gift background and hiding the
     * Lottie view again.
     */
    override fun onAnimationEnd(animation: Animator?) {
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                selectedView?.isEnabled = true
                selectedView?.setBackgroundResource(R.mipmap.ic_gift_item_bg)
                childLayout?.visibility = View.VISIBLE
                animationView?.visibility = View.GONE
            }
        })
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * Maps the checked radio button to a gift count, falling back to 1 when none of the five known
     * buttons is checked.
     */
    private fun getGiftNumber(): Int {
        val radioGroup: RadioGroup = findViewById(R.id.radioGroup)
        if (radioGroup.checkedRadioButtonId == R.id.rb_1) {
            return 1
        } else if (radioGroup.checkedRadioButtonId == R.id.rb_6) {
            return 6
        } else if (radioGroup.checkedRadioButtonId == R.id.rb_16) {
            return 16
        } else if (radioGroup.checkedRadioButtonId == R.id.rb_66) {
            return 66
        } else if (radioGroup.checkedRadioButtonId == R.id.rb_99) {
            return 99
        }
        return 1
    }

    /**
     * A typed count overrides the radio choice, and typed text that does not parse as an Int
     * aborts the send silently. Worked example: a typed count of "12" and a gift `value` of "5"
     * give a cost of 60. With a balance of 100 the balance becomes 40 and `tv_money` shows 40.
     * With a balance of 50 a toast is shown and the recharge listener fires instead.
     */
    private fun sendGift() {
        var num = getGiftNumber()
        val et_number: EditText = findViewById(R.id.et_number)
        val typedNumber = et_number.text.toString()
        if (!TextUtils.isEmpty(typedNumber)) {
            num = typedNumber.toIntOrNull() ?: return
        }
        selectedGift?.apply {
            // A zero balance or a gift without a price is treated like a shortfall: a toast is
            // shown and the `tv_rec` click is forwarded. `FastClickUtil` keeps rapid taps from
            // repeating this.
            if (balance == 0 || TextUtils.isEmpty(value)) {
                if (!FastClickUtil.isFastClick()) {
                    ToastUtils.showShort("钻石不足")
                    clickListener?.onClick(findViewById(R.id.tv_rec))
                }
                return
            }
            // Gifts with code "VIP" can only be sent when the stored VIP state equals 1.
            if (code == "VIP" && PreferenceHelper.vipState() != 1) {
                ToastUtils.showShort("该礼物只有VIP才能这样操作")
                return
            }
            // The cost is multiplied as a Long so that large typed counts do not overflow before
            // the comparison with the balance.
            val needMoneyNum = value.toInt().toLong() * num
            if (balance < needMoneyNum) {
                if (!FastClickUtil.isFastClick()) {
                    ToastUtils.showShort("钻石不足")
                    clickListener?.onClick(findViewById(R.id.tv_rec))
                }
            } else {
                // The balance is deducted locally and shown immediately; the wallet is not fetched
                // again here.
                balance -= needMoneyNum.toInt()
                val tv_money: TextView = findViewById(R.id.tv_money)
                tv_money.text = "$balance"
                callBack?.onGiftSelected(this, num)
                animationView?.addAnimatorListener(this@DialogLiveGift)
                animationView?.playAnimation()
            }
        }
    }

    /**
     * Fetches the wallet for `targetUserId` through a progress-dialog callback; the success
     * handler stores `diamond` as the balance and shows it on the UI thread.
     */
    fun getUserWalletVo() {
        userFundPresenter.getUserWallet(targetUserId, object :
            ProgressDialogCallBack<UserWalletVo>(mProgressDialog, false, false) {
            override fun onSuccess(response: UserWalletVo) {
                ThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        this@DialogLiveGift.balance = response.diamond
                        val tv_money: TextView = findViewById(R.id.tv_money)
                        tv_money.text = "${response.diamond}"
                    }
                })
            }

            override fun onError(e: ApiException) {
                super.onError(e)
            }
        })
    }

    /**
     * Builds the dialog's content and listeners, shows the window, and then starts the wallet and
     * gift-list requests, so a reply can only reach views that already exist.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_gift, null)
        setContentView(view)
        val et_number: EditText = findViewById(R.id.et_number)
        et_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The send button stays enabled while either a count is typed or a gift is selected,
            // and is disabled only when both are missing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s) && selectedGift == null) {
                    findViewById<TextView>(R.id.tv_give_gift).isEnabled = false
                    findViewById<TextView>(R.id.tv_give_gift)
                        .setBackgroundResource(R.drawable.round_bg_dbdbdb_16)
                } else {
                    findViewById<TextView>(R.id.tv_give_gift).isEnabled = true
                    findViewById<TextView>(R.id.tv_give_gift)
                        .setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                }
            }

            // Any entry starting with "0", such as "0" or "05", is cleared, so a typed count is
            // never zero and has no leading zero.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
                    findViewById<EditText>(R.id.et_number).setText("")
                }
            }
        })
        adapter = LiveGiftAdapter(context, object : LiveGiftAdapter.LiveGiftListener<SysDictEntity> {
            override fun onGiftSelected(
                originPosition: Int,
                originItem: SysDictEntity,
                newPosition: Int,
                adjustedItem: SysDictEntity
            ) {
                // Tapping a different gift ticks it and unticks the previous entry in `giftList`;
                // tapping the same gift again toggles its tick and clears `selectedGift` when it
                // is unticked.
                if (position != newPosition) {
                    adjustedItem.isCheck = true
                    if (position != -1) {
                        giftList[position].isCheck = false
                    }
                    selectedGift = adjustedItem
                    findViewById<TextView>(R.id.tv_give_gift).isEnabled = true
                    findViewById<TextView>(R.id.tv_give_gift)
                        .setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                } else {
                    adjustedItem.isCheck = !adjustedItem.isCheck
                    if (adjustedItem.isCheck) {
                        findViewById<TextView>(R.id.tv_give_gift).isEnabled = true
                        selectedGift = adjustedItem
                        findViewById<TextView>(R.id.tv_give_gift)
                            .setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                    } else {
                        selectedGift = null
                        findViewById<TextView>(R.id.tv_give_gift).isEnabled = false
                        findViewById<TextView>(R.id.tv_give_gift)
                            .setBackgroundResource(R.drawable.round_bg_dbdbdb_16)
                    }
                }
                position = newPosition
                // Refreshes the adapter so that the changed `isCheck` flags are redrawn.
                adapter?.updateAll(giftList)
            }

            // When another item is tapped, the previous item is reset and its animation is
            // cancelled before the new item's views replace the stored ones.
            override fun onGiftClick(view: View?, layout: RelativeLayout?, image: LottieAnimationView?) {
                if (selectedView != null && selectedView != view) {
                    selectedView?.isEnabled = true
                    selectedView?.setBackgroundResource(R.color.white)
                    childLayout?.visibility = View.VISIBLE
                    animationView?.cancelAnimation()
                    animationView?.visibility = View.GONE
                }
                selectedView = view
                childLayout = layout
                animationView = image
            }

            // The adapter's close action sends the selected gift, just like the send button does.
            override fun onCloseClick() {
                sendGift()
            }
        })
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        // consumes clicks so they don't reach root_view and dismiss the dialog
        findViewById<LinearLayout>(R.id.root_child).setOnClickListener {
        }
        // Opens the recharge path through the caller's listener, ignoring rapid repeat taps.
        findViewById<TextView>(R.id.tv_rec).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    clickListener?.onClick(v)
                }
            }
        })
        findViewById<TextView>(R.id.tv_give_gift).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendGift()
            }
        })
        findViewById<PageView>(R.id.pageView).setAdapter(adapter)
        findViewById<PageView>(R.id.pageView).addOnPageChangeListener(object : PageRecyclerView.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Changing pages cancels any running gift animation and restores the item, because the
            // stored views may no longer be on screen.
            override fun onPageSelected(position: Int) {
                selectedView?.isEnabled = true
                childLayout?.visibility = View.VISIBLE
                animationView?.cancelAnimation()
                animationView?.visibility = View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Releases the pager's resources when the dialog closes.
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                findViewById<PageView>(R.id.pageView).release()
            }
        })
        initWindow()
        getUserWalletVo()
        requestGiftList()
    }

    /**
     * Called once for each accepted send, after the balance has been reduced, with the gift and
     * the count that was charged.
     */
    interface GiftSendCallBack<T> {
        fun onGiftSelected(gift: T?, count: Int)
    }
}
