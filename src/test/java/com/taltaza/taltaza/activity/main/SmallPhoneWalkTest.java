package com.taltaza.taltaza.activity.main;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.home.activity.RankingActivity;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.login.LoginActivity;
import com.taltaza.taltaza.activity.login.RegisterActivity;
import com.taltaza.taltaza.activity.mine.activity.SettingActivity;
import com.taltaza.taltaza.activity.personal.ProfileActivity;
import com.taltaza.taltaza.testing.BackendTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way in from the start on a phone of 360x740 dp, by touch: each control on the way has a
 * size, lies on the screen and is the view a touch at its centre reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallPhoneWalkTest extends BackendTest {

    @Before
    public void freshDevice() {
        AccountDriver.freshDevice();
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
    }

    @Test
    public void fromTheStartByTouchThroughTabsListsLoginAndMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        seen(agreement.findViewById(R.id.no));
        tap(agreement.findViewById(R.id.yes));
        assertFalse(agreement.isShowing());
        awaitClock(() -> texts(main.getWindow().getDecorView()).contains("小雨"));
        seen(main, R.id.iv_search, R.id.iv_platform, R.id.iv_rank, R.id.slidingTabLayout, R.id.tv_tab_home);
        tap(main.findViewById(R.id.iv_rank));
        RankingActivity ranking = open(RankingActivity.class, awaitStarted(RankingActivity.class));
        awaitClock(() -> ((ViewGroup) shown(ranking, R.id.mRecyclerView)).getChildCount() > 0);
        seen(ranking, R.id.mRecyclerView);
        ranking.finish();
        tap(((ViewGroup) shown(main, R.id.mRecyclerView)).getChildAt(0));
        ProfileActivity profile = open(ProfileActivity.class, awaitStarted(ProfileActivity.class));
        awaitClock(() -> profile.findViewById(R.id.iv_chat).isEnabled());
        seen(profile, R.id.iv_chat, R.id.iv_chat_video, R.id.iv_chat_voice, R.id.tv_interestNum, R.id.tv_followerNum);
        tap(profile.findViewById(R.id.title_left_view));
        assertTrue(profile.isFinishing());

        tap(main.findViewById(R.id.tv_tab_dynamic));
        assertTrue(main.findViewById(R.id.tv_tab_dynamic).isSelected());
        awaitClock(() -> texts(main.findViewById(R.id.tab_dynamic)).contains("关注"));
        seen(main, R.id.tab_dynamic, R.id.iv_release);

        tap(main.findViewById(R.id.tv_tab_message));
        LoginActivity login = open(LoginActivity.class, awaitStarted(LoginActivity.class));
        seen(login, R.id.title_left_view, R.id.radio_one_key_login, R.id.radio_validator, R.id.et_phone,
                R.id.tv_get_validator, R.id.tv_now_girl, R.id.tv_agreement);
        tap(login.findViewById(R.id.radio_pwd));
        seen(login, R.id.et_account, R.id.et_pwd, R.id.iv_open_eyes, R.id.tv_login);
        tap(login.findViewById(R.id.tv_account_register));
        RegisterActivity register = open(RegisterActivity.class, awaitStarted(RegisterActivity.class));
        seen(register, R.id.title_left_view, R.id.et_phone, R.id.et_validator, R.id.tv_get_validator, R.id.et_pwd,
                R.id.iv_open_eyes, R.id.tv_confirm);
        tap(register.findViewById(R.id.title_left_view));
        assertTrue(register.isFinishing());
        tap(login.findViewById(R.id.tv_now_girl));
        assertTrue(login.isFinishing());

        AccountDriver.signUp(backend, "abc12345");
        tap(main.findViewById(R.id.tv_tab_message));
        awaitClock(() -> shown(main, R.id.title_name) != null);
        seen(main, R.id.mRecyclerView);
        tap(main.findViewById(R.id.tv_tab_mine));
        awaitClock(() -> main.findViewById(R.id.rel_setting) != null);
        seen(main, R.id.iv_edit, R.id.rel_wallet, R.id.rel_level, R.id.rel_share, R.id.rel_option, R.id.rel_blacklist,
                R.id.rel_focus, R.id.rel_code);
        tap(main.findViewById(R.id.rel_setting));
        assertEquals(SettingActivity.class.getName(), awaitStarted(SettingActivity.class).getComponent().getClassName());
    }

    private static void seen(Activity a, int... ids) {
        for (int id : ids) {
            View v = shown(a, id);
            assertTrue(a.getResources().getResourceEntryName(id) + " is there", v != null);
            seen(v);
        }
    }

    /** The view of that id that shows (hidden tabs and pages hold views of the same ids), or null. */
    private static View shown(Activity a, int id) {
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v.getId() == id && v.isShown()) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** v has a size and lies wholly on the screen (its window on the display, v in its window). */
    private static void seen(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays out what changed
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(name + " has a size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " window fits the screen", root.getWidth() <= dm.widthPixels && root.getHeight() <= dm.heightPixels);
        assertTrue(name + " on the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
    }

    /** Touches the centre of v in its window: the touch must reach v or a view inside it. */
    private static void tap(View v) {
        seen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        View reached = touchTarget(root, x, y);
        for (View p = reached; p != v; p = (View) p.getParent()) {
            assertTrue(v + " is covered by " + reached,
                    p != null && p.getParent() instanceof View);
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost clickable view under (x, y) of the window, as touch dispatch picks it. */
    private static View touchTarget(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View hit = touchTarget(g.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() ? v : null;
    }
}
