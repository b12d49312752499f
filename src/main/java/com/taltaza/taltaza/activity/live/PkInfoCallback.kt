/*
 * Callback for a PK info request. A failure toasts its message, and a success does nothing with
 * the returned bean.
 */
package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.bean.live.LivePkInfoBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PkInfoCallback : SimpleCallBack<LivePkInfoBean>() {
    override fun onError(e: ApiException?) {
        ToastUtils.showShort(e?.message)
    }

    override fun onSuccess(t: LivePkInfoBean?) {
    }
}
