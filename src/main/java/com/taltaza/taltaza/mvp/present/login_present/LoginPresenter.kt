package com.taltaza.taltaza.mvp.present.login_present

import com.alibaba.fastjson.JSONObject
import unnamed.BasePresenter
import unnamed.RequstCallBack

/**
 * 登录业务接口. Each call hands back the request, which answers ApiResult<UserInfoVo>; [regType] is
 * a UserRegTypeEnum value.
 */
class LoginPresenter : BasePresenter() {

    /**
     * Phone login, with an SMS [code] or a [password] (the other null).
     * api/login/login `{phone, code, password, regType}`
     */
    fun login(what: Int, phone: String?, code: String?, password: String?, regType: Int, requstCallBack: RequstCallBack) {
        val body = phoneBody(phone, code, password, regType)
        request(what, requstCallBack) { it.login(body) }
    }

    /** Logs in with the phone and password just registered: the same request as [login]. */
    fun loginWithPhone(what: Int, phone: String?, code: String?, password: String?, regType: Int, requstCallBack: RequstCallBack) {
        login(what, phone, code, password, regType, requstCallBack)
    }

    /** Carrier one-tap login with its [token]. api/login/oneKeyLogin `{token, regType}` */
    fun oneKeyLogin(what: Int, token: String?, regType: Int, requstCallBack: RequstCallBack) {
        val body = JSONObject()
        body["token"] = token
        body["regType"] = regType
        request(what, requstCallBack) { it.oneKeyLogin(body) }
    }

    /**
     * WeChat login; the answer's isRegister tells whether the account still needs a phone.
     * api/login/wxLogin `{unionid, openId, accessToken}`
     */
    fun wxLogin(what: Int, unionid: String?, openId: String?, accessToken: String?, requstCallBack: RequstCallBack) {
        val body = JSONObject()
        body["unionid"] = unionid
        body["openId"] = openId
        body["accessToken"] = accessToken
        request(what, requstCallBack) { it.wxLogin(body) }
    }

    /** Login after binding a phone to the WeChat account. api/login/loginWithWechat `{openId, accessToken, regType}` */
    fun loginWithWechat(what: Int, openId: String?, accessToken: String?, regType: Int, requstCallBack: RequstCallBack) {
        val body = JSONObject()
        body["openId"] = openId
        body["accessToken"] = accessToken
        body["regType"] = regType
        request(what, requstCallBack) { it.loginWithWechat(body) }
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
