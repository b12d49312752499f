package com.taltaza.taltaza.mvp.present.login_present

import com.alibaba.fastjson.JSONObject
import unnamed.BasePresenter
import unnamed.RequstCallBack

/**
 * 注册业务接口. Each call hands back the request; [regType] is a UserRegTypeEnum value.
 */
class RegisterPresenter : BasePresenter() {

    /** api/login/register `{phone, code, password, regType}` → ApiResult<UserInfoVo> */
    fun register(what: Int, phone: String?, code: String?, password: String?, regType: Int, requstCallBack: RequstCallBack) {
        val body = phoneBody(phone, code, password, regType)
        request(what, requstCallBack) { it.register(body) }
    }

    /** Forgotten password. api/login/resetPassword `{phone, code, password, regType}` → ApiResult<Any> */
    fun resetPassword(what: Int, phone: String?, code: String?, password: String?, regType: Int, requstCallBack: RequstCallBack) {
        val body = phoneBody(phone, code, password, regType)
        request(what, requstCallBack) { it.resetPassword(body) }
    }

    /** Binds a phone to a WeChat account. api/login/bindPhone `{phone, code, openId, accessToken}` → ApiResult<Any> */
    fun bindPhone(what: Int, phone: String?, code: String?, openId: String?, accessToken: String?, requstCallBack: RequstCallBack) {
        val body = JSONObject()
        body["phone"] = phone
        body["code"] = code
        body["openId"] = openId
        body["accessToken"] = accessToken
        request(what, requstCallBack) { it.bindPhone(body) }
    }

    private fun phoneBody(phone: String?, code: String?, password: String?, regType: Int): JSONObject {
        val body = JSONObject()
        body["phone"] = phone
        body["code"] = code
        body["password"] = password
        body["regType"] = regType
        return body
    }
}
