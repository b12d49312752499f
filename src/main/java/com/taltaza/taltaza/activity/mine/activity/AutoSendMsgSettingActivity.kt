/*
 * Displays and edits the auto-message settings passed in as the Parcelable "autoMsgBean" extra.
 * initData sets the switch image and fills mList, which the adapter shows. The reselect button
 * opens AutoSendMsgChoseActivity with request code 200. A 200/200 result replaces the bean and
 * list and returns the bean through setResult(200). Tapping the switch asks the presenter to
 * change the state, and only a non-null success flips the switch and the bean's state.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.AnchorAutoMsgAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.AutoMsgBean
import com.taltaza.taltaza.helper.RecyclerViewHelper
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_auto_send_msg_settint.*
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.jakewharton.rxbinding2.view.RxView

class AutoSendMsgSettingActivity : BaseActivity() {
    private var autoMsgBean: AutoMsgBean? = null
    /**
     * The adapter holds this same list, so it is refilled in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val mList = ArrayList<String>()
    private var mAdapter: AnchorAutoMsgAdapter? = null

    private val userPresenterLazy = kotlin.lazy { UserPresenter() }

    private fun getUserPresenter() = userPresenterLazy.value

    override fun initView() {

    }

    override fun isOpenNoWork(): Boolean = true

    override fun getLayoutID(): Int {
        return R.layout.activity_auto_send_msg_settint
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "自动消息设置"
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        try {
            // If the extra is missing, autoMsgBean stays null: the switch keeps its layout
            // default, the list stays empty and the reselect button does nothing.
            autoMsgBean = intent.getParcelableExtra("autoMsgBean")
            autoMsgBean?.let {
                // Only state 1 counts as on; any other value shows the off image. isSelected
                // stores the shown state, which the toggle later reads.
                if (it.state == 1) {
                    iv_switch.isSelected = true
                    iv_switch.setImageResource(R.mipmap.ic_mine_open)
                } else {
                    iv_switch.isSelected = false
                    iv_switch.setImageResource(R.mipmap.ic_mine_down)
                }
                val msgs = it.msgList
                msgs?.let { itt ->
                    mList.clear()
                    mList.addAll(itt)
                }
            }

            // The adapter is created even when no bean arrived, so it starts with an empty list.
            mAdapter = AnchorAutoMsgAdapter(R.layout.item_auto_send_msg, mList)
            RecyclerViewHelper.initRecyclerViewV(activity, mRecyclerView, mAdapter)
        } catch (e: Exception) {

        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is both the request code used by the reselect button and the result code the chooser
        // must return; any other pair is ignored.
        if (requestCode == 200 && resultCode == 200) {
            val extras = data?.extras
            extras?.let {
                // The returned bean replaces the current one entirely, including its state, not
                // only its messages.
                autoMsgBean = it.getParcelable("autoMsgBean")
                autoMsgBean?.let {
                    val msgs = it.msgList
                    msgs?.let { itt ->
                        mList.clear()
                        mList.addAll(itt)
                    }
                    // Hand the newly chosen messages back to the caller
                    val bundle = Bundle()
                    bundle.putParcelable("autoMsgBean", it)
                    val intent = Intent()
                    intent.putExtras(bundle)
                    setResult(200, intent)
                }
                // This runs whenever extras exist, even if the bean could not be read.
                mAdapter?.notifyDataSetChanged()

            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // throttleFirst passes the first click and drops any others within the next 2 seconds,
        // which limits repeated toggle requests.
        RxView.clicks(iv_switch)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    setAnchorAutoMsgState()
                }
        RxView.clicks(tv_reelect)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    if (autoMsgBean != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("autoMsgBean", autoMsgBean)
                        // The current bean goes to the chooser, and its answer comes back in
                        // onActivityResult.
                        ActivityUtils.startActivityForResult(bundle, this, AutoSendMsgChoseActivity::class.java, 200)
                    }
                }
    }

    private fun setAnchorAutoMsgState() {
        getUserPresenter().setAnchorAutoMsgState(object : ProgressDialogCallBack<Any>(progressDialogSupplier, true, true) {
            override fun onSuccess(s: Any?) {
                // A null success body leaves the switch and the bean unchanged.
                s?.let {
                    // Flip the switch once the server has accepted the change
                    runOnUiThread {
                        // The new state comes from what is currently shown. For example, if it
                        // shows on (selected), it becomes state 0 with the off image.
                        if (iv_switch.isSelected) {
                            autoMsgBean?.state = 0
                            iv_switch.isSelected = false
                            iv_switch.setImageResource(R.mipmap.ic_mine_down)
                        } else {
                            autoMsgBean?.state = 1
                            iv_switch.isSelected = true
                            iv_switch.setImageResource(R.mipmap.ic_mine_open)
                        }
                        // Result code 201 is set without data, so the bean's new state is not
                        // returned through it.
                        setResult(201)
                    }
                }

            }

            override fun onError(af: ApiException) {
                super.onError(af)
                // On failure only a toast is shown; the switch keeps its previous state.
                ToastUtils.showShort(af.message)
            }
        })
    }
}
