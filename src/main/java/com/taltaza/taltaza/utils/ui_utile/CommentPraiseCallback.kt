/*
 * Handles the reply to a comment-praise request: a non-null reply marks the TalkCommentVo as
 * praised, adds one to its praiseTotal and redraws that comment's row in the adapter on the UI
 * thread, while an error only shows its message as a short toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CommentPraiseCallback(private val bean: TalkCommentVo,
                            private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
                            private val position: Int) :
        SimpleCallBack<Any>() {

    override fun onError(e: ApiException) {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(e.message)
        }
    }

    override fun onSuccess(o: Any?) {
        // A null reply leaves both the comment and the list untouched.
        if (o != null) {
            bean.arePraise = 1
            // A missing count is treated as zero, so null becomes 1 and 4 becomes 5.
            if (bean.praiseTotal != null) {
                bean.praiseTotal = bean.praiseTotal!!.plus(1)
            } else {
                bean.praiseTotal = 1
            }
            if (baseQuickAdapter != null) {
                ThreadUtils.runOnUiThread {
                    // The adapter's headerLayoutCount is added to position before redrawing, so the row index is
                    // headerLayoutCount + position.
                    baseQuickAdapter.notifyItemChanged(baseQuickAdapter.headerLayoutCount + position)
                }
            }
        }
    }
}
