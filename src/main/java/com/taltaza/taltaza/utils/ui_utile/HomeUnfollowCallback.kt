/*
 * Callback for an unfollow on a home live-room card, built on ProgressDialogCallBack. Any success
 * resets the room's areInterested to 0 and restyles the text view through
 * LikeViewUtils.setHomeLikeView with 0. Errors are left to the base class.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class HomeUnfollowCallback(
    private val homeRoom: HomeLiveRoomBean,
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

               homeRoom.areInterested=0
           LikeViewUtils.setHomeLikeView(0,textView)

    }

}
