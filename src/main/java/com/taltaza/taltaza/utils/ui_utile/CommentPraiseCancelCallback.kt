/*
 * Reverses the praise callback: on success it clears arePraise, lowers praiseTotal by one without
 * going below zero and redraws the same adapter row on the UI thread, while an error only shows a
 * short toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CommentPraiseCancelCallback(private val bean: TalkCommentVo,
                                  private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
                                  private val position: Int) :
        SimpleCallBack<Any>() {

    override fun onError(e: ApiException) {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(e.message)
        }
    }

    /**
     * The reply's content is not inspected, so any success undoes the praise.
     */
    override fun onSuccess(response: Any) {
        bean.arePraise = 0
        if (bean.praiseTotal != null) {
            // The count floors at zero: 3 becomes 2, while 0, a negative value or null all become
            // 0.
            if (bean.praiseTotal!!.toInt() > 0) {
                bean.praiseTotal = bean.praiseTotal!!.minus(1)
            } else {
                bean.praiseTotal = 0
            }
        } else {
            bean.praiseTotal = 0
        }
        // With no adapter only the bean changes and nothing is redrawn.
        baseQuickAdapter?.let {
            ThreadUtils.runOnUiThread {
                // Uses the same headerLayoutCount + position index as the praise callback, so the same row is
                // redrawn.
                it.notifyItemChanged(it.headerLayoutCount + position)
            }
        }

    }
}
