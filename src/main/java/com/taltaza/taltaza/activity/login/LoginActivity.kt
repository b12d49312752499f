/*
 * Runs a login screen with three modes picked by a radio group: one-tap carrier verification
 * through JVerification, phone number plus SMS code, and account plus password, along with a
 * WEIXIN authorization through Umeng. Each successful server login yields a UserInfoVo that moves
 * through a fixed chain. getSystemUser makes sure an office user record is cached, loginChat signs
 * into EMClient, rtmLogin signs into the RtmClient, and spUserInfo stores the profile, starts push
 * and MQTT, posts refresh events and closes the screen. The shared handler shows and hides the
 * progress dialog across these asynchronous steps using messages 0 and 1, and two counters bound
 * the chat and RTM retries. Users with anchorType 0 go to RegisterSecondActivity instead, and
 * WEIXIN users whose isRegister is not "0" go to RegisterWxThirdActivity.
 */
package com.taltaza.taltaza.activity.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.db.cache.UserCacheManager
import com.taltaza.taltaza.enums.UserRegTypeEnum
import com.taltaza.taltaza.model.event_model.ChangeTab
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import unnamed.CommPresenter
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter
import unnamed.RequstCallBack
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
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmStatusCode
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Created on first use; in this class it serves only the SMS code request behind
     * tv_get_validator.
     */
    private val commPresenter: CommPresenter by lazy { CommPresenter() }
    /**
     * Serves the one-tap, WEIXIN and both form logins; every one of them feeds its result into
     * getSystemUser.
     */
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    /**
     * Left empty; all setup happens in initView, setTitle and setListener.
     */
    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun oneLogin() {
        // Checked before the permission prompt, so an unsupported network returns without asking
        // for anything.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            ToastUtils.showShort("当前网络环境不支持认证")
            return
        }
        val rxPermissions = RxPermissions(this)
        // b is the grant result for READ_PHONE_STATE. Only a grant opens the verification page; a
        // denial calls checkNetworkAndLoad and shows a toast.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(Consumer { b ->
            if (b) {
                // Styles the verification page and must run before loginAuth, which opens that
                // page. The image paths are drawable resource names, and the sizes are plain
                // numbers handed to the SDK builder.
                JVerificationInterface.setCustomUIWithConfig(
                    JVerifyUIConfig.Builder()
                        .setStatusBarColorWithNav(true)
                        .setStatusBarDarkMode(true)
                        .setNavColor(Color.parseColor("#FFFFFFFF"))
                        .setNavReturnImgPath("ic_login_delete")
                        .setNavTextColor(Color.parseColor("#FF222222"))
                        .setNavTextSize(17)
                        .setNavText("登录")
                        .setLogoWidth(90)
                        .setLogoHeight(90)
                        .setLogoHidden(false)
                        .setNumberColor(Color.parseColor("#FF222222"))
                        .setNumberSize(20)
                        .setLogBtnTextColor(Color.parseColor("#FFFFFFFF"))
                        .setLogBtnWidth(280)
                        .setLogBtnHeight(42)
                        .setLogBtnTextSize(15)
                        .setLogBtnImgPath("round_bt_pink_21")
                        .setCheckedImgPath("ic_auth_check")
                        .setUncheckedImgPath("ic_auth_uncheck")
                        .setPrivacyCheckboxSize(15)
                        .setPrivacyState(true)
                        .setAppPrivacyColor(Color.parseColor("#FF9B9B9B"), Color.parseColor("#FF2296F3"))
                        .setPrivacyTextSize(12)
                        .setPrivacyWithBookTitleMark(true)
                        .setSloganTextColor(Color.parseColor("#FF9B9B9B"))
                        .setSloganTextSize(12)
                        .build()
                )

                // Only callback code 6000 continues. Its second argument s goes to oneKeyLogin
                // with the ONE_TOUCH register type, and any other code shows the cancelled toast.
                // AuthCancelListener receives page events but does nothing with them.
                JVerificationInterface.loginAuth(this@LoginActivity, true, VerifyListener { i, s, s1 ->
                    if (i == 6000) {
                        loginPresenter.oneKeyLogin(1, s, UserRegTypeEnum.ONE_TOUCH.value, object : RequstCallBack {
                            override fun onRequest(code: Int, ck: Observable<Any>?) {
                                // The typed ProgressSubscriber is cast to Observer<Any> because
                                // the presenter hands back an untyped Observable. It is given
                                // mProgressDialog so the request runs with the shared progress
                                // dialog.
                                ck?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@LoginActivity, mProgressDialog, true, true) {
                                    override fun onNext(result: ApiResult<UserInfoVo>) {
                                        val msg: String = result.msg
                                        val code = result.code
                                        // The login chain continues only when ResultChecker
                                        // accepts the code and message. Otherwise nothing more
                                        // happens in this method.
                                        if (ResultChecker.check(code, msg)) {
                                            getSystemUser(result.data)
                                        }
                                    }

                                    // super.onError runs first so the subscriber's own error
                                    // handling happens, and then the exception message is shown
                                    // for longer.
                                    override fun onError(e: ApiException) {
                                        super.onError(e)
                                        ToastUtils.showLong(e.message)
                                    }
                                } as Observer<Any>)
                            }
                        })
                    } else {
                        ToastUtils.showShort("登录已取消")
                    }
                }, AuthCancelListener())
            } else {
                checkNetworkAndLoad()
                ToastUtils.showShort("请打开权限")
            }
        })
    }

    /**
     * The result comes back asynchronously in authListener. The SSO response has to be forwarded
     * in onActivityResult for it to arrive.
     */
    private fun otherLogin() {
        //调用登录的时使用回调的方法
        UMShareAPI.get(this)
            .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
    }

    /**
     * Message what 0 shows the progress dialog, 1 dismisses it, and anything else is ignored. The
     * SDK callbacks below send these messages instead of touching the dialog directly. Handler()
     * with no looper binds to the thread that creates the activity. onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> mProgressDialog.dialog.show()
                1 -> mProgressDialog.dialog.dismiss()
                else -> {}
            }
        }
    }

    private val authListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        // Nothing happens unless the returned map has a "unionid" key, and only the WEIXIN
        // platform is handled. unionid is sent as the first id argument, with an empty third
        // argument and the access_token.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {

            if (data.containsKey("unionid")) {
                when (platform) {
                    SHARE_MEDIA.WEIXIN -> loginPresenter.wxLogin(1, data["unionid"], "", data["access_token"]!!, object : RequstCallBack {
                        override fun onRequest(code: Int, ck: Observable<Any>?) {
                            ck?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@LoginActivity, mProgressDialog, true, true) {
                                override fun onNext(result: ApiResult<UserInfoVo>) {
                                    if (ResultChecker.check(result.code, result.msg)) {
                                        // When isRegister is "0", the user goes straight into
                                        // getSystemUser. Any other value, for example "1", passes
                                        // the UserInfoVo, the unionid as openId and the access
                                        // token to RegisterWxThirdActivity, and this screen
                                        // closes.
                                        if (result.data.isRegister == "0") {
                                            getSystemUser(result.data)
                                        } else {
                                            val bundle = Bundle()
                                            bundle.putSerializable("UserInfoVo", result.data)
                                            bundle.putString("openId", data["unionid"])
                                            bundle.putString("accessToken", data["access_token"])
                                            ActivityUtils.startActivity(bundle, RegisterWxThirdActivity::class.java)
                                            finish()
                                        }

                                    }
                                }

                                override fun onError(e: ApiException) {
                                    super.onError(e)
                                    ToastUtils.showLong(e.message)
                                }
                            } as Observer<Any>)
                        }
                    })
                    else -> {}
                }
            }
        }

        // Authorization errors and cancellations are ignored, so the user stays on this screen
        // without a message.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {}
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
    }

    /**
     * Puts the close icon on the title's left view and switches the status bar to dark text for
     * the light background.
     */
    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ic_delete_white)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        /**
         * ---------------处理个人用户三个登录页---------------
         */
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, i ->
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_phone))
            if (i == R.id.radio_one_key_login) {
                findViewById<RelativeLayout>(R.id.rel_one_key).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_validator).visibility = View.GONE
            } else if (i == R.id.radio_validator) {
                findViewById<RelativeLayout>(R.id.rel_one_key).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_validator).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_phone).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_validator_input).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_account).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_pwd_input).visibility = View.GONE
                findViewById<TextView>(R.id.tv_forget_password).visibility = View.GONE
                // INVISIBLE rather than GONE keeps the register link's space, so the layout does
                // not shift between the two form modes.
                findViewById<TextView>(R.id.tv_account_register).visibility = View.INVISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rel_one_key).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_validator).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_phone).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_validator_input).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_account).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_pwd_input).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_forget_password).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_account_register).visibility = View.VISIBLE
            }
        }

        // Closes the screen from the title's left icon.
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable) {
                // trim { it <= ' ' } also strips control characters, so input of only spaces such
                // as "   " counts as empty and hides the clear icon.
                if (!TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                }
            }
        })
        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                    findViewById<ImageView>(R.id.iv_delete_account).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_delete_account).visibility = View.GONE
                }

            }
        })
        // Clearing the text fires the watcher above, which then hides this same icon.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<EditText>(R.id.et_phone).setText("")
        }
        findViewById<ImageView>(R.id.iv_delete_account).setOnClickListener {
            findViewById<EditText>(R.id.et_account).setText("")
        }
        // Posts ChangeTab(1) for EventBus subscribers and closes the login screen without logging
        // in. tv_now_girl below does the same.
        findViewById<RoundedImageView>(R.id.iv_avatar).setOnClickListener {
            EventBus.getDefault().post(ChangeTab(1))
            finish()
        }
        findViewById<TextView>(R.id.tv_now_girl).setOnClickListener {
            EventBus.getDefault().post(ChangeTab(1))
            finish()
        }
        findViewById<ImageView>(R.id.iv_open_eyes).setOnClickListener {
            // isSelected holds the toggle state: selected means the password is currently shown as
            // plain text.
            if (findViewById<ImageView>(R.id.iv_open_eyes).isSelected) {
                /*明文转为暗文*/
                findViewById<ImageView>(R.id.iv_open_eyes).setImageResource(R.mipmap.ic_login_eyes_close)
                findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_open_eyes).isSelected = false
            } else {
                /*暗文转为明文*/
                findViewById<ImageView>(R.id.iv_open_eyes).setImageResource(R.mipmap.ic_login_eyes_open)
                findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance();
                findViewById<ImageView>(R.id.iv_open_eyes).isSelected = true
            }
            // Puts the cursor at the end of the password after the transformation method is
            // swapped.
            findViewById<EditText>(R.id.et_pwd).setSelection(findViewById<EditText>(R.id.et_pwd).text.toString().length)
        }
        // throttleFirst keeps the first tap and drops any others within 2 seconds, which prevents
        // duplicate code requests.
        RxView.clicks(findViewById<TextView>(R.id.tv_get_validator))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
                override fun accept(p0: Any?) {
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_validator))
                    val phone = findViewById<EditText>(R.id.et_phone).text.toString()

                    when {
                        TextUtils.isEmpty(phone) -> {
                            ToastUtils.showShort("请输入手机号")
                        }
                        // Only the length is checked. A 10-digit entry is rejected here, while any
                        // 11 characters, digits or not, pass on to the request.
                        phone.length != 11 -> {
                            ToastUtils.showShort("电话号码格式错误")
                        }
                        else -> {
                            // Sends the phone number with the arguments 1 and 2. Only an accepted
                            // reply hands the button to TimerUtils.bindPhoneTimer, which onDestroy
                            // later undoes with TimerUtils.resetView.
                            commPresenter.requestGetCode(1, phone, 2, object : RequstCallBack {
                                override fun onRequest(code: Int, ck: Observable<Any>?) {
                                    ck?.subscribe(object : ProgressSubscriber<ApiResult<Any>>(this@LoginActivity, mProgressDialog, true, true) {
                                        override fun onNext(result: ApiResult<Any>) {
                                            val msg: String = result.msg
                                            val code = result.code
                                            if (ResultChecker.check(code, msg)) {
                                                TimerUtils.bindPhoneTimer(findViewById<TextView>(R.id.tv_get_validator))
                                            }
                                        }

                                        override fun onError(e: ApiException) {
                                            super.onError(e)
                                            ToastUtils.showLong(e.message)
                                        }
                                    } as Observer<Any>)
                                }
                            })
                        }
                    }
                }
            })
        // Opens RegisterActivity with fromType 0. The forgot-password link opens the same activity
        // with fromType 1.
        RxView.clicks(findViewById<TextView>(R.id.tv_account_register)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            val bundle = Bundle()
            bundle.putInt("fromType", 0)
            ActivityUtils.startActivity(bundle, RegisterActivity::class.java)
        }
        RxView.clicks(findViewById<TextView>(R.id.tv_forget_password)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            val bundle = Bundle()
            bundle.putInt("fromType", 1)
            ActivityUtils.startActivity(bundle, RegisterActivity::class.java)
        }
        // Starts one-tap login only if the JVerification SDK reports a successful initialisation;
        // otherwise it shows a toast.
        RxView.clicks(findViewById<LinearLayout>(R.id.rel_login_one_key)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(p0: Any?) {
                if (!JVerificationInterface.isInitSuccess()) {
                    ToastUtils.showShort("极光认证初始化失败，请退出重新进入")
                } else {
                    oneLogin()
                }
            }
        })
        RxView.clicks(findViewById<ImageView>(R.id.title_left_view)).
        throttleFirst(2, TimeUnit.SECONDS).subscribe { finish() }
        RxView.clicks(findViewById<TextView>(R.id.tv_wechat_login)).
        throttleFirst(2, TimeUnit.SECONDS).subscribe { otherLogin() }
        // Branches on the checked radio button. In one-tap mode neither branch matches, so tapping
        // this button does nothing.
        RxView.clicks(findViewById<TextView>(R.id.tv_login)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(p0: Any?) {
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_phone))
                if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.radio_validator) {
                    val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                    val validator = findViewById<EditText>(R.id.et_validator).text.toString()
                    when {
                        TextUtils.isEmpty(phone) -> {
                            ToastUtils.showShort("请输入手机号")
                        }
                        // The code field is only checked for being empty. Its length and content
                        // are left for the server to judge.
                        phone.length != 11 -> {
                            ToastUtils.showShort("电话号码格式错误")
                        }
                        TextUtils.isEmpty(validator) -> {
                            ToastUtils.showShort("输入验证码")
                        }
                        else -> {
                            // 验证码登录
                            loginPresenter.login(1, phone, validator, null, UserRegTypeEnum.PHONE.value, object : RequstCallBack {
                                override fun onRequest(code: Int, ck: Observable<Any>?) {
                                    ck?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@LoginActivity, mProgressDialog, true, true) {
                                        override fun onNext(result: ApiResult<UserInfoVo>) {
                                            val msg: String = result.msg
                                            val code = result.code
                                            if (ResultChecker.check(code, msg)) {
                                                getSystemUser(result.data)
                                            }
                                        }

                                        override fun onError(e: ApiException) {
                                            super.onError(e)
                                            ToastUtils.showLong(e.message)
                                        }
                                    } as Observer<Any>)
                                }
                            })
                        }
                    }
                } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.radio_pwd) {
                    val account = findViewById<EditText>(R.id.et_account).text.toString()
                    // All spaces are removed, not only the ends. For example, " ab 12 34" becomes
                    // "ab1234", whose length of 6 passes the check below. The account keeps its
                    // spaces.
                    val password = findViewById<EditText>(R.id.et_pwd).text.toString().trim().replace(" ", "")
                    when {
                        TextUtils.isEmpty(account) -> {
                            ToastUtils.showShort("请输入帐号")
                        }
                        account.length < 6 -> {
                            ToastUtils.showShort("帐号长度不能少于6位")
                        }
                        TextUtils.isEmpty(password) -> {
                            ToastUtils.showShort("请输入密码")
                        }
                        password.length < 6 -> {
                            ToastUtils.showShort("请输入6位数以上数字+字母")
                        }
                        else -> {
                            // 密码登录
                            loginPresenter.login(1, account, null, password, UserRegTypeEnum.PHONE.value, object : RequstCallBack {
                                override fun onRequest(code: Int, ck: Observable<Any>?) {
                                    ck?.subscribe(object : ProgressSubscriber<ApiResult<UserInfoVo>>(this@LoginActivity, mProgressDialog, true, true) {
                                        override fun onNext(result: ApiResult<UserInfoVo>) {
                                            val msg: String = result.msg
                                            val code = result.code
                                            if (ResultChecker.check(code, msg)) {
                                                getSystemUser(result.data)
                                            }
                                        }

                                        override fun onError(e: ApiException) {
                                            super.onError(e)
                                            ToastUtils.showLong(e.message)
                                        }
                                    } as Observer<Any>)
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * Umeng only receives the SSO authorization result through this forwarding, which is what
     * finally triggers authListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 要在调用登录接口的activity 中添加回调方法,才能获取到授权后的数据
         * 添加SSO授权的Activity的回调方法
         */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the agreement line with two clickable spans in the same blue. Each span's
     * updateDrawState repeats that colour and removes the underline.
     */
    override fun initView() {
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("登录/注册即表示您同意")
            .append("《用户协议》").setForegroundColor(Color.parseColor("#FF2296F3"))
            .setClickSpan(AgreementClickListener())
            .append("和")
            .append("《隐私协议》").setForegroundColor(Color.parseColor("#FF2296F3"))
            .setClickSpan(PrivacyClickListener())
            .create()
    }

    /**
     * Counts failed RTM login attempts. It is reset to 0 once it reaches 3.
     */
    private var countRtmLogin = 0;

    /**
     * Counts chat logins that fail with code 204. It is reset on success and at the limit.
     */
    private var countChatLogin = 0

    /**
     * A null vo does nothing. An empty bizId dismisses the dialog and stops. Otherwise it logs
     * into the RtmClient with bizId as the user id and a null token.
     */
    private fun rtmLogin(vo: UserInfoVo?) {
        vo?.let {
            if (TextUtils.isEmpty(vo.bizId)) {
                handler.sendEmptyMessage(1)
                return
            }
            val rtmClient: RtmClient? = BaseApplication.getInstance().rtmManager.rtmClient
            rtmClient?.login(null, vo.bizId, object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    // The success branch runs on the main looper 2000 ms later, so the activity
                    // start and finish happen on the UI thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // anchorType 0 goes to RegisterSecondActivity with the UserInfoVo and
                        // closes this screen. Any other value finishes the login in spUserInfo.
                        if (vo.anchorType == 0) {
                            val bundle = Bundle()
                            bundle.putInt("anchorType", vo.anchorType)
                            bundle.putSerializable("UserInfoVo", vo)
                            ActivityUtils.startActivity(bundle, RegisterSecondActivity::class.java)
                            finish()
                            handler.sendEmptyMessage(1)
                        } else {
                            spUserInfo(vo)
                        }
                    }, 2000)
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    // An already-logged-in error is treated as success and goes straight to
                    // spUserInfo, without the delay or the anchorType check.
                    if (errorInfo.errorCode == RtmStatusCode.LoginError.LOGIN_ERR_ALREADY_LOGIN) {
                        spUserInfo(vo)
                    } else {
                        // retry a limited number of times before giving up
                        countRtmLogin += 1
                        // Trace: the first failure sets the count to 1 and retries after 2 s, and
                        // the second sets it to 2 and retries. The third reaches 3, resets the
                        // counter, dismisses the dialog, logs out and shows a timeout toast, so
                        // there are at most three attempts.
                        if (countRtmLogin >= 3) {
                            countRtmLogin = 0
                            handler.sendEmptyMessage(1)
                            rtmClient?.logout(null)
                            ToastUtils.showShort("即构请求超时，请重新登录")
                        } else {
                            Handler(Looper.getMainLooper()).postDelayed({ rtmLogin(vo) }, 2000)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows the progress dialog first; every later exit path sends message 1 to hide it. A null vo
     * leaves the dialog showing. An empty bizId hides it and stops.
     */
    fun loginChat(vo: UserInfoVo?) {
        handler.sendEmptyMessage(0)
        vo?.let {
            if (TextUtils.isEmpty(vo.bizId)) {
                handler.sendEmptyMessage(1)
                return
            }
            // Any earlier session is logged out first so the login below is for this vo's bizId.
            if (EMClient.getInstance().isLoggedInBefore) {
                EMClient.getInstance().logout(true)
            }
            runOnUiThread {
                // The password is the MD5 hex digest of bizId in uppercase, so it is always
                // derived from the user id and never typed in.
                EMClient.getInstance().login(vo.bizId, EncryptUtils.encryptMD5ToString(vo.bizId).uppercase(), object : EMCallBack {
                    override fun onSuccess() {
                        countChatLogin = 0
                        rtmLogin(vo)
                    }

                    override fun onError(code: Int, error: String?) {
                        when (code) {
                            // Code 212 logs the client out and then falls through to dismissing
                            // the dialog.
                            212 -> {
                                EMClient.getInstance().logout(true)
                            }
                            204 -> {
                                countChatLogin += 1
                                // Trace: the first 204 sets the count to 1 and retries after 3 s,
                                // and the second sets it to 2 and retries. The third reaches 3,
                                // resets the counter and dismisses the dialog. Each retry calls
                                // loginChat again, which resends message 0.
                                if (countChatLogin < 3) {
                                    handler.postDelayed({ loginChat(vo) }, 3000)
                                    return
                                }
                                countChatLogin = 0
                            }
                        }
                        handler.sendEmptyMessage(1)
                    }

                    // Progress updates are ignored.
                    override fun onProgress(i: Int, s: String?) {}
                })
            }
        }
    }

    private fun getSystemUser(data: UserInfoVo) {
        // If an office user record is already stored, the network call is skipped and the chain
        // goes straight to the chat login.
        if (DbManagerData.getInstance().officeUserInfo != null) {
            loginChat(data)
        } else {
            // Posts a JSON body built from a fresh JSONObject, and the reply is unwrapped from
            // ApiResult to a UserInfoVo.
            EasyHttp.post("api/system/getSystemUser")
                .upJson(JSON.toJSONString(JSONObject()))
                .execute(object : CallBackProxy<ApiResult<UserInfoVo>, UserInfoVo>(
                    object : ProgressDialogCallBack<UserInfoVo>(mProgressDialog, true, true) {
                        override fun onSuccess(vo: UserInfoVo?) {
                            // The returned system user is cached in UserCacheManager and
                            // DbManagerData. The chain then continues with the logged-in user in
                            // data, not with vo. A null vo ends the chain here.
                            if (vo != null) {
                                UserCacheManager.save(
                                    vo.bizId,
                                    vo.nickname,
                                    vo.avatar,
                                    vo.userId.toLong()
                                )
                                DbManagerData.getInstance().saveOfficeUserInfo(vo)
                                loginChat(data)
                            }
                        }

                        // After the callback's own error handling, a generic network-error toast
                        // is shown and the login chain stops.
                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            ToastUtils.showShort(R.string.network_anomalies)
                        }
                    }
                ) {})
        }
    }

    private fun spUserInfo(vo: UserInfoVo?) {
        // Conversations are loaded and MQTT is started before the null check, so both happen even
        // when vo is null.
        EMClient.getInstance().chatManager().loadAllConversations()
        MQTTUtils.getInstance().initMQTT()
        vo?.let {
            UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId.toLong())
            // Each field goes into SPUtils under its SpConfig key. The push alias and push start
            // run after these writes.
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
            // Posts two events so EventBus subscribers can refresh their user and home views. The
            // calling thread then sleeps for 300 ms.
            EventBus.getDefault().post(LoginRefUserFragment())
            EventBus.getDefault().post(LoginChangeHomeModel())
            Thread.sleep(300)
        }
        // Runs whether or not vo was null: the dialog is dismissed and the screen always closes.
        handler.sendEmptyMessage(1)
        finish()
    }


    /**
     * Given to loginAuth for the verification page's events, but it ignores every event.
     */
    inner class AuthCancelListener : AuthPageEventListener() {
        override fun onEvent(cmd: Int, msg: String?) {

        }
    }

    /**
     * 隐私协议点击事件
     */
    inner class PrivacyClickListener : ClickableSpan() {
        override fun onClick(widget: View) {
        }

        /**
         * Sets the same blue as the span text and turns off the default link underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF2296F3")
            ds.isUnderlineText = false
        }
    }

    /**
     * 用户协议点击事件
     */
    inner class AgreementClickListener : ClickableSpan() {
        override fun onClick(widget: View) {
        }

        /**
         * Same styling as the privacy span: the same blue with no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF2296F3")
            ds.isUnderlineText = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the Lottie animation while the screen is in the background; onResume resumes it.
        findViewById<LottieAnimationView>(R.id.animation_view).pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.animation_view).resumeAnimation()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes pending show/hide messages and the chat retries posted on this handler. The RTM
        // retries and the success delay use separate main-looper Handlers and are not cleared
        // here.
        handler.removeCallbacksAndMessages(null)
        findViewById<LottieAnimationView>(R.id.animation_view).cancelAnimation()
        // Resets the code button through TimerUtils, which bindPhoneTimer tied to it after a code
        // request.
        TimerUtils.resetView(findViewById<TextView>(R.id.tv_get_validator))
    }

}
