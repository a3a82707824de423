// 유니티 스텁: 유니티 플레이어 엑티비티 대신 쓰는 빈 Activity
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
