/*
 * Collects feedback text from one input field and submits it through SystemPresenter when the
 * title bar's right-hand text is tapped. The click handler checks the text before userSuggest
 * sends it. On success a toast is shown and the screen closes; on an error the exception message
 * is shown as a toast.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.mvp.present.SystemPresenter
import com.taltaza.taltaza.utils.EditTextUtils
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_suggest.*
import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * description:意见反馈
 */
class SuggestActivity : BaseActivity() {
	private val systemPresenter by lazy { SystemPresenter() }

	override fun getLayoutID(): Int {
		return R.layout.activity_suggest
	}

	override fun isOpenNoWork(): Boolean {
		return false
	}

	override fun setTitle() {
		title_left_view.setImageResource(R.mipmap.icon_return_black)
		title_name.text = "意见反馈"
		title_text_right.text = "提交"
	}

	override fun initView() {
	}

	override fun initData() {
	}

	override fun setListener() {
		title_left_view.setOnClickListener { finish() }
		EditTextUtils.addTextChangedSuggest(et_content, tv_number)
		// throttleFirst lets only the first tap in each two-second window through, so repeated
		// taps do not send the same feedback twice.
		RxView.clicks(title_text_right).throttleFirst(2, TimeUnit.SECONDS).subscribe {
			val content = et_content.text.toString().trim()
			if (!TextUtils.isEmpty(content)) {
				// Spaces are removed before counting, so "abc def" counts as 6 and is rejected,
				// while ten letters separated by spaces pass. Only the space character is removed;
				// tabs and newlines inside the text still count.
				if (content.replace(" ", "").length < 10) {
					ToastUtils.showShort("意见内容条少了～")
					return@subscribe
				}
				userSuggest(content)
			} else {
				ToastUtils.showShort("请填写意见内容")
			}
		}
	}

	/**
	 * 意见建议
	 */
	private fun userSuggest(content: String) {
		// The progress dialog comes from BaseActivity, and the two flags are passed on unchanged
		// to ProgressDialogCallBack.
		systemPresenter.submitSuggest(content, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
			override fun onSuccess(response: Any) {
				ToastUtils.showShort("意见反馈成功")
				finish()
			}

			override fun onError(e: ApiException) {
				// The base callback's error handling runs first; the message toast follows it.
				super.onError(e)
				ToastUtils.showShort(e.message.toString())
			}
		})
	}
}
