package com.taltaza.taltaza.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.bean.user.FollowerTypeBean;
import com.taltaza.taltaza.enums.UserRegTypeEnum;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.mvp.AppCalls.Got;
import com.taltaza.taltaza.mvp.AppCalls.GotDialog;
import com.taltaza.taltaza.mvp.AppCalls.Sent;
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter;
import com.taltaza.taltaza.mvp.present.login_present.RegisterPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.utils.ResultChecker;
import com.zhouyou.http.model.ApiResult;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import unnamed.CommPresenter;

/** Accounts and follows through the app's presenters, as the login, register and follow screens call them. */
public class AccountAndSocialTest extends BackendTest {

    /** SPUtils keeps its preferences across tests: each test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        SPUtils.getInstance().clear();
    }

    /** RegisterActivity: SMS code (type 0), register, then log in with the new phone and password. */
    @Test
    public void registerThenLogIn() {
        String phone = AppCalls.newPhone();
        Sent<Object> code = new Sent<>();
        new CommPresenter().requestGetCode(1, phone, 0, code);
        assertTrue(ResultChecker.check(code.await().getCode(), null));

        Sent<UserInfoVo> reg = new Sent<>();
        new RegisterPresenter().register(1, phone, backend.lastSmsCode(phone), "abc12345", 1, reg);
        ApiResult<UserInfoVo> registered = reg.await();
        assertTrue(registered.getMsg(), ResultChecker.check(registered.getCode(), registered.getMsg()));

        Sent<UserInfoVo> login = new Sent<>();
        new LoginPresenter().loginWithPhone(1, phone, null, "abc12345", UserRegTypeEnum.PHONE.getValue(), login);
        ApiResult<UserInfoVo> r = login.await();
        assertTrue(r.getMsg(), ResultChecker.check(r.getCode(), r.getMsg()));
        assertEquals(registered.getData().getUserId(), r.getData().getUserId());
        assertNotNull(r.getData().getLoginToken());
    }

    /** LikeViewUtils follows with UserPresenter.followUser; LikeListActivity then lists the user followed. */
    @Test
    public void followedUserShowsInTheFollowList() {
        UserInfoVo anchor = AppCalls.loginNewUser(backend);
        AppCalls.loginNewUser(backend);

        Got<FollowerTypeBean> follow = new Got<FollowerTypeBean>() {};
        new UserPresenter().followUser(anchor.getUserId(), follow);
        await(follow::done);
        assertNull(follow.error);
        assertEquals(1, follow.value.getType());

        GotDialog<ArrayList<UserInfoVo>> list = new GotDialog<ArrayList<UserInfoVo>>() {};
        new UserPresenter().getInterestingList(0, 1, list);
        await(list::done);
        assertNull(list.error);
        assertEquals(1, list.value.size());
        assertEquals(anchor.getUserId(), list.value.get(0).getUserId());
    }

    /** LoginActivity: a wrong SMS code is refused, its message shown, nobody logged in. */
    @Test
    public void wrongSmsCodeIsRefusedWithItsMessage() {
        String phone = AppCalls.newPhone();
        Sent<Object> code = new Sent<>();
        new CommPresenter().requestGetCode(1, phone, 2, code);
        assertEquals(0, code.await().getCode());
        String wrong = backend.lastSmsCode(phone).equals("000000") ? "111111" : "000000";

        Sent<UserInfoVo> login = new Sent<>();
        new LoginPresenter().login(1, phone, wrong, null, UserRegTypeEnum.PHONE.getValue(), login);
        ApiResult<UserInfoVo> r = login.await();

        assertEquals(10002, r.getCode());
        assertFalse(ResultChecker.check(r.getCode(), r.getMsg()));
        await(() -> AppCalls.toastShown("验证码不正确"));
        assertFalse(PreferenceHelper.INSTANCE.isLogin());
        assertNull(backend.userByPhone(phone));
    }
}
