package com.taltaza.taltaza.activity.live;

import static com.taltaza.taltaza.activity.login.AccountDriver.awaitClock;
import static com.taltaza.taltaza.activity.login.AccountDriver.awaitStarted;
import static com.taltaza.taltaza.activity.login.AccountDriver.click;
import static com.taltaza.taltaza.activity.login.AccountDriver.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.faceunity.FURenderer;
import com.hyphenate.chat.LocalImServer;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.login.AccountDriver;
import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.bean.common.UserInfoVo;
import com.taltaza.taltaza.testing.BackendTest;
import io.agora.rtm.LocalRtmNetwork;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Beauty settings: job 53 (../shared/notes/jobs.md §2.5), from Mine as a signed-in anchor. */
public class BeautyJobsTest extends BackendTest {
    /** The clock of RxView's throttleFirst (computation scheduler), moved instead of waiting. */
    private final TestScheduler rxClock = new TestScheduler();

    @Before
    public void signedInAnchor() {
        LocalImServer.reset();
        LocalRtmNetwork.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void endProcess() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AccountDriver.endMqttOfThisProcess();
    }

    private static SeekBar firstSeekBar(View root) {
        if (root instanceof SeekBar) return (SeekBar) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SeekBar s = firstSeekBar(((ViewGroup) root).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** Mine → beauty care, as the user taps it; the screen's controller so it can be closed. */
    private ActivityController<SetBeautyInfoActivity> openCare(View care) {
        rxClock.advanceTimeBy(3, TimeUnit.SECONDS);
        care.performClick();
        Intent i = awaitStarted(SetBeautyInfoActivity.class);
        return Robolectric.buildActivity(SetBeautyInfoActivity.class, i).setup();
    }

    /** Job 53: the blur level set on the beauty screen is still shown after closing and reopening it. */
    @Test
    public void job53_beautyLevelIsKeptAfterReopening() throws Exception {
        String phone = newPhone();
        AccountDriver.register(backend, phone, "abc12345");
        backend.store().approveAnchor(backend.userByPhone(phone).userId);
        UserInfoVo vo = AccountDriver.login(phone, "abc12345");
        AccountDriver.keep(vo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_tab_mine);
        View care = main.findViewById(R.id.rel_care);
        awaitClock(() -> care.getVisibility() == View.VISIBLE);

        ActivityController<SetBeautyInfoActivity> first = openCare(care);
        SeekBar blur = firstSeekBar(first.get().findViewById(R.id.fu_beauty_control));
        int level = blur.getProgress() == 15 ? 85 : 15;
        blur.setProgress(level);
        click(first.get(), R.id.title_left_view);
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<SetBeautyInfoActivity> again = openCare(care);
        assertEquals(level, firstSeekBar(again.get().findViewById(R.id.fu_beauty_control)).getProgress());
        java.lang.reflect.Field f = SetBeautyInfoActivity.class.getDeclaredField("fuRenderer");
        f.setAccessible(true);
        assertEquals(level / 100f, ((FURenderer) f.get(again.get())).beautyLevels()[0], 1e-4);
    }
}
