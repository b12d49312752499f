package com.taltaza.taltaza.utils.ui_utile

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.user.FollowerTypeBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

internal class DynamicFollowCallback(
    private val dynamicBean: DynamicBean,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>?,
    private val position: Int
) :
    SimpleCallBack<FollowerTypeBean>() {
    /**
     * There is no progress dialog here. When e or its message is null, toString() passes the
     * literal text "null" to ToastUtils.showShort.
     */
    override fun onError(e: ApiException?) {
        ToastUtils.showShort(e?.message.toString())
    }

    override fun onSuccess(result: FollowerTypeBean?) {
        // A null result skips both the model update and the row refresh.
        result?.apply {
            dynamicBean.areInterested = this.type
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }
}
