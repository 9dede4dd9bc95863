package com.dalravia.westernstorygame;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric with the Log on stdout, presses back and ends it:
 * mvn -q test -Dtest=StartGame (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws InterruptedException {
        // Log lines go to stdout, to be read by hand.
        ShadowLog.stream = System.out;
        // Billing is bound as in GameTestCase, but no accelerometer is added here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"),
                new PlayBillingService(RuntimeEnvironment.getApplication()));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class)
                .create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        game.get().onBackPressed();
        Thread.sleep(500); // the engine hears back() on the GL thread
        game.pause().stop().destroy();
        // Runs the work that shutdown posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
