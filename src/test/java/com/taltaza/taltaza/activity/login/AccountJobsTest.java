package com.taltaza.taltaza.activity.login;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.lastToast;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static com.taltaza.taltaza.activity.login.AccountDriver.open;
import static com.taltaza.taltaza.activity.login.AccountDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.taltaza.backend.User;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.config.SpConfig;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.testing.BackendTest;
import io.agora.rtm.LocalRtmNetwork;
import java.io.Serializable;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The account screens: jobs 3-11 (../shared/notes/jobs.md §2.5), each from its own button. */
public class AccountJobsTest extends BackendTest {
    private static final String PWD = "abc12345";

    @Before
    public void freshDevice() {
        AccountDriver.freshDevice();
    }

    @After
    public void clearDeviceAccounts() {
        AccountDriver.endMqttOfThisProcess();
        System.clearProperty("jverify.phone");
        System.clearProperty("umeng.weixin.installed");
        System.clearProperty("umeng.weixin.unionid");
        System.clearProperty("umeng.weixin.access_token");
    }

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private User user(String phone) {
        return backend.userByPhone(phone);
    }

    /** The app logged in as this backend user: IM and RTM sessions are theirs. */
    private void assertOnline(User u) {
        assertEquals(u.bizId, EMClient.getInstance().getCurrentUser());
        assertTrue("RTM logged in", LocalRtmNetwork.isOnline(u.bizId));
    }

    /** A new account goes on to the second sign-up step with its login answer. */
    private void assertSecondStepFor(User u) {
        Intent next = awaitStarted(RegisterSecondActivity.class);
        UserInfoVo vo = (UserInfoVo) next.getSerializableExtra("UserInfoVo");
        assertEquals(u.userId, vo.getUserId());
        assertOnline(u);
    }

    @Test
    public void oneKeyLoginWithTheCarrierNumber() {
        String phone = newPhone();
        System.setProperty("jverify.phone", phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = loginScreen();

        click(login, R.id.radio_one_key_login);
        click(login, R.id.rel_login_one_key);

        awaitClock(() -> user(phone) != null || !lastToast().isEmpty());
        assertNotNull("signed in by the carrier number; toast: " + lastToast(), user(phone));
        assertSecondStepFor(user(phone));
    }

    /** The login screen on its SMS-code tab, a code requested for phone. */
    private LoginActivity smsCodeSent(String phone) {
        LoginActivity login = loginScreen();
        click(login, R.id.radio_validator);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null && !login.findViewById(R.id.tv_get_validator).isEnabled());
        return login;
    }

    /** A code asked for on the register screen leaves the login screen's code button usable again. */
    @Test
    public void loginCodeButtonComesBackWhenRegisterAsksForACode() {
        LoginActivity login = smsCodeSent(newPhone());
        click(login, R.id.tv_account_register);
        RegisterActivity register = open(RegisterActivity.class, awaitStarted(RegisterActivity.class));
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null && !register.findViewById(R.id.tv_get_validator).isEnabled());
        TextView button = login.findViewById(R.id.tv_get_validator);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void smsCodeLogin() {
        String phone = newPhone();
        LoginActivity login = smsCodeSent(phone);

        type(login, R.id.et_validator, backend.lastSmsCode(phone));
        click(login, R.id.tv_login);

        assertSecondStepFor(awaitUser(phone));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = newPhone();
        LoginActivity login = smsCodeSent(phone);
        String wrong = backend.lastSmsCode(phone).equals("000000") ? "111111" : "000000";

        type(login, R.id.et_validator, wrong);
        click(login, R.id.tv_login);
        awaitClock(() -> !lastToast().isEmpty());

        assertEquals("验证码不正确", lastToast());
        assertNull("nobody signed up", user(phone));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginKeepsTheSession() {
        String phone = "13900000002"; // a seeded anchor (backend Seed: password taltaza123)
        LoginActivity login = loginScreen();
        click(login, R.id.radio_pwd);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pwd, "taltaza123");
        click(login, R.id.tv_login);

        User u = user(phone);
        awaitClock(() -> PreferenceHelper.INSTANCE.isLogin());
        assertEquals(u.userId, PreferenceHelper.INSTANCE.userId());
        assertEquals(u.bizId, PreferenceHelper.INSTANCE.bizId());
        assertFalse(SPUtils.getInstance().getString(SpConfig.LOGING_TOKEN).isEmpty());
        assertOnline(u);
        awaitClock(login::isFinishing);
    }

    @Test
    public void weChatLoginOfANewUserAsksForAPhone() {
        String unionid = "wx" + UUID.randomUUID();
        System.setProperty("umeng.weixin.installed", "true");
        System.setProperty("umeng.weixin.unionid", unionid);
        System.setProperty("umeng.weixin.access_token", "wx-token");
        LoginActivity login = loginScreen();

        click(login, R.id.tv_wechat_login);

        Intent next = awaitStarted(RegisterWxThirdActivity.class);
        assertEquals(unionid, next.getStringExtra("openId"));
        assertEquals("wx-token", next.getStringExtra("accessToken"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerThenLoggedInAtOnce() {
        String phone = newPhone();
        LoginActivity login = loginScreen();
        click(login, R.id.tv_account_register);
        RegisterActivity register = open(RegisterActivity.class, awaitStarted(RegisterActivity.class));
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null);

        type(register, R.id.et_validator, backend.lastSmsCode(phone));
        type(register, R.id.et_pwd, PWD);
        click(register, R.id.tv_confirm);

        awaitStarted(ChoseGenderActivity.class);
        User u = user(phone);
        assertTrue(u.passwordHash != null);
        assertEquals(u.userId, PreferenceHelper.INSTANCE.userId());
        assertOnline(u);
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetForgottenPassword() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, PWD);
        LoginActivity login = loginScreen();
        click(login, R.id.radio_pwd);
        click(login, R.id.tv_forget_password);
        RegisterActivity reset = open(RegisterActivity.class, awaitStarted(RegisterActivity.class));
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.title_name)).getText().toString());
        type(reset, R.id.et_phone, phone);
        click(reset, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null);

        type(reset, R.id.et_validator, backend.lastSmsCode(phone));
        type(reset, R.id.et_pwd, "newpass99");
        click(reset, R.id.tv_confirm);

        awaitClock(reset::isFinishing);
        synchronized (backend.store()) {
            assertTrue(backend.store().checkPassword(user(phone), "newpass99"));
        }
    }

    @Test
    public void bindAPhoneToTheWeChatAccount() {
        String unionid = "wx" + UUID.randomUUID();
        String phone = newPhone();
        UserInfoVo wx = new UserInfoVo();
        wx.setRegister("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterWxThirdActivity.class)
                .putExtra("UserInfoVo", (Serializable) wx).putExtra("openId", unionid).putExtra("accessToken", "wx-token");
        RegisterWxThirdActivity bind = open(RegisterWxThirdActivity.class, intent);
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.tv_get_validator);
        awaitClock(() -> backend.lastSmsCode(phone) != null);

        type(bind, R.id.et_validator, backend.lastSmsCode(phone));
        click(bind, R.id.tv_confirm);

        User u = awaitUser(phone);
        assertEquals(unionid, u.unionid);
        assertSecondStepFor(u);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void genderAndBirthdayAfterSignUp() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, PWD);
        AccountDriver.keep(AccountDriver.login(phone, PWD));
        ChoseGenderActivity chose = Robolectric.buildActivity(ChoseGenderActivity.class).setup().get();

        click(chose, R.id.rb_boy);
        click(chose, R.id.tv_border);
        click(chose, R.id.tv_finish);
        assertEquals("2000-01-01", ((TextView) chose.findViewById(R.id.tv_border)).getText().toString());
        click(chose, R.id.tv_join_app);

        awaitClock(chose::isFinishing);
        User u = user(phone);
        assertEquals(Integer.valueOf(1), u.gender);
        assertEquals("2000-01-01 00:00:00", u.birthday);
    }

    @Test
    public void secondRegistrationStep() {
        String phone = newPhone();
        AccountDriver.register(backend, phone, PWD);
        UserInfoVo vo = AccountDriver.login(phone, PWD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class)
                .putExtra("anchorType", 0).putExtra("UserInfoVo", (Serializable) vo);
        RegisterSecondActivity second = open(RegisterSecondActivity.class, intent);

        type(second, R.id.et_nickname, "小鹿");
        click(second, R.id.rb_girl);
        click(second, R.id.tv_confirm);

        awaitClock(second::isFinishing);
        User u = user(phone);
        assertEquals("小鹿", u.nickname);
        assertEquals(Integer.valueOf(0), u.gender);
        assertEquals(vo.getUserId(), PreferenceHelper.INSTANCE.userId());
        assertEquals(vo.getLoginToken(), SPUtils.getInstance().getString(SpConfig.LOGING_TOKEN));
    }

    private User awaitUser(String phone) {
        awaitClock(() -> user(phone) != null);
        return user(phone);
    }
}
