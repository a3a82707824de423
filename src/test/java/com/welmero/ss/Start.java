/*
 * Prints each listed getter's value after a one-off activity start, looking each up by name
 * through reflection and invoking it without arguments, so renaming a getter or giving it
 * parameters makes the run fail with NoSuchMethodException.
 */
package com.welmero.ss;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 시작 명령: -Dlink 의 링크(없으면 런처)로 MainActivity를 실행하고 게임이 읽는 값을 출력 (테스트 아님)
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void Run() throws Exception
    {
        // An unset property falls back to empty, which selects the launcher intent.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (String name : new String[]{"GetMemberId", "GetSocialType", "IsWebOpen", "GetServerType", "GetUserId",
                "GetDebug", "GetShellcommand", "GetCutscene", "GetTopLog", "GetServerVersion"})
        {
            System.out.println(name + ": " + MainActivity.class.getMethod(name).invoke(activity));
        }
    }
}
