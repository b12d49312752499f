package com.taltaza.taltaza.activity.chat;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static com.taltaza.taltaza.activity.login.AccountDriver.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.LocalImServer;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.model.ChatModel;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.utils.ChatUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages tab and chat screen (jobs 32-37), a fresh user signed in, an anchor on the other side. */
public class ChatJobsTest extends BackendTest {
    private UserInfoVo me;
    private User anchor;
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() {
        LocalImServer.reset();
        String phone = AccountDriver.newPhone();
        AccountDriver.register(backend, phone, "pw123456");
        me = AccountDriver.login(phone, "pw123456");
        AccountDriver.keep(me);
        anchor = backend.userByPhone("13900000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitClock(() -> me.getBizId().equals(EMClient.getInstance().getCurrentUser()));
    }

    @After
    public void end() {
        AccountDriver.endMqttOfThisProcess();
    }

    /** The chat with the anchor, opened as the profile's chat button opens it. */
    private Activity openChat() {
        ChatUtils.INSTANCE.startChatActivity(main.get(), 1, new ChatModel(anchor.bizId, anchor.nickname,
                anchor.avatar, anchor.userId, anchor.sysCode, anchor.integralLevel));
        Intent i = awaitStarted(ChatActivity.class);
        return AccountDriver.open(ChatActivity.class, i);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T t = find(((ViewGroup) v).getChildAt(k), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void send(Activity chat, String text) {
        EaseChatInputMenu menu = find(chat.getWindow().getDecorView(), EaseChatInputMenu.class);
        find(menu, EditText.class).setText(text);
        for (View b : buttons(menu)) if ("发送".contentEquals(((Button) b).getText())) b.performClick();
    }

    private static List<View> buttons(View v) {
        List<View> out = new ArrayList<>();
        if (v instanceof Button) out.add(v);
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(buttons(((ViewGroup) v).getChildAt(k)));
        }
        return out;
    }

    private int textsTo(String user) {
        int n = 0;
        for (EMMessage m : LocalImServer.messagesFor(user)) if (m.getType() == EMMessage.Type.TXT) n++;
        return n;
    }

    private EMMessage fromAnchor(String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, me.getBizId());
        m.setAttribute("nickname", anchor.nickname);
        m.setAttribute("avatar", anchor.avatar);
        m.setAttribute("userId", anchor.userId);
        m.setAttribute("otherNickname", me.getNickname());
        m.setAttribute("otherAvatar", me.getAvatar());
        m.setAttribute("otherUserId", me.getUserId());
        return LocalImServer.sendMessageAs(anchor.bizId, me.getBizId(), m);
    }

    /** Job 32: a message from another user shows in the messages tab with its unread count; long-press delete removes it. */
    @Test
    public void conversationListShowsIncomingWithUnreadAndDeletes() {
        AccountDriver.click(main.get(), R.id.tv_tab_message);
        fromAnchor("你好呀");
        RecyclerView list = messagesTab().findViewById(R.id.mRecyclerView);
        awaitClock(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        String shown = texts(row);
        assertTrue(shown, shown.contains(anchor.nickname) && shown.contains("你好呀"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadView).getVisibility());
        android.widget.TextView unread = main.get().findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        row.performLongClick();
        awaitClock(() -> screenTexts().contains("删除"));
        View delete = null;
        for (View root : windows()) if ((delete = root.findViewById(R.id.delete)) != null) break;
        assertNotNull(delete);
        delete.performClick();
        awaitClock(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, EMClient.getInstance().chatManager().getAllConversations().size());
    }

    private View messagesTab() {
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            androidx.fragment.app.Fragment tab = f.getChildFragmentManager().findFragmentByTag("main_tab_2");
            if (tab != null) return tab.requireView();
        }
        throw new AssertionError("no messages tab");
    }

    /** A chat screen rebuilt (after a rotation) holds its restored conversation only, not a second one. */
    @Test
    public void rebuiltChatScreenHoldsOneConversation() {
        ChatUtils.INSTANCE.startChatActivity(main.get(), 1, new ChatModel(anchor.bizId, anchor.nickname,
                anchor.avatar, anchor.userId, anchor.sysCode, anchor.integralLevel));
        org.robolectric.android.controller.ActivityController<ChatActivity> chat =
                Robolectric.buildActivity(ChatActivity.class, awaitStarted(ChatActivity.class)).setup();
        chat.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) chat.get().findViewById(R.id.container)).getChildCount());
    }

    /** Job 33: a text typed in chat passes the check, reaches the other user and shows in the list. */
    @Test
    public void textSentInChatReachesOtherUser() {
        Activity chat = openChat();
        send(chat, "晚上好");
        awaitClock(() -> textsTo(anchor.bizId) == 1);
        EMMessage got = LocalImServer.messagesFor(anchor.bizId).get(0);
        assertEquals("晚上好", ((EMTextMessageBody) got.getBody()).getMessage());
        assertEquals(me.getNickname(), got.getStringAttribute("nickname", ""));
        awaitClock(() -> texts(chat.getWindow().getDecorView()).contains("晚上好"));
    }

    /** Job 33: with the day's free messages to this user used up, a text is not sent and the VIP prompt shows. */
    @Test
    public void textOverFreeQuotaIsStoppedWithVipPrompt() {
        Activity chat = openChat();
        for (int k = 1; k <= 5; k++) {
            send(chat, "第" + k + "条");
            int sent = k;
            awaitClock(() -> textsTo(anchor.bizId) == sent);
        }
        // The saved notices of free messages left hold the peer's ID, as the conversation list reads it.
        com.hyphenate.chat.EMConversation kept = EMClient.getInstance().chatManager().getConversation(anchor.bizId,
                com.hyphenate.chat.EMConversation.EMConversationType.Chat, false);
        awaitClock(() -> kept.getAllMessages().stream().anyMatch(m -> m.getBooleanAttribute("remaining_free_message", false)));
        for (EMMessage m : kept.getAllMessages()) {
            if (m.getBooleanAttribute("remaining_free_message", false)) {
                assertEquals(anchor.sysCode, ChatUtils.INSTANCE.getChatModel(m).getOtherSysCode());
            }
        }
        send(chat, "第6条");
        awaitWindowView(R.id.tv_open_vip);
        assertEquals(5, textsTo(anchor.bizId));
        assertTrue(screenTexts(), !texts(chat.getWindow().getDecorView()).contains("第6条"));
    }

    /** Job 34: a gift sent in chat debits the diamonds and shows the gift message. */
    @Test
    public void giftInChatDebitsDiamondsAndShowsMessage() {
        backend.grantDiamonds(me.getUserId(), 100);
        Activity chat = openChat();
        AccountDriver.click(chat, R.id.iv_gift);
        View panel = chat.getWindow().getDecorView();
        android.widget.TextView diamonds = chat.findViewById(R.id.btn_pay_diamond);
        awaitClock(() -> texts(panel).contains("玫瑰") && "100".contentEquals(diamonds.getText()));
        View rose = findText(panel, "玫瑰");
        while (rose.getParent() != null && !rose.hasOnClickListeners()) rose = (View) rose.getParent();
        rose.performClick();
        AccountDriver.click(chat, R.id.tv_send_gift);
        awaitClock(() -> textsTo(anchor.bizId) == 1);
        List<EMMessage> got = LocalImServer.messagesFor(anchor.bizId);
        assertEquals("action_gif", ((com.hyphenate.chat.EMCmdMessageBody) got.get(0).getBody()).action());
        assertEquals("我送了一个礼物给你", ((EMTextMessageBody) got.get(1).getBody()).getMessage());
        assertEquals(99, backend.store().user(me.getUserId()).diamond);
    }

    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View t = findText(((ViewGroup) v).getChildAt(k), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Job 35: unlocking an anchor's private contact in chat pays the price and shows the contact. */
    @Test
    public void unlockPrivateContactInChatShowsContact() {
        anchor = backend.userByPhone("13900000003");
        AccountDriver.setPrivateContact(anchor.phone, com.taltaza.taltaza.testing.SignIn.DEMO_PASSWORD, 20000, "ruoxi_wx");
        AccountDriver.keep(me);
        backend.grantDiamonds(me.getUserId(), 20000);

        Activity chat = openChat();
        AccountDriver.click(chat, R.id.btn_private_contact);
        View confirm = awaitWindowView(R.id.tv_confirm);
        confirm.performClick();
        awaitClock(() -> screenTexts().contains("ruoxi_wx"));
        assertEquals(0, backend.store().user(me.getUserId()).diamond);
    }

    private static View awaitWindowView(int id) {
        View[] found = new View[1];
        awaitClock(() -> {
            for (View root : windows()) if ((found[0] = root.findViewById(id)) != null) return true;
            return false;
        });
        return found[0];
    }

    /** Job 36: the video-call button runs the call check; a caller without diamonds is offered recharge. */
    @Test
    public void videoCallButtonRunsCallCheck() {
        Activity chat = openChat();
        AccountDriver.click(chat, R.id.ivLiveCall);
        awaitClock(() -> screenTexts().contains("钻石不足，请充值"));
    }

    /** Job 37: a message while the app is elsewhere raises a notification whose tap opens the chat. */
    @Test
    public void incomingMessageNotificationOpensChat() {
        main.pause().stop();
        fromAnchor("在吗");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        awaitClock(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        Activity chat = AccountDriver.open(ChatActivity.class, tap);
        awaitClock(() -> texts(chat.getWindow().getDecorView()).contains("在吗"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains(anchor.nickname));
    }
}
