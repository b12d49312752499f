/*
 * Collects an invite code in a full-screen, bottom-gravity dialog that shows itself on
 * construction and submits the code through UserPresenter.bindCode. The presenter hands back an
 * Observable via RequstCallBack, which is subscribed with a ProgressSubscriber driving the
 * supplied progress dialog. Only a result passing ResultChecker.check fires onInvalidated and
 * closes the dialog; empty input or a failed request keeps it open.
 */
package com.taltaza.taltaza.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.IProgressDialog
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Observer
import com.taltaza.taltaza.utils.ResultChecker
import unnamed.RequstCallBack

class DialogInvite(context: Context, var mProgressDialog: IProgressDialog, var callback: InvalCallBack?) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initWindow() {
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window!!.attributes
        attributes.width = ActionBar.LayoutParams.MATCH_PARENT
        attributes.height = ActionBar.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        setCanceledOnTouchOutside(false) // 点击外部不可dismiss
        setOnDismissListener { } // 设置Dismiss事件
        show()
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null)
        setContentView(view)

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val et = findViewById<EditText>(R.id.et_content)
            // Strips every space, not just the ends, so " AB 12 " becomes "AB12"; input made only
            // of spaces ends up empty and is rejected below.
            val string = et.text.toString().trim().replace(" ", "")
            if (TextUtils.isEmpty(string)) {
                ToastUtils.showLong("请填写邀请码")
                return@setOnClickListener
            }

            bind(string)
        }

        initWindow()
    }

    /**
     * Built on the first bind call, so a dialog dismissed without submitting never creates a
     * presenter.
     */
    private val personalPresenter: UserPresenter by lazy { UserPresenter() }
    private fun bind(sysCode: String) {
        personalPresenter.bindCode(1, sysCode, object : RequstCallBack {
            // When the observable is null nothing is subscribed, no request runs and the dialog
            // stays as it is.
            override fun onRequest(what: Int, observable: Observable<Any>?) {
                // Passes mProgressDialog so the subscriber can drive the progress UI for this
                // request; the cast lets the typed subscriber fit the untyped observable.
                observable?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@DialogInvite.context, mProgressDialog, true, true) {
                    override fun onError(e: ApiException) {
                        // The base handler runs first, then the error message is shown as a toast.
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }

                    override fun onNext(result: ApiResult<Any>) {
                        // The dialog stays open unless ResultChecker.check passes. An error also leaves it
                        // open, so the user can edit the code and retry.
                        if (ResultChecker.check(result.code, result.msg)) {
                            callback?.onInvalidated()
                            this@DialogInvite.dismiss()
                        }
                    }
                } as Observer<Any>)
            }
        })
    }

    interface InvalCallBack {
        fun onInvalidated()
    }

}
