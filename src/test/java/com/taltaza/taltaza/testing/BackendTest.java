package com.taltaza.taltaza.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.blankj.utilcode.util.SPUtils;
import com.taltaza.backend.BackendServer;
import java.util.function.BooleanSupplier;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Base of the tests that run the app against the backend stand-in: the server starts before the
 * first test of the sandbox, so the app reads its address from the base URL setting when the
 * application is created.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = BackendServer.start();
            System.setProperty("taltaza.base.url", backend.baseUrl());
        }
    }

    /**
     * Robolectric starts no service for bindService: bind the manifest's MQTT service the way the
     * system would, so the app's MQTT client reaches the broker.
     */
    @Before
    public void bindMqttService() {
        // SPUtils keeps its SharedPreferences across the tests of a class: start each one signed out
        SPUtils.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /** Runs the main looper until done holds (requests answer on other threads), at most 10 s. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
