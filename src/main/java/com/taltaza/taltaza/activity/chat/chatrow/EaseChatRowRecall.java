/*
 * Shows a one-line recall notice in place of a message, worded by which side sent it.
 */
package com.taltaza.taltaza.activity.chat.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.taltaza.taltaza.R;

public class EaseChatRowRecall extends EaseChatRow {

    private TextView textContent;


    public EaseChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        textContent = findViewById(R.id.text_content);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_recall_message, this);
    }

    @Override
    protected void onSetUpView() {

        String content;
        // Sent messages use the self string with no format arguments. Received ones pass the
        // sender's id from getFrom as the single format argument, so the notice names that id.
        if (message.direct() == EMMessage.Direct.SEND) {
            content = String.format(context.getString(R.string.msg_recall_by_self));
        } else {
            content = String.format(context.getString(R.string.msg_recall_by_user), message.getFrom());

        }
        textContent.setText(content);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {

    }
}
