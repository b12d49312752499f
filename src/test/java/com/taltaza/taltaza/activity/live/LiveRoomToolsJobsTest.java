package com.taltaza.taltaza.activity.live;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.LocalRtcNetwork;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import java.util.concurrent.atomic.AtomicReference;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.backend.Room;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import io.agora.rtm.LocalRtmNetwork;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Live-room tools: ranking and user card (49), moderation (50), PK (51) and closing the room (52). */
public class LiveRoomToolsJobsTest extends BackendTest {

    /** The PK and invitation countdowns: one value a second, and 0 (which closes the PK) once. */
    @Test
    public void countdownReachesZeroOnceAndOnTime() {
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            java.util.List<Integer> got = new java.util.ArrayList<>();
            new com.taltaza.taltaza.utils.LiveUtils().countdown(2, got::add);
            shadowOf(Looper.getMainLooper()).idle();
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(java.util.Arrays.asList(2, 1), got);
            clock.advanceTimeBy(5, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(java.util.Arrays.asList(2, 1, 0), got);
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
    private static final String PWD = "abc12345";

    @Before
    public void freshNetworks() {
        LocalImServer.reset();
        LocalRtmNetwork.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
        RtcEngine.destroy(); // the process-wide engine outlives the test's activities
    }

    /** A user signed up through the backend, with a login token for acting on the far side. */
    private static final class Far {
        User user;
        String token;
        String phone;
    }

    private static Far user(String name, boolean anchor) {
        Far f = new Far();
        f.phone = newPhone();
        AccountDriver.register(backend, f.phone, PWD);
        f.user = backend.userByPhone(f.phone);
        f.user.nickname = name + f.user.userId;
        if (anchor) {
            backend.store().approveAnchor(f.user.userId);
            backend.store().room(f.user.userId).url = backend.userByPhone("13900000001").avatar;
        }
        f.token = AccountDriver.login(f.phone, PWD).getLoginToken();
        return f;
    }

    /** Signs far in on this device as the app does and starts it from its launcher screen. */
    private static UserInfoVo startAppAs(Far far) {
        UserInfoVo me = AccountDriver.login(far.phone, PWD);
        AccountDriver.keep(me);
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitClock(() -> LocalRtmNetwork.isOnline(me.getBizId()));
        return me;
    }

    /** The anchor's way on air: Mine rel_live → LiveJoinRoomActivity → start in OpenLiveActivity (role 1). */
    private static OpenLiveActivity goLive(long anchorId) {
        LiveJoinRoomActivity join = open(LiveJoinRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveJoinRoomActivity.class));
        awaitClock(() -> join.findViewById(R.id.tv_add).getVisibility() == View.GONE);
        click(join, R.id.tv_join_live_room);
        OpenLiveActivity live = open(OpenLiveActivity.class, awaitStarted(OpenLiveActivity.class));
        pastFastClick();
        click(live, R.id.tv_start_open_live);
        try {
            awaitClock(() -> backend.store().room(anchorId).isOpen()
                    && live.findViewById(R.id.tv_start_open_live).getVisibility() == View.GONE);
        } catch (AssertionError e) {
            throw new AssertionError("open " + backend.store().room(anchorId).isOpen() + " toast " + lastToast(), e);
        }
        return live;
    }

    /** far enters the anchor's room (again) until the room's screen shows what the MQTT room topic brings. */
    private static void enterUntil(Far far, long anchorId, BooleanSupplier shown) {
        JSONObject in = new JSONObject();
        in.put("targetUserId", anchorId);
        awaitClock(() -> {
            if (shown.getAsBoolean()) return true;
            post("room/room/getInRoomCheck", in, far.token);
            return false;
        });
    }

    private static JSONObject post(String path, JSONObject body, String token) {
        return AccountDriver.post(backend, path, body, token);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void pastFastClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The user card opened from the pile of online avatars (the top-right viewers). */
    private static Dialog cardFromPile(OpenLiveActivity live, String nickname) {
        ViewGroup pile = live.findViewById(R.id.pile_layout);
        pile.getChildAt(0).performClick();
        Dialog card = latestDialog();
        awaitClock(() -> texts(card.getWindow().getDecorView()).contains(nickname));
        pastFastClick();
        return card;
    }

    @Test
    public void muteForATimeAndKickReachTheViewer() {
        Far anchor = user("Anchor", true);
        Far fan = user("Fan", false);
        startAppAs(anchor);
        OpenLiveActivity live = goLive(anchor.user.userId);
        enterUntil(fan, anchor.user.userId, () -> ((ViewGroup) live.findViewById(R.id.pile_layout)).getChildCount() == 2);
        Room room = backend.store().room(anchor.user.userId);

        cardFromPile(live, fan.user.nickname).findViewById(R.id.iv_more).performClick();
        latestDialog().findViewById(R.id.tv_banned).performClick();
        Dialog times = latestDialog();
        RecyclerView list = times.findViewById(R.id.mRecyclerView);
        awaitClock(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        pastFastClick();
        list.getChildAt(0).performClick();
        awaitClock(() -> chat(live).contains(fan.user.nickname + "被禁言"));
        JSONObject barrage = new JSONObject();
        barrage.put("msg", java.util.Base64.getEncoder().encodeToString("hi".getBytes(StandardCharsets.UTF_8)));
        barrage.put("targetUserId", anchor.user.userId);
        barrage.put("resourceType", 5);
        assertTrue("muted viewer's barrage refused",
                post("api/common/checkChatMSGBase64", barrage, fan.token).getIntValue("code") != 0);

        pastFastClick();
        cardFromPile(live, fan.user.nickname).findViewById(R.id.iv_more).performClick();
        latestDialog().findViewById(R.id.tv_kick_out).performClick();
        awaitClock(() -> !room.viewers.contains(fan.user.userId)
                && chat(live).contains(fan.user.nickname + "被踢出了直播间"));
        JSONObject in = new JSONObject();
        in.put("targetUserId", anchor.user.userId);
        assertTrue(post("room/room/getInRoomCheck", in, fan.token).getString("msg").contains("踢出"));
    }

    @Test
    public void closingTheRoomEndsItForViewers() {
        Far anchor = user("Anchor", true);
        Far fan = user("Fan", false);
        startAppAs(anchor);
        OpenLiveActivity live = goLive(anchor.user.userId);
        enterUntil(fan, anchor.user.userId, () -> ((ViewGroup) live.findViewById(R.id.pile_layout)).getChildCount() == 2);

        click(live, R.id.iv_close2);
        Dialog exit = latestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("确定要结束直播吗"));
        exit.findViewById(R.id.tv_confirm).performClick();
        Room room = backend.store().room(anchor.user.userId);
        awaitClock(() -> live.isFinishing() && !room.isOpen());
        assertTrue(room.viewers.isEmpty());
        JSONObject in = new JSONObject();
        in.put("targetUserId", anchor.user.userId);
        assertEquals("主播未开播", post("room/room/getInRoomCheck", in, fan.token).getString("msg"));
    }


    @Test
    public void rankingAndOnlineUsersShowAndOpenAUserCard() {
        Far anchor = user("Anchor", true);
        Far fan = user("Fan", false);
        startAppAs(anchor);
        OpenLiveActivity live = goLive(anchor.user.userId);
        enterUntil(fan, anchor.user.userId, () -> ((ViewGroup) live.findViewById(R.id.pile_layout)).getChildCount() == 2);
        giftFrom(fan, anchor.user.userId);
        for (int k = 0; k < 20; k++) giftFrom(user("Giver", false), anchor.user.userId);

        click(live, R.id.iv_rank_user);
        Dialog rank = latestDialog();
        RecyclerView list = rank.findViewById(R.id.mRecyclerView);
        try {
            awaitClock(() -> { layout(list); return texts(list).contains(fan.user.nickname); });
        } catch (AssertionError e) {
            throw new AssertionError("rank items " + list.getAdapter().getItemCount() + " kids " + list.getChildCount()
                    + " texts " + texts(list) + " toast " + lastToast() + " dialog " + texts(rank.getWindow().getDecorView()), e);
        }
        assertTrue(texts(list), texts(list).contains(gift.value + "晶钻"));
        // 21 givers: the first page holds 20, load-more brings the 21st, and no row comes twice.
        assertEquals(20, list.getAdapter().getItemCount());
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) rank.findViewById(R.id.refreshLayout)).autoLoadMore();
        awaitClock(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(21, list.getAdapter().getItemCount());

        rank.findViewById(R.id.tv_online).performClick();
        awaitClock(() -> { layout(list); return list.getChildCount() == 1 && texts(list).contains(gift.value + "晶钻"); });
        pastFastClick();
        list.getChildAt(0).performClick();
        Dialog card = latestDialog();
        assertTrue(card != rank && !rank.isShowing());
        awaitClock(() -> texts(card.getWindow().getDecorView()).contains(fan.user.nickname));
    }

    @Test
    public void pkInvitationAcceptedStartsThePkAndAGiftRaisesItsScore() {
        Far a = user("AnchorA", true);
        Far b = user("AnchorB", true);
        Far fan = user("Fan", false);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // B is on air on its own phone: room open, RTM online and publishing in its channel.
        assertEquals(0, post("live/oneToManyVideoCheck", new JSONObject(), b.token).getIntValue("code"));
        AtomicReference<RemoteInvitation> ringing = new AtomicReference<>();
        RtmClient farB;
        try {
            farB = RtmClient.createInstance(app, "app-id", quiet(io.agora.rtm.RtmClientListener.class, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        farB.login(null, b.user.bizId, null);
        farB.getRtmCallManager().setEventListener(quiet(RtmCallEventListener.class, (name, arg) -> {
            if (name.equals("onRemoteInvitationReceived")) ringing.set((RemoteInvitation) arg);
        }));
        RtcEngine rtcB = LocalRtcNetwork.createEngine(app, new IRtcEngineEventHandler() { });
        try {
            rtcB.setChannelProfile(1);
            rtcB.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
            rtcB.enableVideo();
            rtcB.joinChannel(null, backend.store().room(b.user.userId).roomNumber, null, (int) b.user.userId);

            startAppAs(a);
            OpenLiveActivity live = goLive(a.user.userId);
            click(live, R.id.iv_pk);
            RecyclerView authors = latestDialog().findViewById(R.id.mRecyclerView);
            awaitClock(() -> { layout(authors); return texts(authors).contains(b.user.nickname); });
            pastFastClick();
            rowWith(authors, b.user.nickname).findViewById(R.id.tv_send_pk).performClick();
            try {
                awaitClock(() -> ringing.get() != null);
            } catch (AssertionError e) {
                throw new AssertionError("no invitation; toast " + lastToast() + " loc " + live.findViewById(R.id.layout_location_view).getVisibility()
                        + " B online " + LocalRtmNetwork.isOnline(b.user.bizId) + " invite " + ((TextView) live.findViewById(R.id.tv_invite_nickname)).getText(), e);
            }
            assertEquals(a.user.bizId, ringing.get().getCallerId());
            farB.getRtmCallManager().acceptRemoteInvitation(ringing.get(), null);
            awaitClock(() -> a.user.onlineState == User.PK && b.user.onlineState == User.PK);

            // B's app relays its stream into A's channel once it has accepted.
            com.taltaza.taltaza.bean.common.LiveModel m = com.alibaba.fastjson.JSON.parseObject(
                    ringing.get().getContent(), com.taltaza.taltaza.bean.common.LiveModel.class);
            io.agora.rtc.video.ChannelMediaRelayConfiguration relay = new io.agora.rtc.video.ChannelMediaRelayConfiguration();
            relay.setSrcChannelInfo(new io.agora.rtc.video.ChannelMediaInfo(null, null, 0));
            String dest = String.valueOf(m.getRoomNumber());
            relay.setDestChannelInfo(dest, new io.agora.rtc.video.ChannelMediaInfo(dest, null, (int) b.user.userId));
            rtcB.startChannelMediaRelay(relay);
            awaitClock(() -> live.findViewById(R.id.layout_pk_info).getVisibility() == View.VISIBLE
                    && b.user.nickname.equals(((TextView) live.findViewById(R.id.tv_pk_nickname_other)).getText().toString())
                    && ((TextView) live.findViewById(R.id.tv_pk_time)).getText().toString().startsWith("倒计时"));

            giftFrom(fan, a.user.userId);
            awaitClock(() -> gift.value.trim().equals(((TextView) live.findViewById(R.id.tv_left_score)).getText().toString()));
            assertEquals("0", ((TextView) live.findViewById(R.id.tv_right_score)).getText().toString());
        } finally {
            LocalRtcNetwork.destroyEngine(rtcB);
        }
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** A far-side listener that ignores all but what seen wants. */
    @SuppressWarnings("unchecked")
    private static <T> T quiet(Class<T> type, java.util.function.BiConsumer<String, Object> seen) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (method.getName().equals("equals")) return p == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(p);
            if (method.getName().equals("toString")) return "far side";
            if (seen != null && args != null && args.length > 0) seen.accept(method.getName(), args[0]);
            return null;
        });
    }

    private static com.taltaza.backend.Store.Dict gift;

    /** far gives the anchor one gift in the room, as its app's gift panel does. */
    private static void giftFrom(Far far, long anchorId) {
        gift = null;
        for (com.taltaza.backend.Store.Dict d : backend.store().dict("GIFT_TYPE")) {
            if (!"VIP".equalsIgnoreCase(d.code)) { gift = d; break; }
        }
        backend.grantDiamonds(far.user.userId, 10000);
        JSONObject g = new JSONObject();
        g.put("giftId", gift.id);
        g.put("num", 1);
        g.put("targetUserId", anchorId);
        g.put("scene", 1);
        JSONObject r = post("api/gift/sendGift", g, far.token);
        assertEquals(r.toJSONString(), 0, r.getIntValue("code"));
    }

    private static String chat(Activity a) {
        View log = a.findViewById(R.id.log_recycler_view);
        layout(log);
        return texts(log);
    }

    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 1920);
    }
}
