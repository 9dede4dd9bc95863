/*
 * Checks GameActivity's start and end as GameTestCase sets them up. Starting must put the engine's
 * surface first in the content view and give the engine the APK path. It must also turn on Google
 * Play billing, connect Tapjoy, start a Flurry session, register the sensor listener and resume
 * the engine. Ending must pause the engine and Tapjoy, drop the listener, end the session, clear
 * the billing helper, unbind services and kill the process. Back reaches the engine without
 * finishing the activity, and quit finishes it only after the engine hears destroy().
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import gambit.GambitActivity;
import gambit.GambitSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.torletor.integrations.BaseIntegration;
import org.torletor.integrations.BillingIntegration;

public class GameActivityTest extends GameTestCase {

    @Test
    public void startAndLifecycleReachEngineAndServices() {
        // The tag matters here because awaitEngine reads lines under "wwm", so every engine check
        // in these tests depends on it.
        assertEquals("wwm", GambitSettings.TAG);
        assertEquals("YOUR_FLURRY_ID", GambitSettings.flurryId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(BaseIntegration.getSurface(), content.getChildAt(0));
        awaitEngine("setAPKPath(");
        assertTrue(BillingIntegration.isBillingEnabled);
        assertEquals(BillingIntegration.BillingProvider.GOOGLEPLAY, BillingIntegration.BillingServiceProvider);
        assertTrue(logged("TapjoyConnect", "connected as YOUR_TAPJOY_ID"));
        assertFalse(GambitActivity.getOpenUDID().isEmpty());
        assertTrue(logged("FlurryAgent", "session started for YOUR_FLURRY_ID"));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(activity.mSensorListener));
        awaitEngine("resume()");
        assertTrue(logged("TapjoyConnect", "app resumed"));

        // ShadowProcess records the kill asked for at destroy rather than ending the test JVM, so
        // wasKilled can still be read afterwards.
        controller.pause().stop().destroy();
        awaitEngine("pause()");
        assertTrue(logged("TapjoyConnect", "app paused"));
        assertFalse(shadowOf(sensors).hasListener(activity.mSensorListener));
        assertTrue(logged("FlurryAgent", "session ended"));
        assertNull(BillingIntegration.mHelper);
        assertFalse(shadowOf(activity.getApplication()).getUnboundServiceConnections().isEmpty());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backGoesToEngineAndQuitEndsIt() {
        activity.onBackPressed();
        awaitEngine("back()");
        assertFalse(activity.isFinishing());

        GambitActivity.quit();
        awaitEngine("destroy()");
        assertTrue(activity.isFinishing());
    }
}
