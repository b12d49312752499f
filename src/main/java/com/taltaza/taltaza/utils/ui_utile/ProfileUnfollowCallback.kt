/*
 * Callback for an unfollow on a user profile page, built on ProgressDialogCallBack. Any success
 * sets the vo's areInterested to 0 and restyles the text view through LikeViewUtils.setLikeView
 * with 0, as the profile follow path does. Errors go to the base class.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class ProfileUnfollowCallback(
    private val vo: UserHomePageInfoVo,
    progressDialog: IProgressDialog,
    showDialog: Boolean,
    cancelable: Boolean,
    private val textView:TextView,
    private val mProgressDialog: IProgressDialog
): ProgressDialogCallBack<Any>(progressDialog, showDialog, cancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    override fun onSuccess(data: Any) {

               vo.areInterested=0
           LikeViewUtils.setLikeView(0,textView)

    }

}
