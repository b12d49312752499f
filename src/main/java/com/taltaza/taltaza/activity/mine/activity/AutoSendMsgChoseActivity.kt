/*
 * Lets the user pick up to five automatic reply messages from a server-supplied system list and
 * their own custom entries, then saves the choice. initData reads an AutoMsgBean from the
 * "autoMsgBean" extra, copies its msgList into the chosen-message list, attaches three
 * RecyclerViews and starts loadSysMsgs. loadSysMsgs fills the system list, pre-checking values
 * already in msgList, and turns every other msgList entry into a checked custom entry. Item clicks
 * and the add button change check flags through the isUnderMsgLimit gate and set hasEdit. Confirm
 * rebuilds msgList from the checked entries and saves it through setAnchorAutoMessage, whose
 * callback returns the bean to the caller.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.AnchorAutoCustomMsgAdapter
import com.taltaza.taltaza.activity.mine.adapter.AnchorAutoMsgAdapter
import com.taltaza.taltaza.activity.mine.adapter.AnchorAutoSysMsgAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.user.AutoMsgBean
import com.taltaza.taltaza.bean.user.AutoSysOrCustomMsgVo
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.CommPresenter
import com.zhouyou.http.subsciber.IProgressDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import unnamed.RequstCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

/**
 * 自动回复界面
 */
class AutoSendMsgChoseActivity : BaseActivity() {
    /**
     * 当前对象做的用户对象
     */
    private var autoMsgBean: AutoMsgBean? = null

    /**
     * Built in initData inside the try block, so it stays null if reading the intent throws first.
     */
    private var mAdapterChoseMsg: AnchorAutoMsgAdapter? = null
    /**
     * Lazy because mListSysMsg and mListCustomMsg are declared further down, and Kotlin runs
     * property initializers in order. Each adapter wraps the same list instance, so changing the
     * list and then calling notify is enough to refresh the view.
     */
    private val mAdapterSysMsg by lazy { AnchorAutoSysMsgAdapter(R.layout.item_auto_send_msg, mListSysMsg) }
    private val mAdapterCustomMsg by lazy { AnchorAutoCustomMsgAdapter(R.layout.item_auto_send_msg, mListCustomMsg) }

    /**
     * Set by any toggle or added message. While false, confirm just closes the screen without
     * sending a request.
     */
    private var hasEdit = false

    private val commPresenter: CommPresenter by lazy { CommPresenter() }
    private val userPresenter: UserPresenter by lazy { UserPresenter() }

    /**
     * 当前选择的五跳消息
     */
    private val mListChoseMsg: ArrayList<String> = ArrayList()

    /**
     * 系统消息
     */
    private val mListSysMsg: ArrayList<AutoSysOrCustomMsgVo> = ArrayList()

    /**
     * 自定义
     */
    private val mListCustomMsg: ArrayList<AutoSysOrCustomMsgVo> = ArrayList()

    override fun getLayoutID(): Int {
        return R.layout.activity_auto_chose_msgt
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "自动消息选择"
        findViewById<TextView>(R.id.title_text_right).text = "确认"
        // Builds one title with a gray suffix through SpanUtils.
        SpanUtils.with(findViewById<TextView>(R.id.textView3)).append("自定义消息")
            .append("（等级3以上可以设置）").setForegroundColor(Color.parseColor("#9B9B9B")).create()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        try {
            // If the extra is missing, the let block is skipped and the chosen list stays empty.
            autoMsgBean = intent.getParcelableExtra<AutoMsgBean>("autoMsgBean")
            autoMsgBean?.let {
                // The custom-message section is made visible only from level 3 upward. Below that
                // it keeps the visibility set in the layout.
                if (it.integralLevel >= 3) {
                    findViewById<LinearLayout>(R.id.layout_custom_msg).visibility = View.VISIBLE
                }
                //已选择数据
                val selectedList: List<String>? = it.msgList
                if (selectedList != null) {
                    // Copies the entries so the chosen-message adapter reads from this activity's
                    // own list.
                    mListChoseMsg.clear()
                    mListChoseMsg.addAll(selectedList)
                }

                //设置已选择数量
                SpanUtils.with(findViewById<TextView>(R.id.tv_msg_number)).append("已选择（")
                    .append((it.msgList?.size ?: 0).toString() + "")
                    .setForegroundColor(Color.parseColor("#FD5594"))
                    .append("/5）")
                    .create()
            }

            mAdapterChoseMsg = AnchorAutoMsgAdapter(R.layout.item_auto_chose_msg, mListChoseMsg)
            RecyclerViewHelper.initRecyclerViewV(
                activity,
                findViewById<RecyclerView>(R.id.mRViewChoseMsg),
                mAdapterChoseMsg
            )
        } catch (e: Exception) {
        }

        // Set up outside the try, so the system and custom lists are attached even when reading
        // the bean failed.
        RecyclerViewHelper.initRecyclerViewV(
            activity,
            findViewById<RecyclerView>(R.id.mRViewSysMsg),
            mAdapterSysMsg
        )

        RecyclerViewHelper.initRecyclerViewV(
            activity,
            findViewById<RecyclerView>(R.id.mRViewCustomMsg),
            mAdapterCustomMsg
        )
        // Both selectable lists stay empty until this request returns.
        loadSysMsgs()

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_text_right).setOnClickListener {
            if (hasEdit) {
                // Collects checked entries that have text, system ones first and then custom ones.
                // For example, system [A checked, B] with custom [C checked] gives [A, C].
                val finalChoseMag = mutableListOf<String>()
                mListSysMsg.forEach {
                    if (it.check && !TextUtils.isEmpty(it.msg)) {
                        finalChoseMag.add(it.msg!!)
                    }
                }

                mListCustomMsg.forEach {
                    if (it.check && !TextUtils.isEmpty(it.msg)) {
                        finalChoseMag.add(it.msg!!)
                    }
                }

                // Replaces the bean's list in place. If the bean is null, setAnchorAutoMessage
                // does nothing and the screen stays open.
                autoMsgBean?.msgList = finalChoseMag
                setAnchorAutoMessage()
            } else {
                finish()
            }
        }

        // Unchecking is always allowed, but checking needs isUnderMsgLimit to pass. The position
        // indexes mListSysMsg directly because the adapter is backed by that list.
        mAdapterSysMsg?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            hasEdit = true
            val bean = adapter.getItem(position) as AutoSysOrCustomMsgVo
            if (bean.check) {
                mListSysMsg[position].check = !bean.check
                adapter.notifyItemChanged(position)
            } else {
                if (isUnderMsgLimit()) {
                    mListSysMsg[position].check = !bean.check
                    adapter.notifyItemChanged(position)
                }
            }
        })

        // Same rule as the system list, applied to mListCustomMsg.
        mAdapterCustomMsg?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            hasEdit = true
            val bean = adapter.getItem(position) as AutoSysOrCustomMsgVo
            if (bean.check) {
                mListCustomMsg[position].check = !bean.check
                adapter.notifyItemChanged(position)
            } else {
                if (isUnderMsgLimit()) {
                    mListCustomMsg[position].check = !bean.check
                    adapter.notifyItemChanged(position)
                }
            }
        })


        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val msgContent = findViewById<EditText>(R.id.et_msg).text.toString().trim()
            // Text is trimmed first, so input made only of spaces adds nothing.
            if (!TextUtils.isEmpty(msgContent)) {
                //添加自定义消息
                hasEdit = true
                val bean = AutoSysOrCustomMsgVo()
                // The new entry starts checked only if fewer than five are already checked. At the
                // limit it is added unchecked and the limit toast appears.
                bean.check = isUnderMsgLimit()
                bean.msg = msgContent
                mListCustomMsg.add(bean)
                mAdapterCustomMsg?.notifyDataSetChanged()

                findViewById<TextView>(R.id.tv_add).setTextColor(Color.parseColor("#BDBDBD"))
                findViewById<TextView>(R.id.tv_add)
                    .setBackgroundResource(R.drawable.round_bg_fff1f0f0_4)
                // Clearing the field also fires onTextChanged, which disables the add button
                // again.
                findViewById<EditText>(R.id.et_msg).setText("")
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_msg))
            }
        }

        findViewById<EditText>(R.id.et_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeps the add button disabled and greyed while the field is empty, and enabled with
            // the pink background otherwise.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.tv_add).isEnabled = false
                    findViewById<TextView>(R.id.tv_add).setTextColor(Color.parseColor("#BDBDBD"))
                    findViewById<TextView>(R.id.tv_add)
                        .setBackgroundResource(R.drawable.round_bg_fff1f0f0_4)
                } else {
                    findViewById<TextView>(R.id.tv_add).isEnabled = true
                    findViewById<TextView>(R.id.tv_add).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(R.id.tv_add)
                        .setBackgroundResource(R.drawable.round_bg_fd5594_4)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }

    override fun initView() {
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }


    /**
     * 已选消息是否少于五条
     */
    private fun isUnderMsgLimit(): Boolean {
        // Counts checked entries with non-empty text across both lists, so checked blank entries
        // don't count toward the limit.
        val finalChose = mutableListOf<String>()
        mListSysMsg.forEach {
            if (it.check && !TextUtils.isEmpty(it.msg)) {
                finalChose.add(it.msg!!)
            }
        }

        mListCustomMsg.forEach {
            if (it.check && !TextUtils.isEmpty(it.msg)) {
                finalChose.add(it.msg!!)
            }
        }

        // With four checked, this returns true and a fifth check is allowed. With five checked, it
        // shows the toast and returns false.
        return if (finalChose.size < 5) {
            true
        } else {
            ToastUtils.showShort("最多选择五条")
            false
        }
    }

    /**
     * 系统消息
     */
    private fun loadSysMsgs() {
        // Requests the dictionary entries for the AUTO_MESSAGE key. The callback receives an
        // observable, which must be subscribed to for the request to run.
        commPresenter.getConfigList(
            1,
            SysDictEntityEnum.AUTO_MESSAGE.key,
            object : RequstCallBack {

                override fun onRequest(what: Int, apiObservable: Observable<Any>?) {
                    // The typed subscriber is cast to ProgressSubscriber<Any> to match
                    // Observable<Any>. Generic erasure lets this cast pass at runtime.
                    apiObservable?.subscribe(object : ProgressSubscriber<ApiResult<List<SysDictEntity>>>(
                        this@AutoSendMsgChoseActivity,
                        progressDialogSupplier, true, true
                    ) {
                        override fun onError(exception: ApiException) {
                            super.onError(exception)
                        }

                        override fun onNext(result: ApiResult<List<SysDictEntity>>) {
                            //展示系统消息
                            mListSysMsg.clear()
                            // Each dictionary value becomes one entry, pre-checked when the saved
                            // msgList already contains it. The refresh call sits inside the loop,
                            // so it runs once per item.
                            result.data?.forEach {
                                val bean = AutoSysOrCustomMsgVo()
                                if (autoMsgBean?.msgList?.contains(it.value) == true) {
                                    bean.check = true
                                    bean.msg = it.value
                                    mListSysMsg.add(bean)
                                } else {
                                    bean.msg = it.value
                                    mListSysMsg.add(bean)
                                }
                                mAdapterSysMsg?.notifyDataSetChanged()
                            }

                            //展示自定义
                            mListCustomMsg.clear()
                            // Any saved message that matches no system value is treated as custom
                            // and shown checked. For example, saved [A, X] with system [A, B]
                            // gives system A checked and custom [X checked]. If result.data is
                            // null, every saved message lands here.
                            autoMsgBean?.msgList?.forEach {
                                var find = false
                                result.data?.forEach { sys ->
                                    if (sys.value == it) {
                                        find = true
                                    }
                                }
                                if (!find) {
                                    val bean = AutoSysOrCustomMsgVo()
                                    bean.msg = it
                                    bean.check = true
                                    mListCustomMsg.add(bean)
                                }
                            }
                            mAdapterCustomMsg?.notifyDataSetChanged()

                        }
                    } as ProgressSubscriber<Any>)
                }
            })
    }

    /**
     * 主播自动回复设置
     */
    private fun setAnchorAutoMessage() {
        // Sends state, integralLevel and the rebuilt msgList only when a bean is present.
        autoMsgBean?.let {
            userPresenter.setAnchorAutoMessage(
                it.state, it.integralLevel, it.msgList,
                SetAutoMsgCallback(progressDialogSupplier, true, true, this)
            )
        }
    }


    /**
     * 设置
     */
    class SetAutoMsgCallback(
        bg: IProgressDialog,
        isShowLoading: Boolean,
        cancelFinish: Boolean,
        private val activity: AutoSendMsgChoseActivity
    ) : ProgressDialogCallBack<Any?>(bg, isShowLoading, cancelFinish) {
        override fun onError(exception: ApiException) {
            super.onError(exception)
            // Shows the exception's message as a toast after the base class has handled the error.
            ToastUtils.showShort(exception.message)
        }

        /**
         * Puts the updated bean back under the same "autoMsgBean" key and finishes with result
         * code 200 rather than RESULT_OK.
         */
        override fun onSuccess(result: Any?) {
            ToastUtils.showShort("设置成功")
            val bundle = Bundle()
            bundle.putParcelable("autoMsgBean", activity.autoMsgBean)

            val intent = Intent()
            intent.putExtras(bundle)
            activity.setResult(200, intent)
            activity.finish()
        }
    }
}
