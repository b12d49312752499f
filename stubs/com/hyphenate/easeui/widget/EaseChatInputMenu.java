/*
 * Stand-in for the EaseUI kit's EaseChatInputMenu (com.hyphenate.easeui.widget), in the form this app's
 * customised kit had: the chat input bar, a press-to-speak button, the text field (typing reported
 * through onTyping; a tap reported to the setViewOnClickListener listener first), a send button
 * (onSendMessage with the text, then the field is cleared) and a "+" button that toggles the extend
 * menu of registered items.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onTyping(CharSequence s, int start, int before, int count);

        void onSendMessage(String content);
    }

    /** Told when the text field is tapped; return true to consume the tap. */
    public interface OnViewClickListener {
        boolean onViewClick();
    }

    /** Told when an extend-menu item is tapped. */
    public interface ExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final EditText editText;
    private final Button speakButton;
    private final Button sendButton;
    private final Button moreButton;
    private final LinearLayout extendMenuContainer;
    private ChatInputMenuListener listener;
    private OnViewClickListener viewOnClickListener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        speakButton = new Button(context);
        speakButton.setText("按住 说话");
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        moreButton = new Button(context);
        moreButton.setText("+");
        bar.addView(speakButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenuContainer = new LinearLayout(context);
        extendMenuContainer.setOrientation(HORIZONTAL);
        extendMenuContainer.setVisibility(GONE);
        addView(extendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        speakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                extendMenuContainer.setVisibility(GONE);
                return viewOnClickListener != null && viewOnClickListener.onViewClick();
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (content.trim().isEmpty()) {
                return;
            }
            editText.setText("");
            if (listener != null) {
                listener.onSendMessage(content);
            }
        });
        moreButton.setOnClickListener(v ->
                extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void setViewOnClickListener(OnViewClickListener listener) {
        this.viewOnClickListener = listener;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    /** Adds an item to the extend menu (shown by the "+" button). */
    public void registerExtendMenuItem(String name, int itemId, final ExtendMenuItemClickListener itemClickListener) {
        Button item = new Button(getContext());
        item.setText(name);
        item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(itemId, v);
            }
        });
        extendMenuContainer.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Inserts text at the cursor of the text field. */
    public void insertText(CharSequence text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }
}
