/*
 * Stand-in for the EaseUI kit's EaseCommonUtils (com.hyphenate.easeui.utils): the one-line digest of a
 * message shown in conversation lists and notifications, and a user's index letter (first letter of
 * the nickname, Chinese characters through ICU's Han-Latin transliteration, "#" otherwise).
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
                    return "[动画表情]";
                }
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            case LOCATION:
                return "[位置]";
            default:
                return "";
        }
    }

    public static void setUserInitialLetter(EaseUser user) {
        if (user == null) {
            return;
        }
        user.setInitialLetter(initialLetter(user.getNickname()));
    }

    private static String initialLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        String first = name.trim().substring(0, name.trim().offsetByCodePoints(0, 1));
        char c = first.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        try {
            String latin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first).trim();
            if (!latin.isEmpty() && latin.charAt(0) < 128 && Character.isLetter(latin.charAt(0))) {
                return String.valueOf(Character.toUpperCase(latin.charAt(0)));
            }
        } catch (RuntimeException | LinkageError e) {
            // no transliteration data: fall through
        }
        return "#";
    }
}
