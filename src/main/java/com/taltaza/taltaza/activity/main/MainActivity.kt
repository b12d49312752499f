/*
 * Hosts the home screen. It asks for the user agreement and runtime permissions, loads
 * MainFragment into fl_container, starts MQTT and, for a logged-in user with a bizId, sets up push
 * and logs into the chat SDK. A successful chat login then starts the RTM login. rtmLogin retries
 * by logging out and back in, counting failures in countRtmLogin, and signs the user out locally
 * once the limit is hit. A "position" query parameter on the launching or a new intent picks the
 * home tab through currentItem.
 */
package com.taltaza.taltaza.activity.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import android.view.View
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.dialog.DialogAggrement
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.ChangeTab
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PushUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : BaseActivity() {
    var fragment: MainFragment? = null
    /**
     * Failed RTM logins so far; it is only ever incremented here, so the count lasts for the
     * activity's lifetime.
     */
    private var countRtmLogin = 0
    /**
     * Tab index handed to MainFragment.newInstance; getIntentData overwrites it from the intent's
     * "position" parameter.
     */
    private var currentItem = 0
    private val TAG = "MainActivity"

    private fun rtmLogin() {
        // When offline nothing happens and no retry is scheduled.
        if (NetworkUtils.isConnected()) {
            BaseApplication.getRtmManager().login(object : ResultCallback<Void?> {
                override fun onSuccess(respInfo: Void?) {
                    LogUtils.e(TAG, "RTM 登录成功")
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    // A null errorInfo ends the chain quietly, with no retry and no logout.
                    if (errorInfo != null) {
                        LogUtils.e(TAG, "声网登录异常 " + errorInfo.getErrorCode())
                        // 重试次数用尽后清除登录状态并返回登录页
                        if (countRtmLogin >= 3) {
                            ToastUtils.showShort("登陆异常，请重新登录")
                            PushUtils.deletePush()
                            SPUtils.getInstance().clear()
                            DbManagerData.getInstance().cleanDb()
                            ActivityUtils.startActivity(LoginActivity::class.java)
                        } else {
                            // Raised before logout so the attempt is counted however logout ends.
                            countRtmLogin++
                            BaseApplication.getRtmManager().logout(object :
                                ResultCallback<Void?> {
                                override fun onSuccess(respInfo: Void?) {
                                    LogUtils.e(TAG, "声网退出登录  成功")
                                    rtmLogin()
                                }

                                // A failed logout still triggers another login, so both callbacks
                                // continue the retry loop.
                                override fun onFailure(errorInfo: ErrorInfo?) {
                                    LogUtils.e(TAG, "声网退出登录  失败" + errorInfo?.errorCode)
                                    rtmLogin()
                                }
                            })
                        }
                    }
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // The agreement is asked on the first start; refusing it closes the app.
        if (SPUtils.getInstance().getBoolean(SpConfig.ISFIRST, true)) {
            // Because ISFIRST defaults to true, the dialog comes back on every start until the
            // view with id yes is clicked.
            DialogAggrement(this, View.OnClickListener { v ->
                if (v.id == R.id.yes) SPUtils.getInstance().put(SpConfig.ISFIRST, false) else finish()
            })
        }
        // The empty subscriber only starts the request, and grant results are not acted on here.
        RxPermissions(this)
            .request(
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { }
    }

    override fun initData() {

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun setListener() {
        val bizId = PreferenceHelper.bizId()
        // Runs before the fragment exists, so notifyTab is false and the parsed tab reaches the
        // fragment only through currentItem at creation.
        if (PreferenceHelper.isLogin() && !TextUtils.isEmpty(bizId)) {
            getIntentData(intent, false)
        }
        // After recreation the restored MainFragment is reused, and then the fragment field stays
        // null, so later tab notifications are skipped.
        if (findFragment(MainFragment::class.java) == null) {
            fragment = MainFragment.newInstance(currentItem)
            fragment?.let { loadRootFragment(R.id.fl_container, it) }
        }
        //初始化MQTT
        MQTTUtils.getInstance().initMQTT()
        //初始化环信
        if (PreferenceHelper.isLogin() && !TextUtils.isEmpty(bizId)) {
            //设置推送别名
            PushUtils.jPushSetAlias()
            //开启推送
            PushUtils.openPush()
            // Ends any earlier chat session before logging in again with the current bizId.
            if (EMClient.getInstance().isLoggedInBefore) EMClient.getInstance().logout(true)
            // The password is the MD5 hex of bizId, uppercased.
            EMClient.getInstance()
                .login(bizId, EncryptUtils.encryptMD5ToString(bizId).uppercase(), object : EMCallBack {
                    override fun onSuccess() {
                        LogUtils.e(TAG, "环信登录成功")
                        // The conversation list is fetched and the result is discarded.
                        EMClient.getInstance().chatManager().allConversations
                        // RTM login starts only after chat login succeeds; a chat error leaves RTM
                        // logged out.
                        rtmLogin()
                    }

                    override fun onError(code: Int, error: String) {
                        LogUtils.e(TAG, "环信登录失败$code   $error")
                    }

                    override fun onProgress(progress: Int, status: String) {}
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the MQTT connection opened in setListener.
        MQTTUtils.getInstance().closeMQTT()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike setListener, there is no bizId check here, and the tab change reaches an already
        // shown fragment.
        if (PreferenceHelper.isLogin()) {
            getIntentData(intent, true)
        }

    }

    override fun setTitle() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }

    /**
     * 根据 intent 中的 position 参数切换首页标签
     * @param intent Intent
     * @param notifyTab Boolean
     */
    private fun getIntentData(intent: Intent?, notifyTab: Boolean) {
        if (null != intent) {
            try {
                // An intent without a data URI leaves the tab unchanged.
                val data = intent.data ?: return
                // Opaque URIs throw UnsupportedOperationException here, which is caught below.
                val queryParameterNames = data.queryParameterNames
                if (queryParameterNames != null) {
                    for (key in queryParameterNames) {
                        val value = data.getQueryParameter(key!!)
                        LogUtils.i(
                            TAG, "queryParameterNames, key = " + key + ", value = " + value
                        )
                    }
                }
                // For example "?position=2" sets currentItem to 2 and, with notifyTab, sends
                // ChangeTab(2) to the fragment.
                val queryParameter = data.getQueryParameter("position")
                if (queryParameter != null) {
                    // A value such as "abc" throws NumberFormatException before currentItem
                    // changes.
                    currentItem = queryParameter.toInt()
                    if (null != fragment && notifyTab) {
                        fragment!!.onChangeHomeTab(ChangeTab(currentItem))
                    }
                }
            } catch (e: NullPointerException) {
                LogUtils.e(TAG, "NullPointer,$e")
            } catch (e: NumberFormatException) {
                LogUtils.e(TAG, "NumberFormatException,$e")
            } catch (e: UnsupportedOperationException) {
                LogUtils.e(TAG, "UnsupportedOperationException,$e")
            }
        } else {
            LogUtils.i(TAG, "intent = null")
        }
    }
}
