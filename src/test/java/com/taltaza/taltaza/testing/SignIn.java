package com.taltaza.taltaza.testing;

import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.db.cache.UserCacheManager;
import com.taltaza.taltaza.enums.UserRegTypeEnum;
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter;
import com.zhouyou.http.model.ApiResult;
import java.util.concurrent.atomic.AtomicReference;

/** Signing in as the app does, for tests that need a signed-in user. */
public final class SignIn {
    /** Password of the backend stand-in's demo accounts (phones 13900000001...). */
    public static final String DEMO_PASSWORD = "taltaza123";

    private SignIn() {
    }

    /**
     * Password login of a demo account through the login presenter, then the session stored as
     * LoginActivity.spUserInfo stores it. Starting MainActivity afterwards logs in to IM and RTM.
     */
    @SuppressWarnings("unchecked")
    public static UserInfoVo demoUser(String phone) {
        AtomicReference<UserInfoVo> vo = new AtomicReference<>();
        new LoginPresenter().login(1, phone, null, DEMO_PASSWORD, UserRegTypeEnum.PHONE.getValue(),
                (what, call) -> call.subscribe(r -> vo.set(((ApiResult<UserInfoVo>) r).getData())));
        BackendTest.await(() -> vo.get() != null);
        UserInfoVo v = vo.get();
        UserCacheManager.save(v.getBizId(), v.getNickname(), v.getAvatar(), v.getUserId());
        com.taltaza.taltaza.activity.login.AccountDriver.keep(v);
        return v;
    }
}
