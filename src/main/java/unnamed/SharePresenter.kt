package unnamed

/**
 * 分享赚钱业务接口. Each call hands back the request.
 */
class SharePresenter : BasePresenter() {

    /** Referral summary. api/share/getUserShareInfo `{userId}` → ApiResult<ShareInfoVo> */
    fun getUserShareInfo(what: Int, requstCallBack: RequstCallBack) {
        val body = userBody()
        request(what, requstCallBack) { api -> api.getUserShareInfo(body) }
    }

    /**
     * Commission records, 20 a page; [data] is the filter (RequestParams.encrypt(userId)).
     * api/share/getUserShareGiftList `{data, pageNum, pageSize}` → ApiResult<List<ShareGifVo>>
     */
    fun getUserShareGiftList(what: Int, pageNum: Int, data: Any?, requstCallBack: RequstCallBack) {
        val body = com.alibaba.fastjson.JSONObject()
        body["data"] = data
        body["pageNum"] = pageNum
        body["pageSize"] = 20
        request(what, requstCallBack) { api -> api.getUserShareGiftList(body) }
    }
}
