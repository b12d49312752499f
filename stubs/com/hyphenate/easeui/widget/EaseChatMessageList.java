/*
 * Stand-in for the EaseUI kit's EaseChatMessageList (com.hyphenate.easeui.widget): the chat screen's
 * message list, a ListView over one conversation's messages. Rows come from the app's custom row
 * provider when it claims a message (type > 0 and a presenter), else from the kit's built-in row
 * (avatar letter, nickname, text or a "[图片]"-style digest, send status). refresh() reloads on the
 * main looper.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMConversation conversation;
    private EaseCustomChatRowProvider customRowProvider;
    private MessageListItemClickListener itemClickListener;
    private boolean refreshQueued;
    private boolean selectLastQueued;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the given conversation, using the app's row provider (may be null) for custom rows. */
    public void init(EMConversation conversation, EaseCustomChatRowProvider customRowProvider) {
        this.conversation = conversation;
        this.customRowProvider = customRowProvider;
        listView.setAdapter(adapter);
        adapter.reload();
        selectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Reloads the messages on the main looper (several calls in a row give one reload). */
    public void refresh() {
        queue(false);
    }

    /** Reloads and scrolls to the newest message. */
    public void refreshSelectLast() {
        queue(true);
    }

    private synchronized void queue(boolean selectLast) {
        selectLastQueued |= selectLast;
        if (refreshQueued) {
            return;
        }
        refreshQueued = true;
        handler.post(() -> {
            boolean scroll;
            synchronized (EaseChatMessageList.this) {
                refreshQueued = false;
                scroll = selectLastQueued;
                selectLastQueued = false;
            }
            adapter.reload();
            if (scroll) {
                selectLast();
            }
        });
    }

    private void selectLast() {
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private int customType(EMMessage message) {
        if (customRowProvider == null) {
            return 0;
        }
        int type = customRowProvider.getCustomChatRowType(message);
        return type > 0 && type <= customRowProvider.getCustomChatRowTypeCount() ? type : 0;
    }

    private final class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<>();

        void reload() {
            messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            int custom = customRowProvider == null ? 0 : Math.max(0, customRowProvider.getCustomChatRowTypeCount());
            return 1 + custom;
        }

        @Override
        public int getItemViewType(int position) {
            return customType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowPresenter wanted = null;
            if (customType(message) > 0) {
                wanted = customRowProvider.getCustomChatRow(message, position, this);
            }
            if (wanted == null) {
                wanted = new DefaultRowPresenter();
            }
            EaseChatRowPresenter presenter = null;
            View view = convertView;
            if (convertView != null && convertView.getTag() instanceof EaseChatRowPresenter
                    && convertView.getTag().getClass() == wanted.getClass()) {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            if (presenter == null) {
                presenter = wanted;
                view = presenter.createChatRow(getContext(), message, position, this);
                view.setTag(presenter);
            }
            presenter.setup(message, position, itemClickListener);
            return view;
        }
    }

    private static final class DefaultRowPresenter extends EaseChatRowPresenter {
        @Override
        protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            return new DefaultRow(context, message, position, adapter);
        }
    }

    /** The kit's built-in row: avatar letter, nickname, bubble, send status. */
    private static final class DefaultRow extends EaseChatRow {
        private LinearLayout line;
        private LinearLayout column;
        private TextView avatarView;
        private TextView nicknameView;
        private TextView bubbleView;
        private TextView statusView;

        DefaultRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        private int dp(int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onInflateView() {
            line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setPadding(dp(8), dp(6), dp(8), dp(6));
            avatarView = new TextView(context);
            avatarView.setGravity(Gravity.CENTER);
            avatarView.setTextColor(Color.WHITE);
            column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setPadding(dp(8), 0, dp(8), 0);
            nicknameView = new TextView(context);
            nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bubbleView = new TextView(context);
            bubbleView.setPadding(dp(10), dp(8), dp(10), dp(8));
            statusView = new TextView(context);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            column.addView(nicknameView);
            column.addView(bubbleView);
            column.addView(statusView);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onSetUpView() {
            final boolean send = message.direct() == EMMessage.Direct.SEND;
            final String username = message.getFrom() == null ? "" : message.getFrom();
            EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
            EaseUser user = profiles == null ? null : profiles.getUser(username);
            String nickname = user == null ? username : user.getNickname();
            String letter = user == null ? null : user.getInitialLetter();
            if (letter == null || letter.isEmpty()) {
                letter = nickname == null || nickname.isEmpty() ? "#" : nickname.substring(0, 1).toUpperCase();
            }
            avatarView.setText(letter);
            GradientDrawable avatarShape = new GradientDrawable();
            EaseAvatarOptions options = EaseUI.getInstance().getAvatarOptions();
            avatarShape.setShape(options != null && options.getAvatarShape() == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            avatarShape.setColor(send ? 0xFF4A90E2 : 0xFF9B9B9B);
            avatarView.setBackground(avatarShape);
            nicknameView.setText(nickname);
            nicknameView.setGravity(send ? Gravity.END : Gravity.START);
            bubbleView.setText(bubbleText());
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(dp(6));
            bubble.setColor(send ? 0xFFB2E281 : 0xFFFFFFFF);
            bubbleView.setBackground(bubble);

            line.removeAllViews();
            line.setGravity(send ? Gravity.END : Gravity.START);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            column.setGravity(send ? Gravity.END : Gravity.START);
            if (send) {
                line.addView(column, columnParams);
                line.addView(avatarView, avatarParams);
            } else {
                line.addView(avatarView, avatarParams);
                line.addView(column, columnParams);
            }

            bubbleView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(message);
                }
            });
            bubbleView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            });
            avatarView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(username);
                }
            });
            avatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(username);
                }
                return true;
            });
            onViewUpdate(message);
        }

        private CharSequence bubbleText() {
            if (message.getType() == EMMessage.Type.TXT
                    && !message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)
                    && message.getBody() instanceof EMTextMessageBody) {
                return EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage());
            }
            String digest = EaseCommonUtils.getMessageDigest(message, context);
            if (message.getBody() instanceof EMVoiceMessageBody) {
                digest += " " + ((EMVoiceMessageBody) message.getBody()).getLength() + "''";
            }
            return digest;
        }

        @Override
        protected void onViewUpdate(EMMessage updated) {
            String status = "";
            if (updated.direct() == EMMessage.Direct.SEND) {
                if (updated.status() == EMMessage.Status.INPROGRESS) {
                    status = "发送中";
                } else if (updated.status() == EMMessage.Status.FAIL) {
                    status = "发送失败";
                }
            }
            statusView.setText(status);
            statusView.setVisibility(status.isEmpty() ? GONE : VISIBLE);
            statusView.setGravity(Gravity.END);
        }
    }
}
