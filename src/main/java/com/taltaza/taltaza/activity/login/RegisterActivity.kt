/*
 * Drives one screen that serves four flows, chosen by the "fromType" intent extra: phone
 * registration (0), forgotten-password reset (1), password change (3) and binding a phone to a
 * WeChat authorization (any other value, such as 2). setTitle reads fromType and adapts the
 * labels. setListener wires the SMS-code and confirm buttons, which validate the input and call
 * the matching presenter. Registration and phone binding then continue a chained login: a phone or
 * WeChat login, then getSystemUser, loginChat (EMClient) and rtmLogin (Agora RTM), and finally
 * spUserInfo. The progress dialog is shown and dismissed through the handler field, using message
 * 0 to show and 1 to dismiss.
 */
package com.taltaza.taltaza.activity.login

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.jakewharton.rxbinding2.view.RxView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.db.cache.UserCacheManager
import com.taltaza.taltaza.enums.UserRegTypeEnum
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import unnamed.CommPresenter
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter
import com.taltaza.taltaza.mvp.present.login_present.RegisterPresenter
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.ui_utile.TimerUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.ProgressSubscriber
import com.taltaza.taltaza.utils.ResultChecker

/**
 * Sends all work to the presenters and SDKs; its only state of its own is fromType, the RTM retry
 * counter and the dialog handler.
 */
class RegisterActivity : BaseActivity() {

    /**
     * Counts consecutive RTM login retries within rtmLogin. It is reset to 0 only when retries are
     * exhausted, not after a success.
     */
    private var countJoinChannel = 0
    private val commPresenter by lazy { CommPresenter() }
    private val registerPresenter by lazy { RegisterPresenter() }
    private val userPresenter by lazy { UserPresenter() }
    private val loginPresenter by lazy { LoginPresenter() }
    /**
     * Holds the default of 1 (password reset) until setTitle overwrites it from the intent. Both
     * click handlers read it at click time.
     */
    private var fromType = 1

    override fun onDestroy() {
        super.onDestroy()
        // Resets the SMS-code countdown view so that no timer keeps updating the button after the
        // screen is gone.
        TimerUtils.resetView(tv_get_validator)
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        title_left_view.setOnClickListener { finish() }


        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trims the text first, so input made only of spaces or control characters still
                // hides the clear button.
                val text = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(text)) {
                    iv_delete.visibility = View.VISIBLE
                } else {
                    iv_delete.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        iv_delete.setOnClickListener { et_phone.setText("") }
        // The selected state of the eye icon records whether the password is currently shown. Each
        // tap flips the icon, the transformation method and the flag together.
        iv_open_eyes.setOnClickListener {
            if (iv_open_eyes.isSelected) {
                iv_open_eyes.setImageResource(R.mipmap.ic_login_eyes_close)
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_open_eyes.isSelected = false
            } else {
                iv_open_eyes.setImageResource(R.mipmap.ic_login_eyes_open)
                et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_open_eyes.isSelected = true
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            et_pwd.setSelection(et_pwd.text.toString().length)
        }
        // throttleFirst lets through only the first tap in each 2-second window, so fast repeated
        // taps cannot send several code requests.
        RxView.clicks(tv_get_validator).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            KeyboardUtils.hideSoftInput(et_validator)
            // Spaces are removed before the length check, so "138 0013 8000" counts as 11 digits.
            var phone = et_phone.text.toString().trim().replace(" ", "")
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLong("请输入手机号")
                return@subscribe
            }
            if (phone.length != 11) {
                ToastUtils.showLong("电话号码格式错误")
                return@subscribe
            }
            // Maps the screen mode to the code-request type. For example, registration (0) gives
            // 0, reset (1) and password change (3) give 1, and binding (2) gives 3.
            var type: Int = when (fromType) {
                0 -> 0
                1, 3 -> 1
                else -> 3
            }
            // The presenter hands back an observable `t`, and the request only runs once it is
            // subscribed here. If `t` is null, nothing is sent.
            commPresenter.requestGetCode(1, phone, type) { code, t ->
                t?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@RegisterActivity, mProgressDialog, true, true) {

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                        // On failure the button is restored at once, so the user can ask again
                        // without waiting for a countdown.
                        TimerUtils.resetView(tv_get_validator)
                    }

                    override fun onNext(t: ApiResult<Any>) {
                        if (ResultChecker.check(t.code, t.msg)) {
                            ToastUtils.showShort(t.msg)
                            // The countdown starts only after ResultChecker accepts the response
                            // code, not merely when the transport succeeds.
                            TimerUtils.bindPhoneTimer(tv_get_validator)
                        }
                    }
                })
            }
        }

        // Uses the same 2-second throttle as the code button, so a double tap cannot submit the
        // form twice.
        RxView.clicks(tv_confirm).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            KeyboardUtils.hideSoftInput(et_phone)
            // Unlike the code button, this value is not trimmed, so any spaces in the field count
            // toward the 11-character check.
            var phone = et_phone.text.toString()
            var code = et_validator.text.toString()
            var pwd = et_pwd.text.toString().trim().replace(" ", "")
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLong("请输入手机号")
                return@subscribe
            }
            if (phone.length != 11) {
                ToastUtils.showLong("电话号码格式错误")
                return@subscribe
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showLong("输入验证码")
                return@subscribe
            }
            // Binding mode needs no password; it relies on the "unionid" and "access_token" extras
            // passed by the screen that launched it.
            if (fromType == 2) {
                var openId = intent.getStringExtra("unionid")
                var accessToken = intent.getStringExtra("access_token")
                if (TextUtils.isEmpty(openId) && TextUtils.isEmpty(openId)) {
                    ToastUtils.showShort("请返回重新授权")
                    return@subscribe
                }
                // After the phone is bound, bind_phone_login logs in again with the same WeChat
                // credentials to get the user record.
                registerPresenter.bindPhone(1, phone, code, openId, accessToken) { p0, t ->
                    t?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@RegisterActivity, mProgressDialog, true, true) {
                        override fun onError(e: ApiException) {
                            super.onError(e)
                            ToastUtils.showShort(e.message)
                        }

                        override fun onNext(t: ApiResult<Any>) {
                            if (ResultChecker.check(t.code, t.msg)) {
                                bind_phone_login()
                            }
                        }
                    })
                }
            } else {
                if (fromType != 2) {
                    if (TextUtils.isEmpty(pwd)) {
                        if (fromType != 2) {
                            ToastUtils.showLong("请输入密码")
                            return@subscribe
                        }
                    } else if (pwd.length < 6) {
                        if (fromType != 2) {
                            ToastUtils.showLong("请输入6位数以上数字+字母")
                            return@subscribe
                        }
                    } else {
                        // A password of 6 or more characters has reached this point. The action
                        // now depends on the mode.
                        if (fromType == 0) {
                            // Registration is followed by an immediate phone login with the same
                            // phone number and password, through regist_login.
                            registerPresenter.register(1, phone, code, pwd, 1) { p0, t ->
                                t?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@RegisterActivity, mProgressDialog, true, true) {
                                    override fun onError(e: ApiException) {
                                        super.onError(e)
                                        ToastUtils.showShort(e.message)
                                    }

                                    override fun onNext(t: ApiResult<UserInfoVo>) {
                                        if (ResultChecker.check(t.code, t.msg)) {
                                            // pwd is the trimmed, space-free value, so the login
                                            // uses exactly the password that was registered.
                                            regist_login(phone, pwd)
                                        }
                                    }
                                })
                            }
                        } else if (fromType == 1) {
                            // Reset ends by simply closing the screen; the user then logs in
                            // elsewhere with the new password.
                            registerPresenter.resetPassword(1, phone, code, pwd, 1) { p0, t ->
                                t?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@RegisterActivity, mProgressDialog, true, true) {
                                    override fun onError(e: ApiException) {
                                        super.onError(e)
                                        ToastUtils.showShort(e.message)
                                    }

                                    override fun onNext(t: ApiResult<Any>) {
                                        if (ResultChecker.check(t.code, t.msg)) {
                                            finish()
                                        }
                                    }
                                })
                            }
                        } else if (fromType == 3) {
                            // Password change sends only the new password; the phone and SMS code
                            // are validated locally but are not passed to this call.
                            userPresenter.changePassword(pwd, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                                override fun onError(e: ApiException) {
                                    super.onError(e)
                                    ToastUtils.showShort(e.message)
                                }

                                override fun onSuccess(t: Any?) {
                                    ToastUtils.showShort("修改成功")
                                    finish()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun setTitle() {
        // Falls back to 1 (password reset) when the extra is absent.
        fromType = intent.getIntExtra("fromType", 1)
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        when (fromType) {
            0 -> {//注册
                title_name.text = "注册"
                tv_confirm.text = "注册"
            }
            1 -> {//忘记密码
                title_name.text = "忘记密码"
                tv_confirm.text = "确定"
            }
            3 -> {//修改密码
                title_name.text = "修改登录密码"
                tv_confirm.text = "确定修改"
                textView3.text = "输入修改的登录密码"
                et_pwd.hint = "请输入新密码(6位数以上数字+字母"
            }
            else -> {// 绑定手机号
                // Every value other than 0, 1 and 3 gets the binding layout, which hides the
                // password row and its divider.
                title_name.text = "绑定手机号"
                tv_confirm.text = "绑定"
                line2.visibility = View.GONE
                rel_pwd_input.visibility = View.GONE
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_register
    }

    /**
     * 手机登录，进行微信帐号绑定
     */
    fun bind_phone_login() {
        // Reads the same extras as the confirm handler, because this method can also be called on
        // its own.
        var openId = intent.getStringExtra("unionid")
        var accessToken = intent.getStringExtra("access_token")
        if (TextUtils.isEmpty(openId) && TextUtils.isEmpty(openId)) {
            ToastUtils.showShort("请返回重新授权")
            return
        }
        // The WeChat login result is passed to getSystemUser, which continues the chat and RTM
        // login chain.
        loginPresenter.loginWithWechat(1, openId, accessToken, UserRegTypeEnum.WECHAT.value) { p0, t ->
            t?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@RegisterActivity, mProgressDialog, true, true) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(t: ApiResult<UserInfoVo>) {
                    if (ResultChecker.check(t.code, t.msg)) {
                        getSystemUser(t.data)
                    }
                }
            })
        }
    }


    /**
     * 保存用户信息
     */
    private fun spUserInfo(vo: UserInfoVo?) {
        // A null user skips every step below, so nothing is persisted and no login events are
        // posted.
        if (null != vo) {
            // Loads the local chat conversations; by this point, which is reached only from
            // rtmLogin, the EMClient login has already succeeded.
            EMClient.getInstance().chatManager().loadAllConversations()
            MQTTUtils.getInstance().initMQTT()
            //保存用户缓存信息
            UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId.toLong())
            // Each field is written to shared preferences under its SpConfig key, where other
            // screens read the logged-in user.
            SPUtils.getInstance().put(SpConfig.USERID, vo.userId)//用户id
            SPUtils.getInstance().put(SpConfig.NICKNAME, vo.nickname)//昵称
            SPUtils.getInstance().put(SpConfig.AVATAR, vo.avatar)//头像地址
            SPUtils.getInstance().put(SpConfig.SYS_CODE, vo.sysCode)
            SPUtils.getInstance().put(SpConfig.INTEGRAL_LEVEL, vo.integralLevel)//积分等级
            SPUtils.getInstance().put(SpConfig.ANCHOR_TYPE, vo.anchorType)//主播类型
            SPUtils.getInstance().put(SpConfig.LOGING_TOKEN, vo.loginToken)
            SPUtils.getInstance().put(SpConfig.BIZID, vo.bizId)
            SPUtils.getInstance().put(SpConfig.DATA_TYPE, vo.dataType)
            SPUtils.getInstance().put(SpConfig.VIP_STATE, vo.vipState)
            // Push is enabled only after the user id is stored, since the alias is set right
            // before it.
            PushUtils.jPushSetAlias()
            PushUtils.openPush()
            // Both events are posted after preferences are written, so subscribers that refresh
            // from SPUtils see the new user.
            EventBus.getDefault().post(LoginRefUserFragment())
            EventBus.getDefault().post(LoginChangeHomeModel())
        }
    }

    /**
     * RTM登录
     */
    private fun rtmLogin(vo: UserInfoVo?) {
        // Stops retry callbacks from touching a screen that is already closing.
        if (isFinishing) return
        if (null != vo) {
            // Without a bizId there is no RTM user id, so the dialog is dismissed and the chain
            // ends quietly.
            if (TextUtils.isEmpty(vo.bizId)) {
                handler.sendEmptyMessage(1)
            } else {
                val uid = vo.bizId
                val rtmClient = BaseApplication.getInstance().rtmManager.rtmClient
                // Logs in with a null token and the bizId as the RTM user id. If rtmClient is
                // null, nothing happens and the dialog stays open.
                rtmClient?.login(null, uid, object : ResultCallback<Void> {
                    override fun onSuccess(void: Void?) {
                        handler.sendEmptyMessage(1)
                        spUserInfo(vo)
                        // Closes any open LoginActivity, so that success leaves neither login
                        // screen on the back stack.
                        ActivityUtils.finishActivity(LoginActivity::class.java)
                        // A missing gender sends a new user to the gender picker before this
                        // screen finishes.
                        if (vo.gender == null) {
                            ActivityUtils.startActivity(ChoseGenderActivity::class.java)
                        }
                        finish()
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        handler.sendEmptyMessage(1)
                        errorInfo?.let {
                            LogUtils.e("声网", "声网登录异常 ${errorInfo.errorCode}")
                            // Allows 3 retries after the first failure. Counts of 0, 1 and 2
                            // trigger a retry, so the fourth failure sees 3, resets the count and
                            // shows a toast. A null errorInfo stops the chain without retrying.
                            if (countJoinChannel >= 3) {
                                countJoinChannel = 0
                                ToastUtils.showShort("声网登陆失败")
                            } else {
                                countJoinChannel++

                                //退出登录再重新登录
                                BaseApplication.getInstance().rtmManager.logout(object : ResultCallback<Void> {
                                    override fun onSuccess(p0: Void?) {
                                        LogUtils.e("声网", "声网退出登录  成功")
                                        // Retries after the logout attempt whether it succeeded or
                                        // failed, so the outcome of the logout does not stop the
                                        // retry.
                                        rtmLogin(vo)
                                    }

                                    override fun onFailure(p0: ErrorInfo?) {
                                        LogUtils.e("声网", "声网退出登录  失败" + p0?.errorCode)
                                        rtmLogin(vo)
                                    }
                                })
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 获取公司聊天信息
     */
    private fun getSystemUser(data: UserInfoVo) {
        var dbManager = DbManagerData.getInstance()
        // If the office user is already in the local database, the network call is skipped and the
        // chat login starts at once.
        if (dbManager.getOfficeUserInfo() != null) {
            loginChat(data)
        } else {
            //获取公司id
            val jsonObject = JSONObject()
            // Serializes an empty JSONObject, so the request body carries no fields.
            val body = JSON.toJSONString(jsonObject)
            // CallBackProxy unwraps ApiResult, so onSuccess receives the UserInfoVo itself.
            EasyHttp.post("api/system/getSystemUser").upJson(body).execute(object : CallBackProxy<ApiResult<UserInfoVo>, UserInfoVo>(object : ProgressDialogCallBack<UserInfoVo>(mProgressDialog, true, true) {
                override fun onSuccess(vo: UserInfoVo?) {
                    vo?.let {
                        //保存用户缓存信息
                        UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId.toLong())
                        // Stores the office user so that later logins take the shortcut above.
                        DbManagerData.getInstance().saveOfficeUserInfo(vo)
                        loginChat(data)
                    }
                }

                override fun onError(af: ApiException?) {
                    super.onError(af)
                    ToastUtils.showShort(R.string.network_anomalies)
                }
            }) {})
        }
    }


    /**
     * 手机进行注册，注册成功直接登录
     */
    fun regist_login(phone: String, pwd: String?) {
        // The verification-code argument is null, so this is a password login.
        loginPresenter.loginWithPhone(1, phone, null, pwd, UserRegTypeEnum.PHONE.value) { p0, t ->
            t?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@RegisterActivity, mProgressDialog, true, true) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(t: ApiResult<UserInfoVo>) {
                    if (ResultChecker.check(t.code, t.msg)) {
                        getSystemUser(t.data)
                    }
                }
            })
        }
    }


    /**
     * 登录环信,然后登录
     */
    fun loginChat(vo: UserInfoVo?) {
        // Shows the dialog through the handler, so the call has the same effect from any thread.
        handler.sendEmptyMessage(0)
        vo?.let {
            // An empty bizId cannot serve as the chat account, so the dialog is closed and the
            // chain stops.
            if (TextUtils.isEmpty(vo.bizId)) {
                handler.sendEmptyMessage(1)
                return
            }
            // Logs out any earlier session first, so the login below is not refused by an existing
            // one.
            if (EMClient.getInstance().isLoggedInBefore) {
                EMClient.getInstance().logout(true)
            }
            runOnUiThread {
                // The chat password is derived from the account itself: the MD5 hex digest of
                // bizId in upper case.
                EMClient.getInstance().login(vo.bizId, EncryptUtils.encryptMD5ToString(vo.bizId).toUpperCase(), object : EMCallBack {
                    override fun onSuccess() {
                        rtmLogin(vo)
                    }

                    override fun onError(code: Int, error: String?) {
                        runOnUiThread {
                            // Clears every stored preference on failure, not just the login
                            // fields, leaving no half-saved user.
                            SPUtils.getInstance().clear()
                            handler.sendEmptyMessage(1)
                            ToastUtils.showLong("登录失败")
                        }
                    }

                    override fun onProgress(progress: Int, status: String?) {

                    }
                })
            }
        }
    }

    /**
     * The handler is bound to the looper of the thread that builds the activity. Messages from SDK
     * callbacks therefore show or dismiss the dialog on that thread.
     */
    @SuppressLint("HandlerLeak")
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Any other message code is ignored.
            when (msg.what) {
                0 -> {
                    mProgressDialog.getDialog().show()
                }
                1 -> {
                    mProgressDialog.getDialog().dismiss()
                }
            }
        }
    }

}
