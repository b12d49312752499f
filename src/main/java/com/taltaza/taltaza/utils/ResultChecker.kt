package com.taltaza.taltaza.utils

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.hyphenate.chat.EMClient
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.ChangeTab
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import org.greenrobot.eventbus.EventBus

/**
 * Checks the code of an ApiResult that reached onNext (Retrofit calls hand over every answer, not
 * only code 0). Screens run their success path only when [check] is true.
 *
 * The rule:
 * - 0 (success): true.
 * - 10013 (login expired): the stored login is dropped, the app goes back to the login screen
 *   ([onLoginExpired]); false.
 * - 20000 (diamonds insufficient) and 20004 (balance low): true. These answers of the 1-to-1
 *   billing tick carry data, and the call screens read the code themselves (hang up / warn).
 * - anything else: the server's msg is shown; false.
 */
object ResultChecker {

    private const val LOGIN_ACTIVITY = "com.taltaza.taltaza.activity.login.LoginActivity"

    @JvmStatic
    fun check(code: Int, msg: String?): Boolean {
        return when (code.toString()) {
            ResponseEnum.SUCCESS.code -> true
            ResponseEnum.LOGIN_PAST_TIME.code -> {
                onLoginExpired(msg)
                false
            }
            ResponseEnum.DIAMOND_LESS.code, ResponseEnum.BALANCE_NOT.code -> true
            else -> {
                if (!TextUtils.isEmpty(msg)) {
                    ThreadUtils.runOnUiThread { ToastUtils.showShort(msg) }
                }
                false
            }
        }
    }

    /** The same rule for a code held as text, as ResponseEnum keeps them. */
    @JvmStatic
    fun check(code: String?, msg: String?): Boolean {
        val value = code?.trim()?.toIntOrNull() ?: return check(ResponseEnum.ERROR.code.toInt(), msg)
        return check(value, msg)
    }

    /**
     * The app's handling of an expired login: only while a login is stored (so a burst of expired
     * answers is handled once), the user is signed out as on a lost session (push alias, database,
     * preferences, MQTT, IM and RTM), home goes back to its first tab and reloads, and the login
     * screen opens.
     */
    @JvmStatic
    fun onLoginExpired(msg: String?) {
        ThreadUtils.runOnUiThread {
            if (PreferenceHelper.isLogin()) {
                PushUtils.deletePush()
                DbManagerData.getInstance().cleanDb()
                SPUtils.getInstance().clear()
                MQTTUtils.getInstance().initMQTT()
                EMClient.getInstance().logout(true)
                BaseApplication.getRtmManager().logout(null)
                EventBus.getDefault().post(ChangeTab(0))
                EventBus.getDefault().post(LoginChangeHomeModel())
                ToastUtils.showLong(if (TextUtils.isEmpty(msg)) ResponseEnum.LOGIN_PAST_TIME.msg else msg)
                val intent = Intent()
                    .setClassName(Utils.getApp(), LOGIN_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                Utils.getApp().startActivity(intent)
            }
        }
    }
}
