/*
 * Stand-in for the EaseUI kit's EaseConstant (com.hyphenate.easeui), the chat UI kit built on the
 * Hyphenate SDK (this app used a customised source copy): chat types, the fragment argument keys this
 * app passes ("chatType", "chatUsername") and the message attribute names the kit reads. Non-final
 * with a public constructor because the app extends it.
 */
package com.hyphenate.easeui;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "chatUsername";

    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
}
