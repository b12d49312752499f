package com.taltaza.taltaza.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import me.yokeyword.fragmentation.SupportActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaseMainFragmentTest {

    public static class Tab extends BaseMainFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, new Tab());
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse("a press after the interval only warns again", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
