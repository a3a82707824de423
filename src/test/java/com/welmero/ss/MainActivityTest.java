package com.welmero.ss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * setup() runs create, start and resume, so values parsed from the link are readable as soon
     * as the controller is returned.
     */
    private static ActivityController<MainActivity> Start(String query)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, query == null ? null : Uri.parse("com.welmero.ss://open?" + query));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Pops the next started-activity intent from the shadow queue, so a second call gives the
     * following one or null.
     */
    private static Intent Started(MainActivity activity)
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void LoginLinkSetsMemberOnCreateAndOnResume()
    {
        ActivityController<MainActivity> controller = Start("memberid=12&s=3");
        MainActivity activity = controller.get();
        // The joined text is member id, social type, web-open flag and expire time; a login link
        // sets only the first two.
        assertEquals("12 3 false 0", activity.GetMemberId() + " " + activity.GetSocialType() + " " + activity.IsWebOpen() + " " + activity.GetExpireTime());

        // Swapping the intent and cycling pause and resume shows the link is read again on resume,
        // not only on create.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.welmero.ss://open?memberid=77&s=1")));
        controller.pause().resume();
        assertEquals("77 1", activity.GetMemberId() + " " + activity.GetSocialType());
    }

    @Test
    public void WebLinkSetsServerValuesAndOtherLinksLeaveThem()
    {
        MainActivity activity = Start("server=2&userid=abc&debug=1&shellcommand=3&cutscene=4&toplog=5&sversion=1.2").get();
        assertTrue(activity.IsWebOpen());
        assertEquals("2 abc 1 3 4 5 1.2", activity.GetServerType() + " " + activity.GetUserId() + " " + activity.GetDebug() + " "
                + activity.GetShellcommand() + " " + activity.GetCutscene() + " " + activity.GetTopLog() + " " + activity.GetServerVersion());

        // A link without a server key still reads server type 2, the value the earlier link set,
        // so it outlives that activity instance.
        assertEquals(2, Start("other=1").get().GetServerType());

        // 주어지지 않은 값은 기본값
        activity = Start("server=6").get();
        // A web link resets fields it does not give: user id and debug read 0 and server version
        // is empty, so the joined text ends in a space.
        assertEquals("0 0 ", activity.GetUserId() + " " + activity.GetDebug() + " " + activity.GetServerVersion());
    }

    @Test
    public void SetMemberInfoClearDropsLinkForLaterResume()
    {
        ActivityController<MainActivity> controller = Start("memberid=12&s=3");
        // After clearing, the resume pass must not re-read the memberid=12 link, so both values
        // read 0.
        controller.get().SetMemberInfoClear();
        controller.pause().resume();
        assertEquals("0 0", controller.get().GetMemberId() + " " + controller.get().GetSocialType());
    }

    @Test
    public void UpdateIconBadgeBroadcastsLauncherClass()
    {
        Start(null);
        // Starting the activity alone sends no broadcast, so the badge intent is the first
        // recorded one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        MainActivity.updateIconBadge();
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("com.welmero.ss", badge.getStringExtra("badge_count_package_name"));
        assertEquals("com.welmero.ss.MainActivity", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void GetBuildVersionGivesSdkLevel()
    {
        // Passes only when Robolectric runs at API level 35.
        assertEquals(35, Start(null).get().GetBuildVersion());
    }

    @Test
    public void CallStringPrefixesArgument()
    {
        assertEquals("Plugin Object: abc", MainActivity.CallString("abc"));
    }

    @Test
    public void IsLineStatusFollowsLineInstall()
    {
        MainActivity activity = Start(null).get();
        assertFalse(activity.IsLineStatus());

        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = "jp.naver.line.android";
        line.activityInfo.name = "Main";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.naver.line.android");
        // Registering a launcher activity for the LINE package lets its launch intent resolve,
        // which turns IsLineStatus true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, line);
        assertTrue(activity.IsLineStatus());
    }

    @Test
    public void SendLineMsgOpensLineLinkWithoutLineBreaks() throws Exception
    {
        MainActivity activity = Start(null).get();
        activity.SendLineMsg("hello\nworld");
        // The newline is dropped rather than encoded, so both words join in the link.
        assertEquals("http://line.me/R/msg/text/helloworld", Started(activity).getDataString());
    }

    @Test
    public void PermissionIsAskedOnceAndResultSentToUnity()
    {
        MainActivity activity = Start(null).get();
        MainActivity.requestPermission(STORAGE);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // 0 and -1 are the granted and denied result codes; each result logs one Unity message,
        // OnPermit then NotPermit, in call order.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{0});
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{-1});
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.contains("AndroidPluginJar.OnPermit"));
        assertTrue(ShadowLog.getLogsForTag("Unity").get(1).msg.contains("AndroidPluginJar.NotPermit"));

        assertFalse(activity.IsPermissionCheck());
        // IsPermissionCheck turns true once the package manager reports that a rationale should be
        // shown for the storage permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertTrue(activity.IsPermissionCheck());

        // 이미 허용된 권한은 다시 요청하지 않음
        activity = Start(null).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity.requestPermission(STORAGE);
        // With the permission already granted, no request is made, so the new activity has no last
        // requested permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void SetClipboardMsgFillsClipboard()
    {
        MainActivity activity = Start(null).get();
        assertEquals("copy me", activity.SetClipboardMsg("copy me"));
        assertEquals("copy me", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void RestartSetsAlarmForMainActivityAndExits()
    {
        MainActivity activity = Start(null).get();
        // 테스트 JVM이 끝나지 않도록 System.exit를 막는다
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                // Throwing turns the exit inside Restart into an exception the test catches, so
                // the alarm can be inspected afterwards.
                throw new SecurityException();
            }
        });
        try
        {
            activity.Restart();
            // Reaching this means Restart returned without calling System.exit.
            fail();
        }
        catch (SecurityException e)
        {
        }
        finally
        {
            // Removing the manager in finally lets later tests run without it even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The restart alarm uses plain RTC, not RTC_WAKEUP, and its operation targets
        // MainActivity.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void VibrateRunsForGivenTime()
    {
        MainActivity activity = Start(null).get();
        activity.vibrate(300);
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void CallDialogYesOpensAppSettingsAndNoCloses()
    {
        MainActivity activity = Start(null).get();
        // Negative runs first, so only the positive click starts an activity and the queue is
        // empty after that one intent.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE})
        {
            activity.CALLDialog("Title", "Content", "Yes", "No");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Title", shadowOf(dialog).getTitle());
            assertEquals("Content", shadowOf(dialog).getMessage());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "Yes" : "No", dialog.getButton(button).getText());
            dialog.getButton(button).performClick();
            // Idling the main looper lets the click's dismissal finish before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        Intent settings = Started(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package URI.
        assertEquals("package:com.welmero.ss", settings.getDataString());
        assertNull(Started(activity));
    }

    @Test
    public void OpenYouTobeOpensVideoLink()
    {
        MainActivity activity = Start(null).get();
        activity.OpenYouTobe("abc123");
        // The video id is appended to the short youtu.be link.
        assertEquals("http://youtu.be/abc123", Started(activity).getDataString());
    }
}
