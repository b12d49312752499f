/*
 * Stand-in for the EaseUI kit's EaseChatFragment (com.hyphenate.easeui.ui), in the form this app's
 * customised EaseUI 3.x copy had: the one-to-one / group chat screen. onActivityCreated reads the
 * arguments ("chatType", "chatUsername"), then initView finds the kit's widgets in the subclass's
 * layout by type (EaseTitleBar, EaseChatMessageList, EaseVoiceRecorderView, EaseChatInputMenu) and adds
 * any that are missing to the layout root; setUpView opens the conversation (marked read) and fills
 * the message list with the helper's custom row provider. The send* methods build the message, let
 * the helper add attributes, send it through EMClient and refresh the list. While resumed it listens
 * for messages and refreshes (and marks read) when this conversation gets new ones.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {

    public interface EaseChatFragmentHelper {
        /** Called for every outgoing message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** Return true when the app handled the extend-menu item itself. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private static final int ITEM_PICTURE = 2;
    private static final int REQUEST_CODE_LOCAL = 3;
    private static final String ACTION_TYPING = "TypingBegin";
    private static final long TYPING_INTERVAL_MS = 5000;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected EMConversation conversation;
    protected boolean isRoaming = false;
    protected Handler handler = new Handler(Looper.getMainLooper());

    private EaseChatFragmentHelper chatFragmentHelper;
    private long lastTypingSent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        if (toChatUsername == null) {
            throw new IllegalStateException("the chat fragment needs the \"" + EaseConstant.EXTRA_USER_ID + "\" argument");
        }
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("onCreateView returned no view");
        }
        Context context = root.getContext();
        titleBar = findByType(root, EaseTitleBar.class);
        if (titleBar == null) {
            titleBar = new EaseTitleBar(context);
            attach(root, titleBar, 0, false);
        }
        messageList = findByType(root, EaseChatMessageList.class);
        if (messageList == null) {
            messageList = new EaseChatMessageList(context);
            attach(root, messageList, 1, true);
        }
        voiceRecorderView = findByType(root, EaseVoiceRecorderView.class);
        if (voiceRecorderView == null) {
            voiceRecorderView = new EaseVoiceRecorderView(context);
            attach(root, voiceRecorderView, -1, false);
        }
        inputMenu = findByType(root, EaseChatInputMenu.class);
        if (inputMenu == null) {
            inputMenu = new EaseChatInputMenu(context);
            attach(root, inputMenu, -1, false);
        }
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }

                    @Override
                    public void onVoiceRecordCancel() {
                    }
                });
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
                if (turnOnTyping()) {
                    sendTypingNotice();
                }
            }

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    protected void setUpView() {
        titleBar.setTitle(displayName(toChatUsername));
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        titleBar.setRightLayoutClickListener(v -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onEnterToChatDetails();
            }
        });
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(), true);
        conversation.markAllMessagesAsRead();
        messageList.init(conversation, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
    }

    /** Adds the kit's extend-menu items: "图片" picks an image from the gallery and sends it. */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("图片", ITEM_PICTURE, (itemId, view) -> {
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            if (itemId == ITEM_PICTURE) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            }
        });
    }

    /** Whether typing in the input field sends a "typing" notice to the peer (single chat only). */
    protected boolean turnOnTyping() {
        return false;
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        if (messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File image = fileFromUri(data.getData(), PathUtil.getInstance().getImagePath());
            if (image != null) {
                sendImageMessage(image.getAbsolutePath());
            } else {
                toast("找不到图片");
            }
        }
    }

    // ------------------------------------------------------------------ sending

    protected void sendTextMessage(String content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        if (identityCode != null) {
            message.setAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        }
        sendMessage(message);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileByUri(Uri uri) {
        File file = fileFromUri(uri, PathUtil.getInstance().getFilePath());
        if (file == null) {
            toast("文件不存在");
            return;
        }
        sendMessage(EMMessage.createFileSendMessage(file.getAbsolutePath(), toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (messageList != null) {
            messageList.refreshSelectLast();
        }
    }

    private void sendTypingNotice() {
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastTypingSent != 0 && now - lastTypingSent < TYPING_INTERVAL_MS) {
            return;
        }
        lastTypingSent = now;
        EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody(ACTION_TYPING);
        body.deliverOnlineOnly(true);
        notice.addBody(body);
        notice.setTo(toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(notice);
    }

    // ------------------------------------------------------------------ other screen actions

    /** Group chats only: puts "@nickname " into the input field. */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        if (username == null || chatType != EaseConstant.CHATTYPE_GROUP || inputMenu == null
                || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        inputMenu.insertText((autoAddAtSymbol ? "@" : "") + displayName(username) + " ");
    }

    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    /** Deletes this conversation's local messages. */
    protected void emptyHistory() {
        if (conversation != null) {
            conversation.clearAllMessages();
        }
        if (messageList != null) {
            messageList.refresh();
        }
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // ------------------------------------------------------------------ EMMessageListener

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (toChatUsername != null && toChatUsername.equals(message.getUserName())) {
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                }
                if (messageList != null) {
                    messageList.refreshSelectLast();
                }
                return;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.getBody() instanceof EMCmdMessageBody
                    && ACTION_TYPING.equals(((EMCmdMessageBody) message.getBody()).action())
                    && toChatUsername != null && toChatUsername.equals(message.getFrom()) && titleBar != null) {
                titleBar.setTitle("对方正在输入...");
                handler.postDelayed(() -> titleBar.setTitle(displayName(toChatUsername)), TYPING_INTERVAL_MS);
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshList();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshList();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refreshList();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshList();
    }

    // ------------------------------------------------------------------ helpers

    private void refreshList() {
        if (messageList != null) {
            messageList.refresh();
        }
    }

    private EMConversation.EMConversationType conversationType() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    private static String displayName(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        return user == null ? username : user.getNickname();
    }

    private void toast(String text) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A local file for the uri: the file itself for file: uris, else a copy in the given folder. */
    private File fileFromUri(Uri uri, File folder) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        File target = new File(folder, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            target.delete();
            return null;
        }
        return target;
    }

    private static <T extends View> T findByType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findByType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds a kit widget the layout lacks to the layout root (index -1 = at the end). */
    private static void attach(View root, View child, int index, boolean fill) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        int at = index < 0 || index > group.getChildCount() ? group.getChildCount() : index;
        if (group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.VERTICAL) {
            LinearLayout.LayoutParams params = fill
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            group.addView(child, at, params);
        } else {
            group.addView(child, at, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
