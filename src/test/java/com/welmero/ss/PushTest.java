/*
 * Robolectric tests of the push path: scheduling through PushController, firing one alarm, and a
 * boot broadcast rescheduling stored entries. Alarms are read from the shadow AlarmManager, and
 * sending an alarm's PendingIntent delivers the broadcast as the system would when it fires.
 */
package com.welmero.ss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welmero.ss.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private List<ShadowAlarmManager.ScheduledAlarm> Alarms()
    {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void FiredAlarmShowsNotificationAndDropsIt() throws Exception
    {
        PushController.SetNotification(context, new PushNotificationParams(7, 1000, "Title", "Text"));
        PushController.SetNotification(context, new PushNotificationParams(8, 2000, "Other", "Later"));
        // Distinct ids give distinct request codes, so the second alarm does not replace the
        // first.
        assertEquals(2, Alarms().size());

        ShadowAlarmManager.ScheduledAlarm alarm = Alarms().get(0);
        assertEquals(1000, alarm.getTriggerAtMs());
        // Sending the operation queues the broadcast to PushController; idling the main looper
        // runs onReceive before the checks.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager manager = shadowOf(context.getSystemService(NotificationManager.class));
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(7);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.anp_message, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only the fired id leaves storage; id 8 stays stored until its own alarm or a later boot.
        assertNull(PushStorage.GetNotification(context, 7));
        assertNotNull(PushStorage.GetNotification(context, 8));
    }

    @Test
    public void BootSetsKeptNotificationsAgain()
    {
        PushStorage.SaveNotification(context, new PushNotificationParams(1, 1000, "A", "a"));
        PushStorage.SaveNotification(context, new PushNotificationParams(2, 2000, "B", "b"));
        // 시각이 없는 알림은 건너뛴다
        context.getSharedPreferences("PushStorage", Context.MODE_PRIVATE).edit().putString("3_title", "C").commit();

        // The test expects boot handling to reschedule only ids 1 and 2: id 3 is listed by key
        // prefix but has no time, so GetNotification gives null for it, and the alarms follow id
        // order, 1000 then 2000.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Alarms().size());
        assertEquals(1000, Alarms().get(0).getTriggerAtMs());
        assertEquals(2000, Alarms().get(1).getTriggerAtMs());
    }
}
