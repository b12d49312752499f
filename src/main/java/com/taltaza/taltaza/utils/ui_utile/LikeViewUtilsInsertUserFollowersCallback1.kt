package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.j1
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import unnamed.ProgressDialogCallBack
import unnamed.ApiException
import unnamed.bg0

internal class LikeViewUtilsInsertUserFollowersCallback1(
    private val callBack: LikeViewUtils.LikeCallBack,
    private val textView: TextView, private val progressDialog: bg0, dialog: bg0, isShowProgress: Boolean, isCancelable: Boolean
) : ProgressDialogCallBack<FollowerTypeBean>(dialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
        j1.b(e.message)
    }

    /**
     * A null response skips both steps. The callback receives type first, and the TextView is then
     * updated through runOnUiThread, so the view change happens on the UI thread.
     */
    override fun onSuccess(response: FollowerTypeBean?) {
        response?.apply {
            callBack.updateUserFollowers(response.type)
            ThreadUtils.runOnUiThread {
                LikeViewUtils.setLiveLikeView(response.type, textView)
            }
        }
    }

}
