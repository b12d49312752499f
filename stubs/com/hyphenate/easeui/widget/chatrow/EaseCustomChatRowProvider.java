/*
 * Stand-in for the EaseUI kit's EaseCustomChatRowProvider (com.hyphenate.easeui.widget.chatrow): lets
 * the app supply its own rows. Types are 1..getCustomChatRowTypeCount(); 0 means "built-in row";
 * getCustomChatRow returning null also falls back to the built-in row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
