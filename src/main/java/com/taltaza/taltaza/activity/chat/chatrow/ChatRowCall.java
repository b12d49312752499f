package com.taltaza.taltaza.activity.chat.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.taltaza.taltaza.R;

/**
 * Chat row for a voice or video call record: the text message the call left in the conversation.
 */
public class ChatRowCall extends EaseChatRow {

    private TextView textContent;

    public ChatRowCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        textContent = findViewById(R.id.text_content);
    }

    @Override
    protected void onSetUpView() {
        textContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
    }
}
