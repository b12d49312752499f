package com.taltaza.taltaza.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.taltaza.backend.Store;
import com.taltaza.backend.User;
import com.blankj.utilcode.util.SPUtils;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity;
import com.taltaza.taltaza.bean.user.UserWalletVo;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.mvp.AppCalls.Got;
import com.taltaza.taltaza.mvp.AppCalls.Sent;
import com.taltaza.taltaza.mvp.present.SystemPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserFundPresenter;
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter;
import com.taltaza.taltaza.testing.BackendTest;
import com.taltaza.taltaza.utils.ResultChecker;
import com.zhouyou.http.model.ApiResult;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import unnamed.SharePresenter;

/** The app's network layer (presenters, ResultChecker, RequestInterceptor) against the backend stand-in. */
public class NetworkLayerTest extends BackendTest {

    /** SPUtils keeps its preferences across tests: each test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        SPUtils.getInstance().clear();
    }

    /** BasePresenter.post: SystemPresenter.reportUser as DialogLiveReport calls it reaches api/system/reportUser with its fields. */
    @Test
    public void postSendsItsFieldsToItsPath() {
        UserInfoVo target = AppCalls.loginNewUser(backend);
        UserInfoVo me = AppCalls.loginNewUser(backend);

        Got<Object> report = new Got<Object>() {};
        new SystemPresenter().reportUser("诈骗广告", target.getUserId(), 2, report);
        await(report::done);

        assertNull(report.error);
        Store s = backend.store();
        synchronized (s) {
            Store.Report r = s.reports.get(s.reports.size() - 1);
            assertEquals(me.getUserId(), r.reporterId);
            assertEquals(target.getUserId(), r.targetUserId);
            assertEquals(2, r.reportType);
            assertEquals("诈骗广告", r.content);
        }
    }

    /** BasePresenter.request (Retrofit on ApiService): UserPresenter.insertPhotoWall sends its list as data. */
    @Test
    public void retrofitCallSendsItsBodyToItsPath() {
        UserInfoVo me = AppCalls.loginNewUser(backend);
        UserPhotoWallEntity photo = new UserPhotoWallEntity();
        photo.setUrl(backend.baseUrl() + "files/wall/1.png");
        photo.setModeType(3);
        photo.setMediaType(1);
        ArrayList<UserPhotoWallEntity> list = new ArrayList<>();
        list.add(photo);

        Sent<Object> sent = new Sent<>();
        new UserPresenter().insertPhotoWall(1, list, sent);

        assertEquals(0, sent.await().getCode());
        synchronized (backend.store()) {
            User u = backend.store().user(me.getUserId());
            User.Media m = u.media.get(u.media.size() - 1);
            assertEquals(photo.getUrl(), m.url);
            assertEquals(3, m.modeType);
        }
    }

    /** RequestInterceptor: the token stored at login identifies the caller (the server reads no user from the body). */
    @Test
    public void storedLoginTokenGoesWithTheRequest() {
        UserInfoVo me = AppCalls.loginNewUser(backend);
        backend.grantDiamonds(me.getUserId(), 77);

        Got<UserWalletVo> wallet = new Got<UserWalletVo>() {};
        new UserFundPresenter().getUserWallet(wallet);
        await(wallet::done);

        assertNull(wallet.error);
        assertEquals(77, wallet.value.getDiamond());
    }

    /** ResultChecker: 10013 (login expired) signs the user out and opens the login screen. */
    @Test
    public void loginExpiredGoesBackToLogin() {
        AppCalls.loginNewUser(backend);
        Store s = backend.store();
        Clock was = s.clock();
        ApiResult<Object> r;
        synchronized (s) {
            s.setClock(Clock.offset(was, Duration.ofDays(31)));
        }
        try {
            Sent<Object> info = new Sent<>();
            new SharePresenter().getUserShareInfo(1, info);
            r = info.await();
        } finally {
            synchronized (s) {
                s.setClock(was);
            }
        }

        assertEquals(10013, r.getCode());
        assertFalse(ResultChecker.check(r.getCode(), r.getMsg()));
        await(() -> !PreferenceHelper.INSTANCE.isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.taltaza.taltaza.activity.login.LoginActivity", next.getComponent().getClassName());
    }

    /** ResultChecker: any other failing code shows the server's message and keeps the login. */
    @Test
    public void failingCodeShowsItsMessage() {
        UserInfoVo me = AppCalls.loginNewUser(backend);

        Sent<Object> bind = new Sent<>();
        new UserPresenter().bindCode(1, me.getSysCode(), bind);
        ApiResult<Object> r = bind.await();

        assertEquals(40001, r.getCode());
        assertFalse(ResultChecker.check(r.getCode(), r.getMsg()));
        await(() -> AppCalls.toastShown(r.getMsg()));
        assertTrue(PreferenceHelper.INSTANCE.isLogin());
    }
}
