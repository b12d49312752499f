/*
 * Shows a bottom-anchored gift picker. It loads the gift list for key through CommPresenter and
 * the wallet diamond balance through UserFundPresenter. Constructing it inflates the view, shows
 * the window and starts both requests, so their results fill a dialog that is already visible.
 * Gift taps arrive through the NewGiftAdapter listener, which flips isCheck flags in mList and
 * keeps the chosen entry in sysDictEntity. The send button reports that entry to callBack, and
 * when isClick is false every tap also reports it.
 */
package com.taltaza.taltaza.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.ckr.pageview.view.PageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.NewGiftAdapter
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.user.UserWalletVo
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter

class DialogSendGift(
    context: Context,
    var isClick: Boolean,
    var key: String,
    var callBack: GiftSendCallBack<SysDictEntity>?,
    var clickListener: View.OnClickListener?
) : Dialog(context, R.style.MyDialog) {

    private val commPresenter by lazy { CommPresenter() }
    private val mList: ArrayList<SysDictEntity> = arrayListOf()
    private var mAdapter: NewGiftAdapter? = null
    private var sysDictEntity: SysDictEntity? = null
    /**
     * Holds the mList index of the last tapped gift, or -1 when none has been tapped yet.
     */
    private var position: Int = 0
    private val userFundPresenter by lazy { UserFundPresenter() }


    init {
        initView(context)
        // This is set only after initView returns, but taps come later, so the listener first sees
        // -1 rather than the initial 0.
        position = -1
    }

    private fun getUserWalletVo() {
        userFundPresenter.getUserWallet(object : SimpleCallBack<UserWalletVo>() {
            override fun onSuccess(response: UserWalletVo) {
                ThreadUtils.runOnUiThread {
                    // Moves to the UI thread before touching the view, then shows the diamond
                    // field of the response as the balance.
                    findViewById<TextView>(R.id.tv_money).text = response.diamond.toString()
                }
            }

            override fun onError(e: ApiException) {
            }
        })
    }

    private fun initWindow() {
        val window = getWindow()!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        val wl = window.getAttributes()
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setAttributes(wl)
        show()
    }


    private fun requestGiftList() {
        commPresenter.requestCahce(key, object : SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
            override fun onSuccess(cacheResult: CacheResult<ArrayList<SysDictEntity>>) {
                // Adds to mList without clearing it first; position and the adapter both index
                // into this list.
                mList.addAll(cacheResult.data)
                findViewById<PageView>(R.id.pageView).updateAll(mList);
            }

            override fun onError(e: ApiException) {
                com.blankj.utilcode.util.LogUtils.e("请求失败：" + e.message)
            }
        })
    }

    @SuppressLint("InflateParams")
    fun initView(context: Context) {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_new_gift, null))
        // isClick picks the mode: true shows the send button and reports only when it is pressed,
        // while false hides it and reports each tap directly to callBack.
        if (isClick) {
            findViewById<TextView>(R.id.tv_give_away).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_give_away).visibility = View.GONE
        }
        mAdapter = NewGiftAdapter(context, object : NewGiftAdapter.NewGiftListener<SysDictEntity> {
            override fun onGiftSelected(
                position: Int,
                item: SysDictEntity?,
                adjustedPosition: Int,
                adjustedItem: SysDictEntity
            ) {
                com.blankj.utilcode.util.LogUtils.i("position: ${this@DialogSendGift.position}" + "  adjustedPosition: $adjustedPosition" + "  ")
                // A different gift was tapped, so check it and uncheck the previous one by its
                // stored index; for example, with position 2, tapping index 5 clears mList[2] and
                // checks item 5.
                if (this@DialogSendGift.position != adjustedPosition) {
                    adjustedItem.isCheck = true
                    // -1 means nothing was selected before, so there is no previous flag to clear.
                    if (this@DialogSendGift.position != -1) {
                        mList[this@DialogSendGift.position].isCheck = false
                    }
                    sysDictEntity = adjustedItem
                    findViewById<TextView>(R.id.tv_give_away).isEnabled = true
                    findViewById<TextView>(R.id.tv_give_away).setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                    if (!isClick) {
                        callBack?.onGiftSelected(sysDictEntity)
                    }
                } else {
                    // The same gift was tapped again.
                    if (!isClick) {
                        // In report-on-tap mode the flag toggles, but the item is still kept, the
                        // button stays enabled and the item is reported again.
                        adjustedItem.isCheck = !adjustedItem.isCheck
                        findViewById<TextView>(R.id.tv_give_away).isEnabled = true
                        sysDictEntity = adjustedItem
                        findViewById<TextView>(R.id.tv_give_away).setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                        callBack?.onGiftSelected(sysDictEntity)
                    } else {
                        // With a send button, a repeat tap deselects: when isCheck turns false,
                        // sysDictEntity is cleared and the button is disabled and greyed, and
                        // another tap selects it again.
                        adjustedItem.isCheck = !adjustedItem.isCheck
                        if (adjustedItem.isCheck) {
                            findViewById<TextView>(R.id.tv_give_away).isEnabled = true
                            sysDictEntity = adjustedItem
                            findViewById<TextView>(R.id.tv_give_away).setBackgroundResource(R.drawable.round_bg_ff6fa3_16)
                        } else {
                            sysDictEntity = null
                            findViewById<TextView>(R.id.tv_give_away).isEnabled = false
                            findViewById<TextView>(R.id.tv_give_away).setBackgroundResource(R.drawable.round_bg_dbdbdb_16)
                        }
                    }
                }
                // Saved after every tap, so repeat taps on one gift keep landing in the same-gift
                // branch.
                this@DialogSendGift.position = adjustedPosition
                // Redraws the pages so the changed isCheck flags show up.
                mAdapter?.updateAll(mList)
            }


        })
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_rec).setOnClickListener { clickListener?.onClick(findViewById(R.id.tv_rec)) }
        // Sends sysDictEntity as it stands, which is null after a same-gift tap has deselected it.
        findViewById<TextView>(R.id.tv_give_away).setOnClickListener { callBack?.onGiftSelected(sysDictEntity) }
        findViewById<PageView>(R.id.pageView).setAdapter(mAdapter)
        // The window is shown before both requests start.
        initWindow()
        getUserWalletVo()
        requestGiftList()
    }


    /**
     * The parameter is nullable because the send button can report that nothing is selected.
     */
    interface GiftSendCallBack<T> {
        fun onGiftSelected(t: T?)
    }

}
