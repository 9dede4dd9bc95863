/*
 * Checks that input reaches the engine through GambitView. Each touch arrives as touch(action, x,
 * y, pointer id, event time), along with accelerometer values, the surface size, frame steps, and
 * a texture reload when the surface is created again. For example, an ACTION_DOWN at (10, 20) with
 * event time 1234 on pointer 0 becomes touch(0, 10, 20, 0, 1234).
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import gambit.GambitView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.torletor.integrations.BaseIntegration;

public class InputTest extends GameTestCase {

    @Test
    public void touchTiltAndFramesReachEngine() {
        GambitView view = BaseIntegration.getSurface();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1234, MotionEvent.ACTION_DOWN, 10, 20, 0));
        awaitEngine("touch(0, 10, 20, 0, 1234)");

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {1.5f, -2f, 9.75f}).build());
        // These are called directly with a null GL on the test thread. The three lines are checked
        // without waiting, so they are logged by the time these calls return.
        view.onSurfaceChanged(null, 800, 480);
        view.onDrawFrame(null);
        assertTrue(logged("wwm", "init(800, 480)"));
        assertTrue(logged("wwm", "accel(1.5, -2, 9.75)"));
        assertTrue(logged("wwm", "step()"));
    }

    @Test
    public void moveReportsEveryPointerAndOtherActionsOnlyTheirOwn() {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 3;
        ids[1].id = 5;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 1;
        at[1].x = 2;
        GambitView view = BaseIntegration.getSurface();
        // ACTION_MOVE with two pointers gives one line per pointer, both with action 2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        awaitEngine("touch(2, 1, 0, 3, 50)");
        awaitEngine("touch(2, 2, 0, 5, 50)");
        // This is a pointer-up at index 1: action 6 with 1 shifted left by 8 bits, 262 in all.
        // Only that pointer, id 5 at x 2, is reported, with the masked action 6.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        awaitEngine("touch(6, 2, 0, 5, 60)");
        assertFalse(logged("wwm", "touch(6, 1, 0, 3, 60)"));
    }

    @Test
    public void surfaceCreatedAgainReloadsTextures() {
        GambitView view = BaseIntegration.getSurface();
        view.onSurfaceCreated(null, null);
        assertFalse(logged("wwm", "reloadtextures()"));
        // The first call here loads without reloading. Only a second creation reloads, and only
        // once.
        view.onSurfaceCreated(null, null);
        assertTrue(logged("wwm", "reloadtextures()"));
        assertEquals(1, countLogged("reloadtextures()"));
    }

    /**
     * Counts exact matches, unlike the prefix match of logged.
     */
    private static int countLogged(String text) {
        int n = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("wwm")) {
            n += item.msg.equals(text) ? 1 : 0;
        }
        return n;
    }
}
