package com.taltaza.taltaza.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.blankj.utilcode.util.SPUtils;
import com.taltaza.taltaza.bean.anchor.OneToOneBean;
import com.taltaza.taltaza.bean.common.CheckChatMSMVo;
import com.taltaza.taltaza.bean.common.LiveModel;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.bean.gift.UserSendGiftBean;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.bean.user.DiamondPayVo;
import com.taltaza.taltaza.bean.user.DiamondVo;
import com.taltaza.taltaza.bean.user.UserWalletVo;
import com.taltaza.taltaza.enums.PayTypeEnum;
import com.taltaza.taltaza.enums.ResourceTypeEnum;
import com.taltaza.taltaza.enums.UserFundModeEnum;
import com.taltaza.taltaza.mvp.AppCalls.Got;
import com.taltaza.taltaza.mvp.AppCalls.GotDialog;
import com.taltaza.taltaza.mvp.AppCalls.Sent;
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.utils.ResultChecker;
import com.taltaza.taltaza.utils.UserWatchAnchorUtils;
import com.zhouyou.http.model.ApiResult;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import unnamed.CommPresenter;
import unnamed.PayHelper;

/** The money rules of the backend stand-in, reached through the app's presenters as its screens call them. */
public class MoneyRulesTest extends BackendTest {

    /** SPUtils keeps its preferences across tests: each test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        SPUtils.getInstance().clear();
    }

    /** ChatFragment's gift: GiftPresenter.sendGift takes value x num diamonds from the sender and credits the anchor. */
    @Test
    public void giftMovesDiamondsFromSenderToAnchor() {
        UserInfoVo anchor = AppCalls.loginNewUser(backend);
        backend.store().approveAnchor(anchor.getUserId());
        UserInfoVo sender = AppCalls.loginNewUser(backend);
        backend.grantDiamonds(sender.getUserId(), 500);
        Sent<List<SysDictEntity>> gifts = new Sent<>();
        new CommPresenter().getConfigList(1, "GIFT_TYPE", gifts);
        SysDictEntity heart = null;
        for (SysDictEntity g : gifts.await().getData()) if (g.getName().equals("爱心")) heart = g;

        Got<UserSendGiftBean> sent = new Got<UserSendGiftBean>() {};
        new GiftPresenter().sendGift(heart.getId(), 2, anchor.getUserId(), 0, sent);
        await(sent::done);

        assertNull(sent.error);
        int cost = 2 * Integer.parseInt(heart.getValue());
        assertEquals(500 - cost, sent.value.getLimitDiamond());
        AppCalls.useSession(anchor);
        assertEquals(cost, wallet().getUserFund());
    }

    /** A 1:1 video call: the open check opens LiveActivity, and a billing tick charges the caller one minute for the anchor. */
    @Test
    public void callMinuteBillsTheCaller() {
        UserInfoVo anchor = AppCalls.loginNewUser(backend);
        backend.store().approveAnchor(anchor.getUserId());
        UserInfoVo caller = AppCalls.loginNewUser(backend);
        backend.grantDiamonds(caller.getUserId(), 300);
        LiveModel model = new LiveModel();
        model.setOtherUserId(anchor.getUserId());
        model.setLiveType(0);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();

        UserWatchAnchorUtils.Companion.getInstance().oneToOneVideoOpenForWatcher(profile, () -> null, model);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.taltaza.taltaza.activity.live.LiveActivity", call.getComponent().getClassName());

        Sent<OneToOneBean> tick = new Sent<>();
        new UserPresenter().oneToOneUpdate(anchor.getUserId(), caller.getUserId(), tick);
        ApiResult<OneToOneBean> r = tick.await();

        assertTrue(r.getMsg(), ResultChecker.check(r.getCode(), r.getMsg()));
        int price = r.getData().getTargetVideoChatPrice();
        assertEquals(1, r.getData().getConsumeMinutes());
        assertEquals(300 - price, wallet().getDiamond());
        AppCalls.useSession(anchor);
        assertEquals(price, wallet().getUserFund());
    }

    /** CommPresenter.checkChatMSG: five free messages a day to one user, then remainingCount -1 (VIP required). */
    @Test
    public void freeMessageQuotaRunsOutIntoVipRequired() {
        UserInfoVo other = AppCalls.loginNewUser(backend);
        AppCalls.loginNewUser(backend);

        for (int left = 4; left >= 0; left--) {
            Got<CheckChatMSMVo> check = new Got<CheckChatMSMVo>() {};
            new CommPresenter().checkChatMSG("你好呀", ResourceTypeEnum.TEXT.getValue(), other.getUserId(), check);
            await(check::done);
            assertNull(check.error);
            assertEquals("你好呀", check.value.getMsg());
            assertEquals(left, (int) check.value.getRemainingCount());
        }
        Got<CheckChatMSMVo> over = new Got<CheckChatMSMVo>() {};
        new CommPresenter().checkChatMSG("你好呀", ResourceTypeEnum.TEXT.getValue(), other.getUserId(), over);
        await(over::done);

        assertNull(over.error);
        assertEquals(-1, (int) over.value.getRemainingCount());
    }

    /** MyWalletActivity's recharge: PayHelper places the order, which credits nothing until it is paid. */
    @Test
    public void unpaidOrderCreditsNothing() {
        UserInfoVo me = AppCalls.loginNewUser(backend);
        GotDialog<DiamondVo> info = new GotDialog<DiamondVo>() {};
        new UserFundPresenter().getDiamondInfo(info);
        await(info::done);
        DiamondPayVo pack = info.value.getDiamondPayList().get(0);
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        int payType = PayTypeEnum.ALI_PAY.getCode();

        PayHelper.pay(wallet, null, payType, PayHelper.buildPayParams(pack.getId(), payType,
                UserFundModeEnum.BUY_DIAMOND_PAY.getCode(), pack.getPrice(), String.valueOf(pack.getDiamond())));
        await(() -> !backend.orderIds(me.getUserId()).isEmpty());

        String order = backend.orderIds(me.getUserId()).get(0);
        assertFalse(backend.isOrderPaid(order));
        assertEquals(0, wallet().getDiamond());
        backend.markOrderPaid(order);
        assertEquals(pack.getDiamond(), wallet().getDiamond());
    }

    /** The signed-in user's wallet as MyWalletActivity reads it. */
    private static UserWalletVo wallet() {
        Got<UserWalletVo> wallet = new Got<UserWalletVo>() {};
        new UserFundPresenter().getUserWallet(wallet);
        await(wallet::done);
        assertNull(wallet.error);
        return wallet.value;
    }
}
