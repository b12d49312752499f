package com.taltaza.taltaza.mvp.present

import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import unnamed.BasePresenter

/**
 * 系统业务接口: reports and feedback.
 */
class SystemPresenter : BasePresenter() {

    /**
     * Reports [userId] for [content] (a reason); [reportType] per ReportEnum.
     * api/system/reportUser `{content, targetUserId, reportType, userId}`
     */
    fun reportUser(content: String?, userId: Long, reportType: Int, requestCallBack: SimpleCallBack<Any>) {
        val body = userBody()
        body["content"] = content
        body["targetUserId"] = userId
        body["reportType"] = reportType
        post("api/system/reportUser", body, requestCallBack)
    }

    /** Feedback. api/system/submitSuggest `{content, userId}` */
    fun submitSuggest(content: String?, requestCallBack: ProgressDialogCallBack<Any>) {
        val body = userBody()
        body["content"] = content
        post("api/system/submitSuggest", body, requestCallBack)
    }
}
