/*
 * Stores a successful follow reply's type on a UserHomePageInfoVo and has the adapter redraw the
 * row at position; a null reply changes nothing.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

internal class HomePageAdapterFollowCallback(
    private val userInfo: UserHomePageInfoVo,
    progressDialog: IProgressDialog,
    isShowProgress: Boolean,
    isCancelable: Boolean,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
    private val position: Int,
    private val dialog: IProgressDialog
) : ProgressDialogCallBack<FollowerTypeBean>(progressDialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    /**
     * position is captured when the request starts; if the list shifts before the reply, another
     * row is redrawn while this model gets the value.
     */
    override fun onSuccess(t: FollowerTypeBean?) {
        t?.apply {
            userInfo.areInterested = this.type
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }
}
