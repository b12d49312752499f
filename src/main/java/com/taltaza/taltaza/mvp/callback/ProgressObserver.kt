package com.taltaza.taltaza.mvp.callback

import android.content.Context
import com.zhouyou.http.subsciber.IProgressDialog
import com.zhouyou.http.subsciber.ProgressSubscriber

/**
 * Observer of a request handed back through RequstCallBack: shows [progressDialog] while it runs
 * (when [isShowProgress]) and delivers the answer, usually an ApiResult, to onNext; errors arrive
 * as ApiException in onError.
 */
abstract class ProgressObserver<T>(
    context: Context?,
    progressDialog: IProgressDialog?,
    isShowProgress: Boolean,
    isCancel: Boolean
) : ProgressSubscriber<T>(context, progressDialog, isShowProgress, isCancel)
