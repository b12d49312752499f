/*
 * Stand-in for the EaseUI kit's EaseChatRow (com.hyphenate.easeui.widget.chatrow): the view of one
 * message in the chat list. The constructor inflates (onInflateView) and looks up (onFindViewById) the
 * subclass's views; setUpView binds a message (onSetUpView) and, for outgoing messages, follows the
 * send status, calling onViewUpdate on the main thread when it changes.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

public abstract class EaseChatRow extends LinearLayout {

    protected final LayoutInflater inflater;
    protected final Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
    }

    /** Binds a message to this row (a recycled row may get a different message). */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        onSetUpView();
        if (message.direct() == EMMessage.Direct.SEND) {
            final EMMessage bound = message;
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    update(bound);
                }

                @Override
                public void onError(int code, String error) {
                    update(bound);
                }

                @Override
                public void onProgress(int progress, String status) {
                    update(bound);
                }
            });
        }
    }

    private void update(final EMMessage changed) {
        Runnable runnable = () -> {
            if (changed == message) {
                onViewUpdate(changed);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onViewUpdate(EMMessage message);
}
