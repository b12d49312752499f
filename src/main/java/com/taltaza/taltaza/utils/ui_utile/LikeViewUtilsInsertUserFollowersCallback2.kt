package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.j1
import unnamed.ProgressDialogCallBack
import unnamed.ApiException
import unnamed.bg0

internal class LikeViewUtilsInsertUserFollowersCallback2(
    private val callBack: LikeViewUtils.LikeCallBack,
    private val textView: TextView, private val progressDialog: bg0, dialog: bg0, isShowProgress: Boolean, isCancelable: Boolean
) : ProgressDialogCallBack<Any>(dialog, isShowProgress, isCancelable) {
    override fun onError(e: ApiException) {
        super.onError(e)
        j1.b(e.message)
    }

    /**
     * The response content is not read. Success always reports 0 to the callback, then sets the
     * like view to 0 on the UI thread.
     */
    override fun onSuccess(response: Any) {
        callBack.updateUserFollowers(0)
        ThreadUtils.runOnUiThread {
            LikeViewUtils.setLiveLikeView(0, textView)
        }
    }

}
