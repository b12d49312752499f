/*
 * Marks a UserHomePageInfoVo as not followed once an unfollow request succeeds, then redraws that
 * row.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class HomePageAdapterUnfollowCallback(
    private val userInfo: UserHomePageInfoVo,
    progressDialog: IProgressDialog,
    isShowProgress: Boolean,
    isCancelable: Boolean,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
    private val position: Int,
    private val dialog: IProgressDialog,
) : ProgressDialogCallBack<Any>(progressDialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    /**
     * areInterested is set to 0 without reading the body; with a null adapter only the model is
     * updated.
     */
    override fun onSuccess(t: Any) {
        userInfo.areInterested = 0
        baseQuickAdapter?.notifyItemChanged(position)
    }
}
