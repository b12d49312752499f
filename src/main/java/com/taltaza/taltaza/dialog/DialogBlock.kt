package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Bottom menu about another user (a video's or a post's author): report opens the report form
 * for [targetUserId]; block puts the user on the blacklist (UserPresenter.changeBlockState with
 * state 1). The menu closes after each. Constructing it shows it.
 *
 * context may be a fragment's nullable context.
 */
open class DialogBlock(context: Context?, var targetUserId: Long?) :
    Dialog(context, R.style.MyNewAlertDialog) {

    private val userPresenter by lazy { UserPresenter() }

    init {
        initView(context)
    }

    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        show()
    }

    private fun blockUser(userId: Long) {
        userPresenter.changeBlockState(1, userId, object : ProgressDialogCallBack<Any>(null, false, true) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(response: Any) {
                ToastUtils.showShort("已加入黑名单")
            }
        })
    }

    private fun initView(context: Context?) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_block, null))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            targetUserId?.let { ReportDialog(getContext(), it) }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_block).setOnClickListener {
            targetUserId?.let { blockUser(it) }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        initWindow()
    }
}
