/*
 * Handles the reply to a follow request started from a list row, writing the server's follow type
 * into that row's user and redrawing only that row.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class AdapterUserFollowCallback(
    private val userInfo: UserInfoVo,
    progressDialog: IProgressDialog,
    isShowProgress: Boolean,
    isCancelable: Boolean,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
    private val position: Int,
    private val dialog: IProgressDialog
) :
    ProgressDialogCallBack<FollowerTypeBean>(progressDialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    /**
     * A null body skips both steps, so the row keeps its old state; the adapter may be null, in
     * which case only the model changes.
     */
    override fun onSuccess(t: FollowerTypeBean?) {
        t?.apply {
            userInfo.areInterested = this.type
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }
}
