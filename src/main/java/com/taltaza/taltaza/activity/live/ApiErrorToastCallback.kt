/*
 * Reports a failed request by toasting its exception message. A successful response is ignored.
 */
package com.taltaza.taltaza.activity.live

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ApiErrorToastCallback : SimpleCallBack<Any>() {
    override fun onError(e: ApiException?) {
        ToastUtils.showShort(e?.message)
    }

    override fun onSuccess(t: Any?) {
    }
}
