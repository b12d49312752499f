package com.taltaza.taltaza.mqtt;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import cn.jpush.android.api.LocalJPushServer;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.push.LocalHmsPushServer;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.service.HuaWeiPushService;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.testing.SignIn;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's background channels (jobs 89-90): MQTT broadcasts, JPush custom messages, vendor push tokens. */
public class BackgroundJobsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void end() {
        AccountDriver.endMqttOfThisProcess();
    }

    /** Job 89: a rolling-screen broadcast to every client shows the top toast with its kind's icon. */
    @Test
    public void rollingScreenBroadcastShowsTopToast() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String notice = "恭喜 小雨 开通了VIP会员";
        int[] step = {0};
        // published again until the app's client has subscribed (the broker keeps nothing)
        awaitClock(() -> {
            if (step[0]++ % 40 == 0) backend.mqtt().rollingScreen(notice, "vip");
            return screenTexts().contains(notice);
        });
        ImageView icon = null;
        for (View root : windows()) if (root.findViewById(R.id.pop_view_text) != null) icon = root.findViewById(R.id.iv_icon);
        assertNotNull(icon);
        assertEquals(R.mipmap.ic_vip_sm, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 90: tapping the notification a custom push raised removes it and brings the app to the front. */
    @Test
    public void tappingPushNotificationOpensTheApp() throws PendingIntent.CanceledException {
        UserInfoVo me = SignIn.demoUser("13900000008");
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitClock(() -> true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JSONObject extras = new JSONObject();
        extras.put("jpush_custom_msg_key", "jpush_default_msg_value");
        extras.put("jpush_custom_msg_key_business_type", "push_msg_match_target_user");
        extras.put("msg_content", "你关注的主播上线了");
        assertTrue(LocalJPushServer.pushCustomMessage(app, String.valueOf(me.getUserId()), "", extras.toJSONString()));
        awaitClock(() -> shadowOf(nm).getNotification(1) != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the tap starts counts
        }

        shadowOf(nm).getNotification(1).contentIntent.send();
        Intent opened = awaitStarted(MainActivity.class);

        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        awaitClock(() -> shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** Job 90: a Huawei push token HMS hands the app's push service reaches the signed-in user's account. */
    @Test
    public void huaweiTokenIsSentToTheBackend() {
        UserInfoVo me = SignIn.demoUser("13900000007");
        Intent event = LocalHmsPushServer.deliverToken(app, "hms-token-0007");
        ResolveInfo service = app.getPackageManager().resolveService(event, 0);
        assertNotNull("manifest registers the HMS push service", service);
        assertEquals(HuaWeiPushService.class.getName(), service.serviceInfo.name);

        Robolectric.buildService(HuaWeiPushService.class, event).create().startCommand(0, 1);

        awaitClock(() -> tokens(me.getUserId()) != null);
        assertEquals("hms-token-0007", tokens(me.getUserId()).getString("HUAWEI"));
    }

    private static JSONObject tokens(long userId) {
        synchronized (backend.store()) {
            return (JSONObject) backend.store().user(userId).ext.get("pushTokens");
        }
    }
}
