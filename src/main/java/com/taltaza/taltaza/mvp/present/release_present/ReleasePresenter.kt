package com.taltaza.taltaza.mvp.present.release_present

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taltaza.taltaza.bean.dynamic.TalkVo
import unnamed.BasePresenter
import unnamed.RequstCallBack

/**
 * 发布业务接口
 */
class ReleasePresenter : BasePresenter() {

    /**
     * Publishes a post: a dynamic, or a secret (TalkVo.dataType 1); media were uploaded before.
     * api/dynamic/sendTalk, body = the TalkVo (its null fields left out; userId filled in when
     * unset) → ApiResult<Any>
     */
    fun sendTalk(what: Int, talkVo: TalkVo, requstCallBack: RequstCallBack) {
        val body: JSONObject = JSON.parseObject(JSON.toJSONString(talkVo))
        if (body["userId"] == null) {
            body["userId"] = userIdStr()
        }
        request(what, requstCallBack) { it.sendTalk(body) }
    }
}
