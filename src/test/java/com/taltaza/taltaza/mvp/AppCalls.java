package com.taltaza.taltaza.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.taltaza.backend.BackendServer;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.enums.UserRegTypeEnum;
import com.taltaza.taltaza.mvp.present.login_present.LoginPresenter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.subsciber.BaseSubscriber;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.CommPresenter;
import unnamed.RequstCallBack;

/** What the tests of this package share: callbacks as the screens pass them, and logging in as the app does. */
final class AppCalls {
    private static final AtomicInteger PHONES = new AtomicInteger(new Random().nextInt(80_000_000));

    private AppCalls() {
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        return String.format("135%08d", PHONES.getAndIncrement());
    }

    /** A SimpleCallBack keeping what the request answered (subclass it anonymously so T is known). */
    abstract static class Got<T> extends SimpleCallBack<T> {
        T value;
        ApiException error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
            done = true;
        }

        boolean done() {
            return done;
        }
    }

    /** The same for the presenter methods that take a ProgressDialogCallBack (no dialog here). */
    abstract static class GotDialog<T> extends ProgressDialogCallBack<T> {
        T value;
        ApiException error;
        boolean done;

        GotDialog() {
            super(null);
        }

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            super.onError(e);
            error = e;
            done = true;
        }

        boolean done() {
            return done;
        }
    }

    /** A RequstCallBack that subscribes to the request as the screens do and keeps the envelope. */
    static final class Sent<T> implements RequstCallBack {
        ApiResult<T> result;
        ApiException error;

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void onRequest(int what, io.reactivex.Observable observable) {
            observable.subscribe(new BaseSubscriber<ApiResult<T>>() {
                @Override
                public void onNext(ApiResult<T> r) {
                    result = r;
                }

                @Override
                public void onError(ApiException e) {
                    error = e;
                }
            });
        }

        boolean done() {
            return result != null || error != null;
        }

        /** Waits for the envelope (a transport failure fails the test). */
        ApiResult<T> await() {
            waitFor(this::done);
            if (error != null) fail("request failed: " + error.getCode() + " " + error.getMessage());
            return result;
        }
    }

    /**
     * Logs a new account in as LoginActivity does with an SMS code (getCode type 2, then
     * LoginPresenter.login, which signs an unknown phone up) and stores the session.
     */
    static UserInfoVo loginNewUser(BackendServer backend) {
        String phone = newPhone();
        Sent<Object> code = new Sent<>();
        new CommPresenter().requestGetCode(1, phone, 2, code);
        assertEquals(0, code.await().getCode());
        Sent<UserInfoVo> login = new Sent<>();
        new LoginPresenter().login(1, phone, backend.lastSmsCode(phone), null, UserRegTypeEnum.PHONE.getValue(), login);
        ApiResult<UserInfoVo> r = login.await();
        assertEquals(r.getMsg(), 0, r.getCode());
        useSession(r.getData());
        return r.getData();
    }

    /** Stores a login the way LoginActivity.spUserInfo does (the requests then go as this user). */
    static void useSession(UserInfoVo vo) {
        AccountDriver.keep(vo);
    }

    /** True once a toast showing text was shown (ToastUtils puts it into the toast's message view). */
    static boolean toastShown(String text) {
        if (ShadowToast.showedToast(text)) return true;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = t.getView();
            TextView tv = v == null ? null : v.findViewById(android.R.id.message);
            if (tv != null && text.equals(tv.getText().toString())) return true;
        }
        return false;
    }

    /** As BackendTest.await: idles the main looper until done holds, at most 10 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
