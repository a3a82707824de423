// 유니티 스텁: 유니티 플레이어 대신 게임으로 보낼 메시지를 로그에 남긴다
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String object, String method, String arg)
    {
        Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + arg + ")");
    }
}
