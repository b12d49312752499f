package com.taltaza.taltaza.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import cn.jpush.android.api.LocalJPushServer;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.testing.SignIn;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** MyReceiver on JPush custom messages. */
public class MyReceiverTest extends BackendTest {

    @Test
    public void matchPushToSignedInUserInForegroundBecomesNotification() {
        UserInfoVo me = SignIn.demoUser("13900000008");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> true);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        JSONObject extras = new JSONObject();
        extras.put("jpush_custom_msg_key", "jpush_default_msg_value");
        extras.put("jpush_custom_msg_key_business_type", "push_msg_match_user");
        extras.put("msg_content", "有人想和你视频聊天");
        // MainActivity set the device's alias to the user id (PushUtils.jPushSetAlias)
        assertTrue(LocalJPushServer.pushCustomMessage(app, String.valueOf(me.getUserId()), "", extras.toJSONString()));
        await(() -> shadowOf(nm).getNotification(1) != null);

        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("拾伴通知", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("有人想和你视频聊天", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(shown.contentIntent);
    }
}
