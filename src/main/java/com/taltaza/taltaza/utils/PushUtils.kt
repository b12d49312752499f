package com.taltaza.taltaza.utils

import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.taltaza.taltaza.AppConfig
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.helper.PreferenceHelper
import com.vivo.push.PushClient
import unnamed.CommPresenter

/**
 * Push registration. JPush carries the app's pushes to every phone, bound to the signed-in user
 * by the alias (the user id; the alias sequence number is the user id too). On Huawei and vivo
 * phones the vendor push is registered as well and its token is sent to the server
 * (api/common/setPushData) under the brand's name. The "receive notifications" switch of the
 * settings (SpConfig.MSG_NOTIFY) turns the pushes off and on.
 */
object PushUtils {

    private const val TAG = "PushUtils"
    private const val BRAND_HUAWEI = "HUAWEI"
    private const val BRAND_VIVO = "VIVO"
    private const val HMS_SCOPE = "HCM"

    private val commPresenter by lazy { CommPresenter() }

    /** At app start: registers the vendor push of this phone (JPush itself is already set up). */
    fun initPush() {
        val app = Utils.getApp()
        if (RomUtils.isHuawei()) {
            // getToken blocks, so it runs off the main thread; a new token also arrives through
            // HuaWeiPushService.onNewToken.
            Thread {
                try {
                    val token = HmsInstanceId.getInstance(app).getToken(AppConfig.PUSH_APP_ID, HMS_SCOPE)
                    if (!token.isNullOrEmpty()) {
                        setPushData(BRAND_HUAWEI, token)
                    }
                } catch (e: ApiException) {
                    Log.e(TAG, "HMS token failed", e)
                }
            }.start()
        } else if (RomUtils.isVivo()) {
            val client = PushClient.getInstance(app)
            client.initialize()
            client.turnOnPush { state ->
                if (state == 0) {
                    setPushData(BRAND_VIVO, client.regId)
                }
            }
        }
    }

    /** Binds JPush to the signed-in user. */
    fun jPushSetAlias() {
        val userId = PreferenceHelper.userId()
        JPushInterface.setAlias(Utils.getApp(), userId.toInt(), userId.toString())
    }

    /** After sign-in: pushes on, unless the user switched notifications off in the settings. */
    fun openPush() {
        if (SPUtils.getInstance().getBoolean(SpConfig.MSG_NOTIFY, true)) {
            JPushInterface.resumePush(Utils.getApp())
        }
    }

    /** At sign-out: unbinds the user and stops pushes. */
    fun deletePush() {
        val app = Utils.getApp()
        JPushInterface.deleteAlias(app, PreferenceHelper.userId().toInt())
        JPushInterface.stopPush(app)
    }

    /** The settings switch: pushes (JPush and, on vivo, the vendor push) on or off. */
    fun setReceiveNotifyMsg(receive: Boolean) {
        val app = Utils.getApp()
        if (receive) {
            JPushInterface.resumePush(app)
        } else {
            JPushInterface.stopPush(app)
        }
        if (RomUtils.isVivo()) {
            val client = PushClient.getInstance(app)
            if (receive) client.turnOnPush(null) else client.turnOffPush(null)
        }
    }

    /** Sends a vendor push token to the server under its brand ("HUAWEI", "VIVO"). */
    fun setPushData(brand: String, token: String?) {
        commPresenter.setPushData(brand, token)
    }
}
