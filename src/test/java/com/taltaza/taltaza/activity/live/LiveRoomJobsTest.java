package com.taltaza.taltaza.activity.live;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.screenTexts;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static com.taltaza.taltaza.activity.login.AccountDriver.type;
import static com.taltaza.taltaza.activity.login.AccountDriver.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.backend.Room;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.home.activity.LiveRoomActivity;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import io.agora.rtm.LocalRtmNetwork;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Live rooms: jobs 43-48 (../shared/notes/jobs.md §2.5), anchor and viewer through the app's screens. */
public class LiveRoomJobsTest extends BackendTest {
    private MainActivity main;

    @Before
    public void freshDevice() {
        LocalImServer.reset();
        LocalRtmNetwork.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void endProcess() {
        AccountDriver.endMqttOfThisProcess();
        io.agora.rtc.RtcEngine.destroy(); // the process-wide engine outlives the test's activities
    }

    /** A fresh user signed up and signed in as the login screen keeps it; the app started (IM, RTM). */
    private UserInfoVo start(boolean anchor) {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        if (anchor) backend.store().approveAnchor(backend.userByPhone(phone).userId);
        UserInfoVo vo = AccountDriver.login(phone, "abc12345");
        AccountDriver.keep(vo);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClock(() -> LocalRtmNetwork.isOnline(vo.getBizId()));
        awaitClock(LiveRoomJobsTest::mqttConnected);
        return vo;
    }

    /**
     * The app's MQTT client (rebuilt by MainActivity) is connected. A room entered before that
     * loses its room-topic subscription until the room's 10 s re-subscribe, as for a user who taps
     * a room the instant the app opens; a user on the home screen for a moment is connected.
     */
    private static boolean mqttConnected() {
        Object manager = com.taltaza.taltaza.utils.MQTTUtils.Companion.getInstance().getMqttManager();
        if (manager == null) return false;
        try {
            java.lang.reflect.Field f = manager.getClass().getDeclaredField("mMqttAndroidClient");
            f.setAccessible(true);
            org.eclipse.paho.android.service.MqttAndroidClient c =
                    (org.eclipse.paho.android.service.MqttAndroidClient) f.get(manager);
            return c != null && c.isConnected();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An anchor made through sign-up whose room is broadcasting with a cover. */
    private User broadcastingAnchor() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        User u = backend.userByPhone(phone);
        backend.store().approveAnchor(u.userId);
        Room r = backend.store().room(u.userId);
        r.title = "直播" + u.sysCode;
        r.url = u.avatar == null ? backend.baseUrl() + "cover.png" : u.avatar;
        r.openRoom = 1;
        r.openTime = backend.store().now();
        u.onlineState = User.LIVE;
        return u;
    }

    /** Home → more live rooms → the anchor's room, as a viewer taps it. */
    private OpenLiveActivity enterRoom(User anchor) {
        click(main, R.id.tv_more_live_room);
        LiveRoomActivity rooms = open(LiveRoomActivity.class, awaitStarted(LiveRoomActivity.class));
        RecyclerView list = rooms.findViewById(R.id.mRecyclerView);
        String title = backend.store().room(anchor.userId).title;
        int[] pos = {-1};
        awaitClock(() -> (pos[0] = position(list, title)) >= 0);
        list.scrollToPosition(pos[0]);
        awaitClock(() -> list.findViewHolderForAdapterPosition(pos[0]) != null);
        list.findViewHolderForAdapterPosition(pos[0]).itemView.performClick();
        Intent room = awaitStarted(OpenLiveActivity.class);
        assertEquals(2, room.getIntExtra("key_client_role", 0));
        return open(OpenLiveActivity.class, room);
    }

    private static int position(RecyclerView list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(i);
            if (com.alibaba.fastjson.JSON.toJSONString(item).contains(text)) return i;
        }
        return -1;
    }

    /** The far side of the room's RTM channel: another client logged in as userId. */
    private static List<String> joinChannelAs(String userId, String channel) throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        RtmClient peer = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "peer", new RtmClientListener() {
            @Override public void onConnectionStateChanged(int state, int reason) { }
            @Override public void onMessageReceived(RtmMessage message, String peerId) { }
            @Override public void onTokenExpired() { }
            @Override public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
        });
        peer.login(null, userId, null);
        peer.createChannel(channel, new RtmChannelListener() {
            @Override public void onMemberCountUpdated(int memberCount) { }
            @Override public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) { }
            @Override public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                heard.add(message.getText());
            }
            @Override public void onMemberJoined(RtmChannelMember member) { }
            @Override public void onMemberLeft(RtmChannelMember member) { }
        }).join(null);
        assertTrue(LocalRtmNetwork.awaitIdle(5000));
        return heard;
    }

    /** A click guarded by FastClickUtil: the clock moves past its window first. */
    private static void tap(View v) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Mine → my live room, once my profile has loaded (the row acts on the loaded profile). */
    private LiveJoinRoomActivity myLiveRoom() {
        click(main, R.id.tv_tab_mine);
        awaitClock(() -> "主播赚钱攻略".contentEquals(((TextView) main.findViewById(R.id.tv_level)).getText()));
        main.findViewById(R.id.rel_live).performClick();
        return open(LiveJoinRoomActivity.class, awaitStarted(LiveJoinRoomActivity.class));
    }

    /** Job 43: Mine → my live room (its saved cover shows) → start: the room is broadcasting. */
    @Test
    public void anchorOpensRoomWithCover() {
        UserInfoVo me = start(true);
        backend.store().room(me.getUserId()).url = backend.baseUrl() + "cover.png";
        LiveJoinRoomActivity join = myLiveRoom();

        awaitClock(() -> join.findViewById(R.id.tv_add).getVisibility() == View.GONE);
        tap(join.findViewById(R.id.tv_join_live_room));

        Intent openLive = awaitStarted(OpenLiveActivity.class);
        assertEquals(1, openLive.getIntExtra("key_client_role", 0));
        Room room = backend.store().room(me.getUserId());
        assertTrue(room.url, room.url.startsWith("http"));
        OpenLiveActivity anchor = open(OpenLiveActivity.class, openLive);
        tap(anchor.findViewById(R.id.tv_start_open_live));
        awaitClock(room::isOpen);
        awaitClock(() -> LocalRtmNetwork.channelMembers(room.roomNumber).contains(me.getBizId()));
    }

    /** Job 44: my live room → room managers: a fan is appointed, then removed. */
    @Test
    public void anchorAppointsAndRemovesAdmin() {
        String fanPhone = newPhone();
        AccountDriver.register(backend, fanPhone, "abc12345");
        User fan = backend.userByPhone(fanPhone);
        UserInfoVo me = start(true);
        backend.store().follow(fan.userId, me.getUserId());
        LiveJoinRoomActivity join = myLiveRoom();
        click(join, R.id.tv_setting_room_manager);
        RoomManagerActivity managers = open(RoomManagerActivity.class, awaitStarted(RoomManagerActivity.class));
        RecyclerView list = managers.findViewById(R.id.mRecyclerView);
        awaitClock(() -> texts(list).contains(fan.nickname));
        Room room = backend.store().room(me.getUserId());

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_set_manager));
        awaitClock(() -> room.managers.contains(fan.userId));
        assertTrue(texts(list).contains("取消房管"));
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_set_manager));
        awaitClock(() -> !room.managers.contains(fan.userId));
        assertTrue(texts(list).contains("设为房管"));
    }

    /** Job 45: a viewer taps a broadcasting room and is in it: the server counts them, the channel holds them. */
    @Test
    public void viewerEntersRoom() {
        User anchor = broadcastingAnchor();
        UserInfoVo me = start(false);
        OpenLiveActivity room = enterRoom(anchor);
        Room r = backend.store().room(anchor.userId);
        awaitClock(() -> r.viewers.contains(me.getUserId()));
        awaitClock(() -> LocalRtmNetwork.channelMembers(r.roomNumber).contains(me.getBizId()));
        awaitClock(() -> texts(room.findViewById(R.id.tv_author_nickname)).contains(anchor.nickname));
    }

    /** Job 46: a viewer's chat line reaches the room's channel (the anchor hears it) and the viewer's list. */
    @Test
    public void chatMessageReachesRoom() throws Exception {
        User anchor = broadcastingAnchor();
        Room r = backend.store().room(anchor.userId);
        List<String> heard = joinChannelAs(anchor.bizId, r.roomNumber);
        UserInfoVo me = start(false);
        OpenLiveActivity room = enterRoom(anchor);
        awaitClock(() -> LocalRtmNetwork.channelMembers(r.roomNumber).contains(me.getBizId()));

        type(room, R.id.video_menu_content, "主播晚上好");
        tap(room.findViewById(R.id.video_menu_send));
        awaitClock(() -> heard.stream().anyMatch(t -> t.contains("主播晚上好")));
        awaitClock(() -> texts(room.findViewById(R.id.log_recycler_view)).contains("主播晚上好"));
    }

    /** Job 89: the anchor ends the broadcast; the viewer's room chat says so (the room's MQTT topic). */
    @Test
    public void endOfBroadcastIsToldInTheRoom() {
        User anchor = broadcastingAnchor();
        String token = AccountDriver.login(anchor.phone, "abc12345").getLoginToken();
        UserInfoVo me = start(false);
        OpenLiveActivity room = enterRoom(anchor);
        Room r = backend.store().room(anchor.userId);
        awaitClock(() -> r.viewers.contains(me.getUserId()));

        // until the room topic's subscription has reached the broker, on air again and ended again
        awaitClock(() -> {
            if (texts(room.findViewById(R.id.log_recycler_view)).contains("主播已下播，感谢观看")) return true;
            r.openRoom = 1;
            AccountDriver.post(backend, "live/oneToManyVideoClose", new com.alibaba.fastjson.JSONObject(), token);
            return false;
        });
    }

    /** Job 47: the viewer follows the anchor from the room's follow button. */
    @Test
    public void viewerFollowsAnchor() {
        User anchor = broadcastingAnchor();
        UserInfoVo me = start(false);
        OpenLiveActivity room = enterRoom(anchor);
        awaitClock(() -> texts(room.findViewById(R.id.tv_author_nickname)).contains(anchor.nickname));
        tap(room.findViewById(R.id.tv_like));
        awaitClock(() -> backend.store().isFollowing(me.getUserId(), anchor.userId));
    }

    /** Job 48: a gift sent in the room debits the viewer and raises the room's total on screen. */
    @Test
    public void giftDebitsViewerAndRaisesRoomTotal() {
        User anchor = broadcastingAnchor();
        UserInfoVo me = start(false);
        backend.grantDiamonds(me.getUserId(), 100);
        OpenLiveActivity room = enterRoom(anchor);
        tap(room.findViewById(R.id.iv_gift));
        awaitClock(() -> screenTexts().contains("棒棒糖"));
        View[] gift = new View[1];
        awaitClock(() -> {
            RecyclerView grid = null;
            for (View w : windows()) {
                View p = w.findViewById(R.id.pageView);
                if (p != null) grid = (RecyclerView) find(p, RecyclerView.class);
            }
            if (grid == null) return false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).contains("棒棒糖")) gift[0] = grid.getChildAt(i);
            }
            return gift[0] != null && screenTexts().contains("100");
        });
        gift[0].performClick();
        View send = null;
        for (View w : windows()) if (w.findViewById(R.id.tv_give_gift) != null) send = w.findViewById(R.id.tv_give_gift);
        // a typed quantity too large for a number sends nothing
        TextView number = send.getRootView().findViewById(R.id.et_number);
        number.setText("99999999999");
        tap(send);
        number.setText("");
        tap(send);
        awaitClock(() -> backend.store().user(me.getUserId()).diamond == 90);
        awaitClock(() -> backend.store().room(anchor.userId).fundTotal == 10);
        awaitClock(() -> texts(room.findViewById(R.id.tv_user_diamond)).contains("10"));
    }

}
