package com.taltaza.taltaza.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltaza.taltaza.activity.main.MainActivity;
import com.taltaza.taltaza.testing.BackendTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseMainFragmentTest extends BackendTest {

    @Test
    public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse("a press after the interval only warns again", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
