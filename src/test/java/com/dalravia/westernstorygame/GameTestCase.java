/*
 * Base for the game tests. Before each test it clears the log, adds an accelerometer to the shadow
 * SensorManager and binds a PlayBillingService for the Play store's billing component. Only then
 * does it start GameActivity and run the main looper, so the activity finds the sensor and the
 * service while it starts. Tests then read what the engine and services heard through the log
 * helpers, which match lines by prefix.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts GameActivity as the program does, on a device with an accelerometer and with Google
 * Play's billing service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    /**
     * Subclasses use it to add products, set paying and read back purchases.
     */
    protected PlayBillingService play;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() {
        ShadowLog.clear();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        play = new PlayBillingService(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        // setup() runs create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a line starting with text was logged under tag. */
    protected static boolean logged(String tag, String text) {
        // For example "sign(" matches any sign call, and a tag with no lines gives false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits, running the main thread, until the engine has heard a call starting with call. */
    protected static void awaitEngine(String call) {
        awaitLog("wwm", call);
    }

    protected static void awaitLog(String tag, String text) {
        // Waits at most five seconds of wall time, and on timeout the failure lists every line
        // under the tag.
        long end = System.currentTimeMillis() + 5000;
        while (!logged(tag, text)) {
            if (System.currentTimeMillis() > end) {
                fail("not logged under " + tag + ": " + text + " in " + ShadowLog.getLogsForTag(tag));
            }
            // Runs main-thread work that other threads have posted, then sleeps 5 ms to let them
            // go on. An interrupt is only logged and the wait continues.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Log.w("test", e);
            }
        }
    }
}
