package com.taltaza.taltaza.activity.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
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
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter
import com.taltaza.taltaza.mvp.present.login_present.RegisterPresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.ResultChecker
import com.taltaza.taltaza.utils.ui_utile.TimerUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.ProgressSubscriber
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmStatusCode
import org.greenrobot.eventbus.EventBus
import unnamed.CommPresenter

/**
 * Binds a phone to a WeChat account that has none yet (extras "UserInfoVo" from the WeChat login,
 * "openId" = the unionid, "accessToken"): SMS code (type 3), api/login/bindPhone, then the WeChat
 * login again (api/login/loginWithWechat), the official account, chat and RTM logins. As on the
 * login screen, an account with anchorType 0 goes on to RegisterSecondActivity; any other keeps
 * its session here.
 */
class RegisterWxThirdActivity : BaseActivity() {

    private val commPresenter by lazy { CommPresenter() }
    private val registerPresenter by lazy { RegisterPresenter() }
    private val loginPresenter by lazy { LoginPresenter() }

    private var openId: String? = null
    private var accessToken: String? = null
    private var countRtmLogin = 0

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_register_wx_third
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "绑定手机号"
    }

    override fun initView() {
    }

    override fun initData() {
        openId = intent.getStringExtra("openId")
        accessToken = intent.getStringExtra("accessToken")
        // The WeChat account's own name and picture, when the login answer carries them.
        val vo = intent.getSerializableExtra("UserInfoVo") as? UserInfoVo
        if (vo != null) {
            if (!TextUtils.isEmpty(vo.avatar)) {
                GlideUtils.getInstance().loadImage(this, vo.avatar, findViewById<ImageView>(R.id.iv_avatar))
            }
            findViewById<TextView>(R.id.tv_nickname).text = vo.nickname ?: ""
        }
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_validator).setOnClickListener { requestCode() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { bindPhone() }
    }

    private fun phone(): String? {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim().replace(" ", "")
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong("请输入手机号")
            return null
        }
        if (phone.length != 11) {
            ToastUtils.showLong("电话号码格式错误")
            return null
        }
        return phone
    }

    private fun requestCode() {
        KeyboardUtils.hideSoftInput(this)
        val phone = phone() ?: return
        val tvGetCode = findViewById<TextView>(R.id.tv_get_validator)
        commPresenter.requestGetCode(1, phone, 3) { _, observable ->
            observable?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this, mProgressDialog, true, true) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    TimerUtils.resetView(tvGetCode)
                }

                override fun onNext(t: ApiResult<Any>) {
                    if (ResultChecker.check(t.code, t.msg)) {
                        ToastUtils.showShort(t.msg)
                        TimerUtils.bindPhoneTimer(tvGetCode)
                    }
                }
            })
        }
    }

    private fun bindPhone() {
        KeyboardUtils.hideSoftInput(this)
        val phone = phone() ?: return
        val code = findViewById<EditText>(R.id.et_validator).text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("输入验证码")
            return
        }
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showShort("请返回重新授权")
            return
        }
        registerPresenter.bindPhone(1, phone, code, openId, accessToken) { _, observable ->
            observable?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this, mProgressDialog, true, true) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(t: ApiResult<Any>) {
                    if (ResultChecker.check(t.code, t.msg)) {
                        loginWithWechat()
                    }
                }
            })
        }
    }

    private fun loginWithWechat() {
        loginPresenter.loginWithWechat(1, openId, accessToken, UserRegTypeEnum.WECHAT.value) { _, observable ->
            observable?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this, mProgressDialog, true, true) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(t: ApiResult<UserInfoVo>) {
                    if (ResultChecker.check(t.code, t.msg)) {
                        t.data?.let { getSystemUser(it) }
                    }
                }
            })
        }
    }

    /**
     * The official account is fetched once and kept for the message list.
     */
    private fun getSystemUser(data: UserInfoVo) {
        if (DbManagerData.getInstance().officeUserInfo != null) {
            loginChat(data)
            return
        }
        EasyHttp.post("api/system/getSystemUser")
            .upJson(JSON.toJSONString(JSONObject()))
            .execute(object : CallBackProxy<ApiResult<UserInfoVo>, UserInfoVo>(
                object : ProgressDialogCallBack<UserInfoVo>(mProgressDialog, true, true) {
                    override fun onSuccess(vo: UserInfoVo?) {
                        if (vo != null) {
                            UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId)
                            DbManagerData.getInstance().saveOfficeUserInfo(vo)
                            loginChat(data)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        ToastUtils.showShort(R.string.network_anomalies)
                    }
                }) {})
    }

    private fun loginChat(vo: UserInfoVo) {
        if (TextUtils.isEmpty(vo.bizId)) return
        if (EMClient.getInstance().isLoggedInBefore) {
            EMClient.getInstance().logout(true)
        }
        EMClient.getInstance().login(vo.bizId, EncryptUtils.encryptMD5ToString(vo.bizId).uppercase(), object : EMCallBack {
            override fun onSuccess() {
                rtmLogin(vo)
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { ToastUtils.showLong("登录失败") }
            }

            override fun onProgress(progress: Int, status: String?) {}
        })
    }

    private fun rtmLogin(vo: UserInfoVo) {
        if (isFinishing) return
        BaseApplication.getInstance().getRtmManager().rtmClient?.login(null, vo.bizId, object : ResultCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                runOnUiThread { finishLogin(vo) }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                if (errorInfo?.errorCode == RtmStatusCode.LoginError.LOGIN_ERR_ALREADY_LOGIN) {
                    runOnUiThread { finishLogin(vo) }
                } else if (countRtmLogin < 3) {
                    countRtmLogin++
                    LogUtils.e("RegisterWxThird", "RTM login failed ${errorInfo?.errorCode}")
                    Handler(Looper.getMainLooper()).postDelayed({ rtmLogin(vo) }, 2000)
                } else {
                    countRtmLogin = 0
                    runOnUiThread { ToastUtils.showShort("登录失败，请重试") }
                }
            }
        })
    }

    private fun finishLogin(vo: UserInfoVo) {
        if (vo.anchorType == 0) {
            val bundle = Bundle()
            bundle.putInt("anchorType", vo.anchorType)
            bundle.putSerializable("UserInfoVo", vo)
            ActivityUtils.startActivity(bundle, RegisterSecondActivity::class.java)
        } else {
            spUserInfo(vo)
        }
        finish()
    }

    private fun spUserInfo(vo: UserInfoVo) {
        EMClient.getInstance().chatManager().loadAllConversations()
        MQTTUtils.instance.initMQTT()
        UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId)
        SPUtils.getInstance().put(SpConfig.USERID, vo.userId)
        SPUtils.getInstance().put(SpConfig.NICKNAME, vo.nickname)
        SPUtils.getInstance().put(SpConfig.AVATAR, vo.avatar)
        SPUtils.getInstance().put(SpConfig.SYS_CODE, vo.sysCode)
        SPUtils.getInstance().put(SpConfig.INTEGRAL_LEVEL, vo.integralLevel)
        SPUtils.getInstance().put(SpConfig.ANCHOR_TYPE, vo.anchorType)
        SPUtils.getInstance().put(SpConfig.LOGING_TOKEN, vo.loginToken)
        SPUtils.getInstance().put(SpConfig.BIZID, vo.bizId)
        SPUtils.getInstance().put(SpConfig.DATA_TYPE, vo.dataType)
        SPUtils.getInstance().put(SpConfig.VIP_STATE, vo.vipState)
        PushUtils.jPushSetAlias()
        PushUtils.openPush()
        EventBus.getDefault().post(LoginRefUserFragment())
        EventBus.getDefault().post(LoginChangeHomeModel())
    }
}
