/*
 * Callback for a praise on a feed list item. A non-null success marks the DynamicBean as praised,
 * adds one to its total and redraws the row. Errors are toasted on the UI thread.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 点赞
 */
class TalkPraiseCallback(private val bean: DynamicBean,
                         private val baseQuickAdapter: BaseQuickAdapter<*, *>?, private val position: Int) :
        SimpleCallBack<Any>() {

    override fun onError(e: ApiException) {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(e.message)
        }
    }

    override fun onSuccess(o: Any?) {
        // A null body changes nothing: no flag, no count and no redraw.
        if (o != null) {
            bean.arePraise = 1
            // The count goes up by one, for example from 7 to 8. arePraise is not checked first,
            // so each success adds again.
            bean.praiseTotal = bean.praiseTotal.plus(1)
            // Redraws at position as given, with no headerLayoutCount offset, and does not post to the UI
            // thread.
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }
}
