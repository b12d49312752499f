package com.taltaza.taltaza.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.taltaza.backend.BackendServer;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.config.SpConfig;
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter;
import com.taltaza.taltaza.utils.MQTTUtils;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.zhouyou.http.model.ApiResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.hyphenate.chat.LocalImServer;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import io.agora.rtm.LocalRtmNetwork;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import java.util.Map;

/**
 * What the account tests share: users made through the backend's own endpoints, a session kept
 * the way LoginActivity.spUserInfo keeps it, an await that also moves the main looper's clock
 * (the login screens wait 2 s before moving on), the next screen the app started, the last toast.
 */
public final class AccountDriver {
    private AccountDriver() {
    }

    /**
     * Ends the app's MQTT client (and its reconnect task) once the answers in flight have arrived,
     * so that the MQTTUtils singleton, which outlives a test's application, holds none when the
     * next test starts, as a new process would.
     */
    public static void endMqttOfThisProcess() {
        long settled = System.currentTimeMillis() + 300;
        awaitClock(() -> System.currentTimeMillis() > settled);
        MQTTUtils mqtt = MQTTUtils.Companion.getInstance();
        try {
            mqtt.closeMQTT();
        } catch (RuntimeException ignored) {
            // the client may have lost its service binding already
        }
        mqtt.setMqttManager(null);
    }

    /** A device as after a fresh install: no kept session, empty IM and RTM networks. */
    public static void freshDevice() {
        SPUtils.getInstance().clear();
        LocalImServer.reset();
        LocalRtmNetwork.reset();
    }

    /** A new user signed up through the backend, logged in and kept as the login screen keeps it. */
    public static UserInfoVo signUp(BackendServer backend, String pwd) {
        String phone = newPhone();
        register(backend, phone, pwd);
        UserInfoVo vo = login(phone, pwd);
        keep(vo);
        return vo;
    }

    /**
     * Logs in (and keeps) the user of phone and sets their private contact and its price through
     * the app's LevelPresenter; the caller keeps its own user again afterwards.
     */
    public static void setPrivateContact(String phone, String pwd, int price, String contact) {
        keep(login(phone, pwd));
        Object[] set = new Object[1];
        new unnamed.LevelPresenter().setUserPrivateContact(price, contact, null,
                new ProgressDialogCallBack<Object>(null, false, false) {
                    @Override
                    public void onError(ApiException e) {
                        set[0] = e;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        set[0] = "ok";
                    }
                });
        awaitClock(() -> set[0] != null);
        assertEquals("ok", String.valueOf(set[0]));
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return "137" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /** Signs a phone up through the backend's endpoints (code type 0, register); returns its bizId. */
    public static String register(BackendServer backend, String phone, String pwd) {
        JSONObject code = new JSONObject();
        code.put("mobile", phone);
        code.put("type", 0);
        post(backend, "api/common/getCode", code);
        JSONObject reg = new JSONObject();
        reg.put("phone", phone);
        reg.put("code", backend.lastSmsCode(phone));
        reg.put("password", pwd);
        JSONObject answer = post(backend, "api/login/register", reg);
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        return answer.getJSONObject("data").getString("bizId");
    }

    /** Logs in through the app's LoginPresenter (password), as the login screen sends it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static UserInfoVo login(String phone, String pwd) {
        Object[] answer = new Object[1];
        new LoginPresenter().login(1, phone, null, pwd, 1, (what, observable) ->
                observable.subscribe(r -> answer[0] = r, e -> answer[0] = e));
        awaitClock(() -> answer[0] != null);
        if (answer[0] instanceof Throwable) throw new AssertionError((Throwable) answer[0]);
        ApiResult<UserInfoVo> result = (ApiResult<UserInfoVo>) answer[0];
        assertEquals(result.getMsg(), 0, result.getCode());
        return result.getData();
    }

    /** Keeps a logged-in user's session as LoginActivity.spUserInfo stores it. */
    public static void keep(UserInfoVo vo) {
        SPUtils sp = SPUtils.getInstance();
        sp.put(SpConfig.USERID, vo.getUserId());
        sp.put(SpConfig.NICKNAME, vo.getNickname());
        sp.put(SpConfig.AVATAR, vo.getAvatar());
        sp.put(SpConfig.SYS_CODE, vo.getSysCode());
        sp.put(SpConfig.INTEGRAL_LEVEL, vo.getIntegralLevel());
        sp.put(SpConfig.ANCHOR_TYPE, vo.getAnchorType());
        sp.put(SpConfig.LOGING_TOKEN, vo.getLoginToken());
        sp.put(SpConfig.BIZID, vo.getBizId());
        sp.put(SpConfig.DATA_TYPE, vo.getDataType());
        sp.put(SpConfig.VIP_STATE, vo.getVipState());
    }

    /** Runs the main looper, its clock moving 50 ms a step, until done holds (at most 15 s). */
    public static void awaitClock(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app has started an activity of type cls and returns its intent. */
    public static Intent awaitStarted(Class<? extends Activity> cls) {
        List<Intent> seen = new ArrayList<>();
        awaitClock(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) seen.add(i);
            return started(seen, cls) != null;
        });
        return started(seen, cls);
    }

    private static Intent started(List<Intent> seen, Class<? extends Activity> cls) {
        for (Intent s : seen) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) return s;
        }
        return null;
    }

    /** Starts the activity the intent names (as the system would). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the last toast shown, "" if none. */
    public static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return "";
        StringBuilder b = new StringBuilder();
        texts(toast.getView(), b);
        return b.toString().trim();
    }

    /** Every text shown in the views under root. */
    public static String texts(View root) {
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    /** Every text in every window now on screen (activities, dialogs, floating toasts). */
    public static String screenTexts() {
        StringBuilder b = new StringBuilder();
        for (View v : windows()) texts(v, b);
        return b.toString();
    }

    /** The root view of every window now on screen, as WindowManagerGlobal holds them. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Every fragment with a view of this type under the activity. */
    public static <T extends Fragment> List<T> fragments(FragmentActivity a, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(a.getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) out.add(type.cast(f));
            if (f.isAdded()) collect(f.getChildFragmentManager(), type, out);
        }
    }

    /** An RTM client listener that ignores everything. */
    public static class QuietListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Posts body as JSON to the backend's path and returns its answer. */
    public static JSONObject post(BackendServer backend, String path, JSONObject body) {
        return post(backend, path, body, null);
    }

    /** Posts body as JSON to the backend's path, with the token header when token is not null. */
    public static JSONObject post(BackendServer backend, String path, JSONObject body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (token != null) c.setRequestProperty("token", token);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * In the gift panel (DialogSendGift) that the app shows now: waits for its gifts, lays the panel
     * out on a phone-sized screen as the window would, taps the first gift and gives it.
     */
    public static void giveFirstGift() {
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(com.taltaza.taltaza.dialog.DialogSendGift.class, panel.getClass());
        ViewGroup page = panel.findViewById(com.taltaza.taltaza.R.id.pageView);
        androidx.recyclerview.widget.RecyclerView cells = (androidx.recyclerview.widget.RecyclerView) page.getChildAt(0);
        awaitClock(() -> cells.getAdapter().getItemCount() > 0);
        View root = panel.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        cells.getChildAt(0).performClick();
        panel.findViewById(com.taltaza.taltaza.R.id.tv_give_away).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
