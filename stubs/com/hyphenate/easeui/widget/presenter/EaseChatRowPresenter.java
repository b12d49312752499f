/*
 * Stand-in for the EaseUI kit's EaseChatRowPresenter (com.hyphenate.easeui.widget.presenter): creates
 * the row view for a kind of message (onCreateChatRow) and binds messages to it (setup).
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter {

    private EaseChatRow chatRow;
    private EMMessage message;

    public EaseChatRow createChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        this.message = message;
        this.chatRow = onCreateChatRow(context, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        chatRow.setUpView(message, position, itemClickListener);
    }

    protected abstract EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter);

    protected EaseChatRow getChatRow() {
        return chatRow;
    }

    protected EMMessage getMessage() {
        return message;
    }
}
