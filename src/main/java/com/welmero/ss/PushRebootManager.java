/*
 * On each broadcast it receives, reschedules saved notifications: every id from PushStorage is
 * looked up and, when parameters are stored for it, passed to PushController again.
 */
package com.welmero.ss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public class PushRebootManager extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Iterator<Integer> iterator = PushStorage.GetNotificationIds(context).iterator();
        while (iterator.hasNext())
        {
            int id = iterator.next();
            PushNotificationParams params = PushStorage.GetNotification(context, id);
            // An id with no stored parameters is skipped.
            if (params != null) {
                PushController.SetNotification(context, params);
            }
        }
    }
}
