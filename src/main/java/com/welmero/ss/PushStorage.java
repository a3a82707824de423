/*
 * Keeps each scheduled notification in the private "PushStorage" preferences file as three keys,
 * id_time, id_title and id_text. The time key marks an entry as present: GetNotification returns
 * null without it, while GetNotificationIds collects ids from every key prefix, so an entry
 * holding only a title still yields its id.
 */
package com.welmero.ss;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

// 설정된 로컬 알림을 아이디별로 SharedPreferences에 보관 (재부팅 후 다시 설정)
public class PushStorage
{
    private static SharedPreferences GetPreferences(Context context)
    {
        return context.getSharedPreferences("PushStorage", Context.MODE_PRIVATE);
    }

    public static Set<Integer> GetNotificationIds(Context context)
    {
        Set<Integer> ids = new TreeSet<>();
        for (String key : GetPreferences(context).getAll().keySet())
        {
            // Example: keys 7_time, 7_title and 12_text give {7, 12}, since the TreeSet drops
            // repeats and sorts ascending; a key whose prefix is not a number throws
            // NumberFormatException.
            ids.add(Integer.valueOf(key.split("_")[0]));
        }
        return ids;
    }

    // 보관된 알림 시각이 없으면 null
    public static PushNotificationParams GetNotification(Context context, int id)
    {
        SharedPreferences preferences = GetPreferences(context);
        if (!preferences.contains(id + "_time"))
        {
            return null;
        }
        return new PushNotificationParams(id, preferences.getLong(id + "_time", 0),
                preferences.getString(id + "_title", ""), preferences.getString(id + "_text", ""));
    }

    public static void SaveNotification(Context context, PushNotificationParams params)
    {
        // commit writes synchronously, so the entry is stored before the caller sets its alarm.
        GetPreferences(context).edit().putLong(params.Id + "_time", params.Time)
                .putString(params.Id + "_title", params.Title).putString(params.Id + "_text", params.Text).commit();
    }

    public static void RemoveNotification(Context context, int id)
    {
        GetPreferences(context).edit().remove(id + "_time").remove(id + "_title").remove(id + "_text").commit();
    }
}
