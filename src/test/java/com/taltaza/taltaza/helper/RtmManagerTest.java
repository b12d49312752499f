package com.taltaza.taltaza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.taltaza.backend.User;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.live.LiveActivity;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.bean.common.LiveModel;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.enums.LiveTypeEnum;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.testing.SignIn;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.LocalRtmNetwork;
import io.agora.rtm.RtmClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** RtmManager (created by BaseApplication) on call invitations from another user. */
public class RtmManagerTest extends BackendTest {

    @Test
    public void incomingVideoInvitationOpensCallScreenWithCaller() throws Exception {
        LocalRtmNetwork.reset();
        UserInfoVo anchor = SignIn.demoUser("13900000001");
        User caller = backend.userByPhone("13900000007");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> LocalRtmNetwork.isOnline(anchor.getBizId()));
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(BaseApplication.getInstance().getRtmManager().getRtmClient());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what MainActivity started itself
        }

        // The caller's LiveActivity.sendCallInvitation: the callee's id is the channel, other* is the caller.
        RtmClient peer = RtmClient.createInstance(app, "app-id", new AccountDriver.QuietListener());
        peer.login(null, caller.bizId, null);
        LiveModel model = new LiveModel();
        model.setLiveType(LiveTypeEnum.VIDEO.getCode());
        model.setMChannelName(anchor.getBizId());
        model.setOtherUserId(caller.userId);
        model.setOtherNickname(caller.nickname);
        model.setOtherAvatar(caller.avatar);
        LocalInvitation invitation = peer.getRtmCallManager().createLocalInvitation(anchor.getBizId());
        invitation.setChannelId(anchor.getBizId());
        invitation.setContent(JSON.toJSONString(model));
        peer.getRtmCallManager().sendLocalInvitation(invitation, null);

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        LiveModel shown = (LiveModel) started[0].getSerializableExtra("liveModel");
        assertEquals(caller.userId, shown.getOtherUserId());
        assertEquals(caller.nickname, shown.getOtherNickname());
        assertEquals(LiveTypeEnum.VIDEO.getCode(), shown.getLiveType());
    }
}
