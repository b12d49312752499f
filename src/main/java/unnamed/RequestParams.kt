package unnamed

import android.util.Base64
import com.alibaba.fastjson.JSONObject

/**
 * Builds values that requests carry: the `data` filter of paged and per-user requests, and the
 * Base64 text of api/common/checkChatMSGBase64.
 *
 * The `data` values are plain, the way sibling requests fill that field (`data = userIdStr()`,
 * `data = dictKey`): one id goes as its decimal text (null for 0, i.e. nobody, so fastjson leaves
 * the field out), two values go as an object of named fields. Nothing is enciphered; the server
 * reads the field as given.
 */
object RequestParams {

    /** One user id as the data value: its decimal text, null for 0. */
    @JvmStatic
    fun encrypt(userId: Long): String? = if (userId == 0L) null else userId.toString()

    /** `{userId, search}`: a user and a search text (search left out when null). */
    @JvmStatic
    fun encrypt(userId: Long, search: String?): JSONObject {
        val data = JSONObject()
        data["userId"] = encrypt(userId)
        data["search"] = search
        return data
    }

    /** `{userId, targetUserId}`: the signed-in user and the user looked at. */
    @JvmStatic
    fun encrypt(userId: Long, targetUserId: Long): JSONObject {
        val data = JSONObject()
        data["userId"] = encrypt(userId)
        data["targetUserId"] = targetUserId
        return data
    }

    /** `{userId, modeType}`: a user's photo wall of one mode (1 video show, 2 photo show, 3 wall). */
    @JvmStatic
    fun build(userId: Long, modeType: Int): JSONObject {
        val data = JSONObject()
        data["userId"] = encrypt(userId)
        data["modeType"] = modeType
        return data
    }

    /** A search label or nickname as the data value, as typed. */
    @JvmStatic
    fun encode(label: String?): String? = label

    /** Standard Base64 (no line breaks) of the UTF-8 bytes of [msg]; null stays null. */
    @JvmStatic
    fun base64(msg: String?): String? {
        if (msg == null) {
            return null
        }
        return Base64.encodeToString(msg.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
