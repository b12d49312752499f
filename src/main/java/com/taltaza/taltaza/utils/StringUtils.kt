package com.taltaza.taltaza.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.enums.LiveTypeEnum
import java.math.BigDecimal
import java.math.RoundingMode

/** Text helpers of the screens. */
object StringUtils {

    private val BLANKS = Regex("\\s")

    /** The text with all whitespace (spaces, tabs, line breaks) removed; "" for null. */
    fun replaceAllStr(str: String?): String {
        return str?.replace(BLANKS, "") ?: ""
    }

    /**
     * What the call is called in the recharge prompts ("请立即充值晶钻保持…顺畅", "退出…"):
     * "语音通话" for a voice call, "视频通话" otherwise.
     */
    fun getModelTxt(liveModel: LiveModel?): String {
        return if (liveModel?.liveType == LiveTypeEnum.VOICE.code) "语音通话" else "视频通话"
    }

    /** A count for display: as it is below 10000, else in 万 with one decimal (12345 → "1.2w"). */
    fun formatFundTotal(total: Int): String {
        if (total < 10000) {
            return total.toString()
        }
        val wan = BigDecimal(total).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
        return wan.stripTrailingZeros().toPlainString() + "w"
    }

    /** The JSON text as an object of that class; null when it is not such JSON. */
    fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        return try {
            JSON.parseObject(text, clazz)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Compares dotted version names part by part as numbers ("1.1.3" < "1.1.10"); a missing part
     * counts as 0. Negative when [v1] is older than [v2], 0 when equal, positive when newer.
     */
    fun compareVersion(v1: String?, v2: String?): Int {
        val a = (v1 ?: "").trim().split(".")
        val b = (v2 ?: "").trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) {
                return x.compareTo(y)
            }
        }
        return 0
    }

    /** The user's signature, or the placeholder when there is none. */
    fun isEmptyString(str: String?): String {
        return if (TextUtils.isEmpty(str?.trim())) "这个人很懒，什么都没有留下" else str!!
    }

    /** A city name without its trailing "市" ("深圳市" → "深圳"); "" for null. */
    fun filterCity(city: String?): String {
        if (city == null) {
            return ""
        }
        return city.trim().removeSuffix("市")
    }
}
