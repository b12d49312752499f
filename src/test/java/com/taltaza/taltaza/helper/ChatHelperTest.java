package com.taltaza.taltaza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.backend.User;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.db.cache.UserCacheManager;
import com.taltaza.taltaza.model.event_model.ChatMessage;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.testing.SignIn;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ChatHelper (initialised by BaseApplication) on messages another user sends to the signed-in user. */
public class ChatHelperTest extends BackendTest {

    public static class Inbox {
        final AtomicInteger events = new AtomicInteger();

        @Subscribe
        public void onChatMessage(ChatMessage event) {
            events.incrementAndGet();
        }
    }

    private final Inbox inbox = new Inbox();
    private ActivityController<MainActivity> main;
    private UserInfoVo me;
    private User anchor;

    @Before
    public void signIn() {
        LocalImServer.reset();
        me = SignIn.demoUser("13900000007");
        anchor = backend.userByPhone("13900000001");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> me.getBizId().equals(EMClient.getInstance().getCurrentUser()));
        EventBus.getDefault().register(inbox);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(inbox);
    }

    /** A text as the app's chat screen sends it: the sender's profile rides on the message. */
    private EMMessage sendFromAnchor(String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, me.getBizId());
        m.setAttribute("nickname", anchor.nickname);
        m.setAttribute("avatar", anchor.avatar);
        m.setAttribute("userId", anchor.userId);
        return LocalImServer.sendMessageAs(anchor.bizId, me.getBizId(), m);
    }

    @Test
    public void incomingMessageReachesConversationListenersAndSenderCache() {
        sendFromAnchor("你好呀");
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(anchor.bizId, EMConversation.EMConversationType.Chat, true);
        await(() -> conversation.getAllMsgCount() == 1 && inbox.events.get() == 1);

        EMMessage got = conversation.getLastMessage();
        assertEquals("你好呀", ((EMTextMessageBody) got.getBody()).getMessage());
        assertEquals(1, conversation.getUnreadMsgCount());
        assertEquals(anchor.nickname, UserCacheManager.getEaseUser(anchor.bizId).getNickname());
    }

    @Test
    public void messageWhileInBackgroundPostsNotificationWithSenderName() {
        main.pause().stop();
        sendFromAnchor("在吗");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> inbox.events.get() == 1);

        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(anchor.nickname + ": 在吗",
                String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(shown.get(0).contentIntent != null);
    }
}
