/*
 * Callback for a follow on a user profile page, built on ProgressDialogCallBack. It saves a
 * non-null result's type on the UserHomePageInfoVo. That type styles the text view through
 * LikeViewUtils.setLikeView rather than the home variant.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class ProfileFollowCallback(
    private val vo: UserHomePageInfoVo,
    progressDialog: IProgressDialog,
    showDialog: Boolean,
    cancelable: Boolean,
    private val textView: TextView ,
    private val mProgressDialog: IProgressDialog
): ProgressDialogCallBack<FollowerTypeBean>(progressDialog, showDialog, cancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
    }

    override fun onSuccess(data: FollowerTypeBean?) {
       // A null body leaves both the vo and the view unchanged.
       if(data!=null){
           vo.areInterested=data.type
           LikeViewUtils.setLikeView(data.type,textView)
       }
    }

}
