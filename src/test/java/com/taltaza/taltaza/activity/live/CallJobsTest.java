package com.taltaza.taltaza.activity.live;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.activity.personal.ProfileActivity;
import com.taltaza.taltaza.bean.common.LiveModel;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.dialog.DialogRechargDiamond;
import com.taltaza.taltaza.dialog.DialogRecharging;
import com.taltaza.taltaza.enums.LiveTypeEnum;
import com.taltaza.taltaza.testing.BackendTest;
import com.zhy.view.flowlayout.TagFlowLayout;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.LocalRtcNetwork;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.LocalRtmNetwork;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 1:1 paid calls: jobs 38-42 (../shared/notes/jobs.md §2.5). The far side is a second RTM client / RTC engine. */
public class CallJobsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The call timers (Rx computation scheduler) run on this clock. */
    private final TestScheduler clock = new TestScheduler();
    private final List<String> farSide = new CopyOnWriteArrayList<>();
    private volatile RemoteInvitation ringing;
    private RtmClient peer;
    private RtcEngine peerRtc;
    private UserInfoVo me;
    private User anchor;

    @Before
    public void signedInUserAndAnAnchorOnline() {
        LocalImServer.reset();
        LocalRtmNetwork.reset();
        LocalRtcNetwork.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        String anchorPhone = newPhone();
        AccountDriver.register(backend, anchorPhone, "abc12345");
        anchor = backend.userByPhone(anchorPhone);
        anchor.nickname = "Anchor" + anchor.userId;
        backend.store().approveAnchor(anchor.userId);
        anchor.onlineState = User.FREE;
        anchor.videoChatPrice = 30;
        anchor.voiceChatPrice = 20;
        me = AccountDriver.login(phone, "abc12345");
        AccountDriver.keep(me);
    }

    @After
    public void endProcess() {
        if (peerRtc != null) LocalRtcNetwork.destroyEngine(peerRtc);
        RxJavaPlugins.reset();
        AccountDriver.endMqttOfThisProcess();
    }

    /** The app started (IM / RTM login), and the far side's RTM client logged in as who. */
    private void appAndFarSideOnline(String who) {
        open(MainActivity.class, new Intent(app, MainActivity.class));
        awaitClock(() -> LocalRtmNetwork.isOnline(me.getBizId()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what MainActivity started itself
        }
        try {
            peer = RtmClient.createInstance(app, "app-id", new AccountDriver.QuietListener());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        peer.login(null, who, null);
        peer.getRtmCallManager().setEventListener(new FarSide());
        awaitClock(() -> LocalRtmNetwork.isOnline(who));
    }

    /** Clicks a call button on the anchor's profile and opens the call screen it started. */
    private <T extends Activity> T callFromProfile(int button, Class<T> screen) {
        appAndFarSideOnline(anchor.bizId);
        Intent i = new Intent(app, ProfileActivity.class);
        i.putExtra("targetUserId", anchor.userId);
        ProfileActivity profile = open(ProfileActivity.class, i);
        awaitClock(() -> anchor.nickname.equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString()));
        click(profile, button);
        return open(screen, awaitStarted(screen));
    }

    /** The far side answers the ringing invitation and publishes in the call's channel. */
    private void farSideAnswers(boolean video) {
        awaitClock(() -> ringing != null);
        LiveModel caller = JSON.parseObject(ringing.getContent(), LiveModel.class);
        assertEquals(me.getUserId(), caller.getOtherUserId());
        peer.getRtmCallManager().acceptRemoteInvitation(ringing, null);
        awaitClock(() -> LocalRtcNetwork.users(anchor.bizId).contains((int) me.getUserId()));
        peerRtc = LocalRtcNetwork.createEngine(app, new IRtcEngineEventHandler() { });
        peerRtc.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        peerRtc.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        if (video) peerRtc.enableVideo();
        peerRtc.joinChannel(null, anchor.bizId, null, (int) anchor.userId);
    }

    /** Waits (running the call timers that are due) until the caller's balance is diamonds. */
    private void awaitBalance(int diamonds) {
        awaitClock(() -> {
            clock.triggerActions();
            return backend.store().user(me.getUserId()).diamond == diamonds;
        });
    }

    @Test
    public void job38_videoCallRingsTheAnchorAndJoinsTheChannelWhenAccepted() {
        backend.grantDiamonds(me.getUserId(), 300);
        LiveActivity call = callFromProfile(R.id.iv_chat_video, LiveActivity.class);
        assertTrue(texts(call.getWindow().getDecorView()).contains("正在等待对方接受你的邀请"));
        farSideAnswers(true);
        assertEquals(LiveTypeEnum.VIDEO.getCode(), JSON.parseObject(ringing.getContent(), LiveModel.class).getLiveType());
        // the anchor's video arrives: the call starts and its first minute is billed
        awaitBalance(300 - 30);
        // the keyboard's send key reaches the message field without a key event
        ((TextView) call.findViewById(R.id.video_menu_content)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertFalse(call.isFinishing());
    }

    @Test
    public void job39_voiceCallRingsTheAnchorAndJoinsTheChannelWhenAccepted() {
        backend.grantDiamonds(me.getUserId(), 300);
        callFromProfile(R.id.iv_chat_voice, LiveVoiceActivity.class);
        farSideAnswers(false);
        assertEquals(LiveTypeEnum.VOICE.getCode(), JSON.parseObject(ringing.getContent(), LiveModel.class).getLiveType());
        awaitBalance(300 - 20);
    }

    @Test
    public void job40_anIncomingCallAnsweredOrRefusedReachesTheCaller() {
        backend.store().approveAnchor(me.getUserId());
        User caller = anchor; // any other user may ring
        appAndFarSideOnline(caller.bizId);

        ring(caller);
        ActivityController<LiveActivity> answered = Robolectric.buildActivity(LiveActivity.class,
                awaitStarted(LiveActivity.class)).setup();
        click(answered.get(), R.id.btn_call_answer);
        awaitClock(() -> farSide.contains("accepted"));
        awaitClock(() -> LocalRtcNetwork.users(me.getBizId()).contains((int) me.getUserId()));
        answered.pause().stop().destroy();

        ring(caller);
        LiveActivity refused = open(LiveActivity.class, awaitStarted(LiveActivity.class));
        click(refused, R.id.btn_call_close);
        awaitClock(() -> farSide.contains("refused"));
        assertTrue(refused.isFinishing());
    }

    /** The far side's LiveActivity.sendCallInvitation: the callee's bizId is the channel, other* the caller. */
    private void ring(User caller) {
        LiveModel model = new LiveModel();
        model.setLiveType(LiveTypeEnum.VIDEO.getCode());
        model.setMChannelName(me.getBizId());
        model.setOtherUserId(caller.userId);
        model.setOtherNickname(caller.nickname);
        LocalInvitation invitation = peer.getRtmCallManager().createLocalInvitation(me.getBizId());
        invitation.setChannelId(me.getBizId());
        invitation.setContent(JSON.toJSONString(model));
        peer.getRtmCallManager().sendLocalInvitation(invitation, null);
    }

    @Test
    public void job41_eachMinuteBillsTheCallerAndAShortBalanceOffersRecharge() {
        backend.grantDiamonds(me.getUserId(), 30 * 6 + 1);
        LiveActivity call = callFromProfile(R.id.iv_chat_video, LiveActivity.class);
        farSideAnswers(true);
        awaitBalance(30 * 5 + 1);
        click(call, R.id.video_menu_gift);
        AccountDriver.giveFirstGift(); // a rose, 1 diamond
        awaitBalance(30 * 5);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        awaitBalance(30 * 4);
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof DialogRechargDiamond));
        clock.advanceTimeBy(60, TimeUnit.SECONDS); // 3 minutes left: the warning
        awaitClock(() -> ShadowDialog.getLatestDialog() instanceof DialogRechargDiamond
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30 * 3, backend.store().user(me.getUserId()).diamond);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.tv_rec).performClick();
        awaitClock(() -> ShadowDialog.getLatestDialog() instanceof DialogRecharging
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job42_hangingUpShowsTheSummaryAndStoresTheRating() {
        backend.grantDiamonds(me.getUserId(), 300);
        LiveActivity call = callFromProfile(R.id.iv_chat_video, LiveActivity.class);
        farSideAnswers(true);
        awaitBalance(300 - 30);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        click(call, R.id.iv_close);
        Intent summary = awaitStarted(LiveEndActivity.class);
        LiveEndActivity end = open(LiveEndActivity.class, summary);
        awaitClock(() -> "30".equals(((TextView) end.findViewById(R.id.tv_diamonds_number)).getText().toString()));
        String label = rateWithFirstTag(end);
        awaitClock(end::isFinishing);
        assertEquals(Integer.valueOf(1), backend.callTags(anchor.userId).get(label));

        LiveEndActivity again = open(LiveEndActivity.class, summary); // a second rating of the same call
        rateWithFirstTag(again);
        awaitClock(() -> AccountDriver.lastToast().contains("已经评价过了"));
        assertFalse(again.isFinishing());
    }

    /** Picks the first rating tag on the summary and confirms; returns its text. */
    private static String rateWithFirstTag(LiveEndActivity end) {
        TagFlowLayout tags = end.findViewById(R.id.autoFlowLayout);
        awaitClock(() -> tags.getChildCount() > 0);
        String label = texts(tags.getChildAt(0)).trim();
        tags.getChildAt(0).performClick();
        click(end, R.id.tv_confirm);
        return label;
    }

    private class FarSide implements RtmCallEventListener {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
            farSide.add("accepted");
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
            farSide.add("refused");
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
            ringing = remoteInvitation;
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
            farSide.add("canceled");
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        }
    }
}
