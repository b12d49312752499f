package com.taltaza.taltaza.activity.main;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import cn.jpush.android.api.LocalJPushServer;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.backend.Mqtt;
import com.taltaza.backend.Store;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.login.LoginActivity;
import com.taltaza.taltaza.activity.mine.activity.SettingActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.dialog.DialogAggrement;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.testing.BackendTest;
import io.agora.rtm.LocalRtmNetwork;
import java.time.Clock;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: jobs 1, 2, 12, 13 and 14 of the account area (../shared/notes/jobs.md §2.5). */
public class StartJobsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDevice() {
        AccountDriver.freshDevice();
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    private MainActivity startRestored(UserInfoVo vo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClock(() -> LocalRtmNetwork.isOnline(vo.getBizId()));
        return main;
    }

    @Test
    public void startRestoresTheSession() {
        UserInfoVo vo = AccountDriver.signUp(backend, "abc12345");
        startRestored(vo);

        assertEquals("IM logged in", vo.getBizId(), EMClient.getInstance().getCurrentUser());
        assertTrue("push alias is the user",
                LocalJPushServer.pushCustomMessage(app, String.valueOf(vo.getUserId()), "hi", null));
        int[] step = {0};
        awaitClock(() -> {
            if (step[0]++ % 40 == 0) {
                backend.mqtt().publish(Mqtt.userTopic(vo.getUserId()), Mqtt.broadcast("rolling_screen", "欢迎回来"));
            }
            return screenTexts().contains("欢迎回来");
        });
    }

    @Test
    public void guestBrowsesAndDismissesTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClock(() -> texts(main.getWindow().getDecorView()).contains("小雨"));

        click(main, R.id.tv_tab_mine);
        LoginActivity login = open(LoginActivity.class, awaitStarted(LoginActivity.class));
        assertEquals("no lost-session alarm for a guest", "", lastToast());
        assertTrue("the tab stays", main.findViewById(R.id.tv_tab_home).isSelected());
        click(login, R.id.tv_now_girl);

        assertTrue(login.isFinishing());
        assertTrue("dynamics tab shown", main.findViewById(R.id.tv_tab_dynamic).isSelected());
        assertFalse(PreferenceHelper.INSTANCE.isLogin());
    }

    @Test
    public void agreementIsAskedOnFirstStartOnly() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("agreement shown", dialog instanceof DialogAggrement && dialog.isShowing());

        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        first.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame("not asked again", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void imReportingAnotherDeviceLogsOut() {
        UserInfoVo vo = AccountDriver.signUp(backend, "abc12345");
        MainActivity main = startRestored(vo);

        LocalImServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        awaitStarted(LoginActivity.class);

        assertSignedOut(main, vo);
        assertEquals("账户在另外一台设备登录", lastToast());
    }

    @Test
    public void expiredLoginSignsOutWholly() {
        UserInfoVo vo = AccountDriver.signUp(backend, "abc12345");
        MainActivity main = startRestored(vo);
        Store s = backend.store();
        Clock was = s.clock();
        synchronized (s) {
            s.setClock(Clock.offset(was, Duration.ofDays(31)));
        }
        try {
            click(main, R.id.tv_tab_mine);
            awaitStarted(LoginActivity.class);
        } finally {
            synchronized (s) {
                s.setClock(was);
            }
        }

        assertSignedOut(main, vo);
    }

    /** No session is left: preferences, IM, RTM and the push alias are gone, and home shows. */
    private void assertSignedOut(MainActivity main, UserInfoVo vo) {
        awaitClock(() -> !LocalRtmNetwork.isOnline(vo.getBizId()));
        assertFalse(PreferenceHelper.INSTANCE.isLogin());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse("push alias dropped",
                LocalJPushServer.pushCustomMessage(app, String.valueOf(vo.getUserId()), "hi", null));
        assertTrue("home tab shown", main.findViewById(R.id.tv_tab_home).isSelected());
    }

    @Test
    public void logoutFromSettings() {
        UserInfoVo vo = AccountDriver.signUp(backend, "abc12345");
        MainActivity main = startRestored(vo);
        click(main, R.id.tv_tab_mine);
        awaitClock(() -> main.findViewById(R.id.rel_setting) != null);
        click(main, R.id.rel_setting);
        SettingActivity settings = open(SettingActivity.class, awaitStarted(SettingActivity.class));

        click(settings, R.id.tv_exit);
        awaitClock(settings::isFinishing);
        assertSignedOut(main, vo);

        click(main, R.id.tv_tab_mine);
        awaitStarted(LoginActivity.class);
        assertTrue("a login is asked, the tab stays", main.findViewById(R.id.tv_tab_home).isSelected());
    }
}
