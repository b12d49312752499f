package com.taltaza.taltaza.utils.ui_utile

import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TalkPraiseCancelCallback(private val bean: DynamicBean, private val baseQuickAdapter: BaseQuickAdapter<*,*>?, private val position:Int) : SimpleCallBack<Any>() {
    override fun onError(e: ApiException) {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(e.message)
        }
    }

    /**
     * On success the item becomes not praised and its count drops by one (5 becomes 4). The model
     * changes before the row refresh is posted to the UI thread.
     */
    override fun onSuccess(data: Any) {
      bean.arePraise=0
      bean.praiseTotal=bean.praiseTotal-1
        ThreadUtils.runOnUiThread {
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }

}
