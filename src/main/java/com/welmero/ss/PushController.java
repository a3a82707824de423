/*
 * Schedules local notifications as wakeup alarms and, when an alarm broadcast comes back to this
 * receiver, posts the stored notification. SetNotification saves the params through PushStorage
 * before setting the alarm, because the alarm intent carries only the id and onReceive reads
 * title, text and time back from storage by that id. Once a notification is posted its entry is
 * removed, so storage keeps only notifications that have not fired.
 */
package com.welmero.ss;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmero.ss.resources.R;

// 로컬 알림 예약 및 알람 수신 시 알림 표시
public class PushController extends BroadcastReceiver
{
    public static void SetNotification(Context context, PushNotificationParams params)
    {
        PushStorage.SaveNotification(context, params);

        Intent intent = new Intent(context, PushController.class);
        intent.putExtra("id", params.Id);
        // The notification id doubles as the request code, so scheduling the same id again yields
        // an equal PendingIntent and the alarm replaces the earlier one instead of adding a
        // second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, params.Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, params.Time, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int id = intent.getIntExtra("id", 0);
        PushNotificationParams params = PushStorage.GetNotification(context, id);
        // An id with no stored time, such as one already shown or a missing extra read as 0, shows
        // nothing.
        if (params == null)
        {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From Android 8 a notification must name a channel; creating the existing "push" channel
        // again on each alarm does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        }

        // 알림 터치 시 게임 실행
        Intent openIntent = new Intent(context, MainActivity.class);
        builder.setSmallIcon(R.drawable.anp_message)
                .setContentTitle(params.Title)
                .setContentText(params.Text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(id, builder.build());

        // 표시한 알림은 재부팅 시 다시 설정하지 않도록 삭제
        PushStorage.RemoveNotification(context, id);
    }
}
