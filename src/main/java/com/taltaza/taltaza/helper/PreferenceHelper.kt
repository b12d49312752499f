/*
 * Reads the signed-in user's profile values from the app's default SPUtils store. Each getter
 * falls back to 0 or an empty string when its key is absent.
 */
package com.taltaza.taltaza.helper

import com.blankj.utilcode.util.SPUtils
import com.taltaza.taltaza.config.SpConfig

object PreferenceHelper {
    fun userId(): Long {
        return SPUtils.getInstance().getLong(SpConfig.USERID, 0L)
    }

    fun userIdStr(): String? {
        val userId = SPUtils.getInstance().getLong(SpConfig.USERID, 0L)
        // A missing or zero id becomes null rather than "0". For example, a stored 0 returns null
        // and a stored 42 returns "42".
        return if (userId == 0L) null else userId.toString()
    }

    fun userNickName(): String {
        return SPUtils.getInstance().getString(SpConfig.NICKNAME, "")
    }

    fun userAvatar(): String {
        return SPUtils.getInstance().getString(SpConfig.AVATAR, "")
    }

    fun vipState(): Int {
        return SPUtils.getInstance().getInt(SpConfig.VIP_STATE, 0)
    }

    fun integralLevel(): Int {
        return SPUtils.getInstance().getInt(SpConfig.INTEGRAL_LEVEL, 0)
    }

    fun anchorType(): Int {
        return SPUtils.getInstance().getInt(SpConfig.ANCHOR_TYPE, 0)
    }

    fun isLogin(): Boolean {
        // Login state is inferred only from a nonzero stored user id.
        return userId() != 0L
    }

    fun isPromoter(): Boolean {
        // An absent DATA_TYPE reads as 0, so this stays false until the value 4 is stored.
        return SPUtils.getInstance().getInt(SpConfig.DATA_TYPE, 0) == 4
    }

    fun bizId(): String {
        return SPUtils.getInstance().getString(SpConfig.BIZID, "")
    }

    fun sysCode(): String {
        return SPUtils.getInstance().getString(SpConfig.SYS_CODE, "")
    }
}
