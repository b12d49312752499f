/*
 * Callback for a follow on a home live-room card, built on ProgressDialogCallBack with the given
 * dialog and flags. It stores a non-null result's type on the room bean. It then uses that type to
 * style the text view through LikeViewUtils.setHomeLikeView.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class HomeFollowCallback(
    private val homeRoom: HomeLiveRoomBean,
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
       // A null body leaves both the bean and the view unchanged.
       if(data!=null){
           homeRoom.areInterested=data.type
           LikeViewUtils.setHomeLikeView(data.type,textView)
       }
    }

}
