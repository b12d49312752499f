/*
 * Stand-in for RxEasyHttp's CallBackProxy (com.zhouyou.http): wraps a CallBack<R> for a response
 * read as T, an ApiResult<R>; the data is parsed into the wrapped callback's type.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }
}
