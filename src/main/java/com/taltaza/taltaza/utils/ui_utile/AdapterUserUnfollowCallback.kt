/*
 * Handles the reply to an unfollow request from a list row: on success the row's user is marked as
 * not followed and only that row is redrawn.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class AdapterUserUnfollowCallback(
    private val userInfo: UserInfoVo,
    progressDialog: IProgressDialog,
    isShowProgress: Boolean,
    isCancelable: Boolean,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
    private val position: Int,
    private val dialog: IProgressDialog,
) :
    ProgressDialogCallBack<Any>(progressDialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    /**
     * The response body is not read; any success sets areInterested to 0 directly, whatever the
     * server returned.
     */
    override fun onSuccess(t: Any) {
        userInfo.areInterested = 0
        baseQuickAdapter?.notifyItemChanged(position)
    }
}
