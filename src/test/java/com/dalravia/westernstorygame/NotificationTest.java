/*
 * Checks GambitActivity's notifications. addNotification sets an alarm at the given time whose
 * PendingIntent starts the GameNotification service. That service posts the title and text under
 * the given id, with the app's icon and a content intent carrying NotifID. A second add with the
 * same id leaves one alarm, and its notification shows the later text. removeNotification cancels
 * both the shown notification and its alarm.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import gambit.GambitActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends GameTestCase {

    @Test
    public void scheduledNotificationIsPostedByAlarmAndCancelled() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        GambitActivity.addNotification("Sheriff", "Your horse is rested", 5000L, 7);
        GambitActivity.addNotification("Stable", "Your horse is hungry", 9000L, 8);
        GambitActivity.addNotification("Stable", "Your horse is fed", 9000L, 8);

        // The next alarm is the earliest one, at 5000.
        assertEquals(5000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(GameNotification.class.getName(),
                    activity.getPackageManager().resolveService(fired, 0).serviceInfo.name);
            // Each alarm is fired by hand: the service is built with a copy of the saved intent
            // and started with startId 1.
            Robolectric.buildService(GameNotification.class, new Intent(fired)).create().startCommand(0, 1);
        }

        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Sheriff", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your horse is rested", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notification_icon, posted.icon);
        assertEquals(7, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("NotifID", 0));
        posted = shadowOf(notifications).getNotification(8);
        assertEquals("Your horse is fed", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(8, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("NotifID", 0));

        GambitActivity.removeNotification(7);
        assertNull(shadowOf(notifications).getNotification(7));
        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        // Id 8 was set twice, yet only one alarm is left for it, so the second add replaced the
        // first.
        assertEquals(1, left.size());
        assertEquals(9000L, left.get(0).getTriggerAtMs());
    }
}
