/*
 * Callback for an unfollow on a feed list item. Any success resets the bean's areInterested to 0
 * and asks the adapter to redraw that row. Errors show as a short toast.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DynamicUnfollowCallback(
    private val dynamicBean: DynamicBean,
    private val baseQuickAdapter: BaseQuickAdapter<*,*>?,
    private val position: Int
) :SimpleCallBack<Any>() {
    override fun onError(af: ApiException?) {
        ToastUtils.showShort(af?.message.toString())
    }

    override fun onSuccess(o: Any?) {
       dynamicBean.areInterested=0
        // A null adapter skips the redraw, but the bean change above still stands.
        baseQuickAdapter?.notifyItemChanged(position)
    }

}
