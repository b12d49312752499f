/*
 * Chat string constants that extend EaseConstant, so one class name reaches both these keys and
 * the inherited ones.
 */
package com.taltaza.taltaza.config;

import com.hyphenate.easeui.EaseConstant;

public class ConstantChat extends EaseConstant{

    /**
     * Conference keys: an operation attribute name, the attribute holding the conference id, and
     * the "invite" operation value.
     */
    public static final String EM_CONFERENCE_OP = "em_conference_op";
    public static final String MSG_ATTR_CONF_ID = "conferenceId";
    public static final String OP_INVITE = "invite";

    /**
     * Strings naming why an account's session ended: removed, conflict, forbidden, or kicked after
     * a password change or by another device.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password";
    public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device";

    /**
     * Action strings for a gif, starting or cancelling voice and video calls, and a user going
     * offline during either call kind.
     */
    public static final String ACTION_GIF = "action_gif";
    public static final String ACTION_CALL_VOICE = "action_call_voice";
    public static final String ACTION_CALL_VIDEO = "action_call_video";
    public static final String ACTION_CANCEL_CALL_VOICE = "action_cancel_call_voice";
    public static final String ACTION_CANCEL_CALL_VIDEO = "action_cancel_call_video";
    public static final String ACTION_USER_OFFLINE_VOICE = "action_user_offline_voice";
    public static final String ACTION_USER_OFFLINE_VIDEO = "action_user_offline_video";
    /**
     * Keys for the remaining free message count and the live message field.
     */
    public static final String REMAINING_FREE_MESSAGE = "remaining_free_message";
    public static final String REMAINING_LIVE_MSG = "liveMsg";

}
