/*
 * Hosts the Unity player and bridges it to Android: at launch it reads the launching link's query
 * parameters into static fields, which the Unity side then reads back through the instance
 * getters. The "memberid" link form fills the member fields, and the "server" link form fills the
 * server and debug fields. The other methods are one-shot helpers called from Unity: permissions,
 * badge reset, clipboard, dialogs, vibration, restart and opening URLs. Permission results go back
 * to Unity as OnPermit or NotPermit messages. The static context and mActive are assigned in
 * onCreate, so the static helpers depend on onCreate having run.
 */
package com.welmero.ss;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Pattern;

// 유니티 플레이어 엑티비티 상속
public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Application context, reassigned in onCreate and onResume; updateIconBadge, hasPermission and
	 * vibrate read it.
	 */
	public static Context context;						// 컨텍스트
	/**
	 * requestPermission uses this as the activity that shows the system prompt.
	 */
	public static Activity mActive; 					// 액티비티
	/**
	 * Zero means no member link or an unparsable id. SetMemberInfoClear also resets it to zero.
	 */
	public static long MemberId = 0; 					// 유저 아이디(계정 변경 시 사용)
	public static long MemberIdExpireTime = 0;			// 유저 아이디 유효시간(계정 변경 시 사용) -- 현재 사용 안함
	public static int SocialType = 0;					// 소셜 접속 타입(계정 변경 시 사용)

	/**
	 * Becomes true only for a link that has "server" and no "memberid". A "memberid" link sets it
	 * back to false.
	 */
	public static boolean IsWebOpen = false;			// 웹서버에서 웹으로 접속 확인
	public static int ServerType = 0;					// 서버 타입 (웹을 통해 접속 할 경우 사용)
	/**
	 * Kept as the raw string. It is "0" for a server link without "userid" and empty when no
	 * server link was seen.
	 */
	public static String UserId  = "";					// 유저 아이디 (웹을 통해 접속 할 경우 사용)
	public static int DebugLog = 0;					// 디버그 로그 (웹을 통해 접속 할 경우 사용)
	public static int Shellcommand = 0; 				// 쉘명령어 (웹을 통해 접속 할 경우 사용)
	public static int Cutscene = 0;					// 컷신 스킵 (웹을 통해 접속 할 경우 사용)
	public static int TopLog = 0;						// 톱 로그 (웹을 통해 접속 할 경우 사용)
	public static String ServerVersion = "";			// 서버 버전 (웹을 통해 접속 할 경우 사용)

	//유니티 온크리에이트 함수 오버라이딩
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//파라미터 정상 아닐 경우의 세팅
		MainActivity.MemberId = 0;
		// Static fields outlive this activity instance within the process, so clearing them here
		// keeps an earlier link's member values out of a launch that has none.
		MainActivity.SocialType = 0;

		context = getApplicationContext();

		mActive = this;

		if(getIntent() != null)
		{
			Uri data = getIntent().getData();
			if (data != null)
			{
				// "memberid" wins over "server". For "?memberid=42&s=3&server=1" only this branch
				// runs, giving MemberId 42, SocialType 3 and IsWebOpen false.
				if (data.getQueryParameter("memberid") != null)					// 웹이 아닌 번개계정으로 로그인 할 경우만 체크
				{
					IsWebOpen = false;
					String str_memberid = data.getQueryParameter("memberid");
					// When "s" is absent this is null, and ParseInt turns that into 0.
					String str_s = data.getQueryParameter("s");
					MemberId = ParseLong(str_memberid);
					SocialType = ParseInt(str_s);
				}
				else if(data.getQueryParameter("server") != null)				// 서버 파라미터가 있는 경우에만 체크
				{
					Log.d("unity", data.toString());

					IsWebOpen = true;
					String str_server = data.getQueryParameter("server");
					// Each optional parameter defaults to "0" so that it parses to 0. The
					// exception is "sversion", which defaults to an empty string.
					String str_userid = "0";
					if( data.getQueryParameter("userid") != null )
					{
						str_userid = data.getQueryParameter("userid");
					}
					String str_debug = "0";
					if( data.getQueryParameter("debug") != null )
					{
						str_debug = data.getQueryParameter("debug");
					}
					String str_shellcommand ="0";
					if(data.getQueryParameter("shellcommand") != null )
					{
						str_shellcommand  = data.getQueryParameter("shellcommand");
					}
					String str_cutscene ="0";
					if(data.getQueryParameter("cutscene") != null )
					{
						str_cutscene  = data.getQueryParameter("cutscene");
					}
					String str_toplog ="0";
					if(data.getQueryParameter("toplog") != null )
					{
						str_toplog  = data.getQueryParameter("toplog");
					}
					String str_version = "";
					if(data.getQueryParameter("sversion") != null )
					{
						str_version  = data.getQueryParameter("sversion");
					}

					// For "?server=2&debug=1" this gives ServerType 2, DebugLog 1, UserId "0",
					// ServerVersion "" and zero for the others.
					ServerType = ParseInt(str_server);
					UserId = str_userid;
					DebugLog = ParseInt(str_debug);
					Shellcommand  = ParseInt(str_shellcommand);
					Cutscene = ParseInt(str_cutscene);
					TopLog = ParseInt(str_toplog);
					ServerVersion = str_version ;
				}
			}
		}

		// This has to follow the context assignment above, because updateIconBadge reads the
		// static context.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			updateIconBadge();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		context = getApplicationContext();
		// Only the member fields are re-read here, not the server fields. Once SetMemberInfoClear
		// has nulled the intent's data, resuming no longer restores them.
		if(getIntent() != null)
		{
			Uri data = getIntent().getData();
			if (data != null)
			{
				if (data.getQueryParameter("memberid") != null)
				{
					String str_memberid = data.getQueryParameter("memberid");
					String str_s = data.getQueryParameter("s");
					MemberId = ParseLong(str_memberid);
					SocialType = ParseInt(str_s);
				}
			}
		}
	}

	// 숫자가 아니거나 없는 파라미터는 0
	private static int ParseInt(String str)
	{
		try
		{
			// Null, empty, non-numeric and out-of-range input all end in NumberFormatException.
			// For example "3000000000" exceeds int and yields 0.
			return Integer.parseInt(str);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static long ParseLong(String str)
	{
		try
		{
			// Same fallback as ParseInt, so a missing or malformed "memberid" gives 0.
			return Long.parseLong(str);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Queries every MAIN/LAUNCHER activity on the device and returns the first one whose package
	 * matches this app, ignoring case. Returns null if none matches.
	 */
	public static String getLauncherClassName(Context context)
	{
		String className = null;
		PackageManager packageManager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfoList) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				className = resolveInfo.activityInfo.name;
				break;
			}
		}
		return className;
	}

	// 아이콘 뱃지 초기화 : 8.0 미만 버전에서만 수행
	public static void updateIconBadge()
	{
		// Sends a badge-count broadcast with count 0 for this package and its launcher class.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherClassName(context));
		context.sendBroadcast(intent);
	}

	public int GetBuildVersion()
	{
		Log.d("unity", "GetBuildVersion");
		return android.os.Build.VERSION.SDK_INT;
	}

	//문자열 인자를 붙여서 문자열 반환하는 함수
	public static String CallString(String arg)
	{
		return "Plugin Object: " + arg;
	}

	// 라인이 설치 되어있는지 여부 체크
	public boolean IsLineStatus()
	{
		// The result is null when that package is not installed or has no launch activity.
		Intent Link = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
		return Link != null;
	}

	public static void requestPermission( String permissionStr )
	{
		Log.i("unity ", "requestPermission");
		// Request code 0 is the case that onRequestPermissionsResult handles. Before API 23
		// hasPermission is true, so no request is made.
		if (!hasPermission(permissionStr))	{
			Log.i("unity ", "in if");
			ActivityCompat.requestPermissions( mActive, new String[]{permissionStr}, 0 );
		}
	}

	public static boolean hasPermission(String permissionStr) {
		// Below API 23 permissions are granted at install time, so the check short-circuits to
		// true.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
				context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean IsPermissionCheck()
	{
		// This is true only after an earlier denial without "don't ask again". It is false both
		// before the first request and after a permanent denial.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			return true;
		}
		return false;
	}

	/* 사용자로 부터 권한 요청 했을때 */
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		switch (requestCode) {
			case 0 : {

				// Only the first result is checked, matching the single permission requested. An
				// empty result array, as from an interrupted request, counts as denial.
				if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED) {
					UnityPlayer.UnitySendMessage("AndroidPluginJar", "OnPermit","");
				} else {
					UnityPlayer.UnitySendMessage("AndroidPluginJar", "NotPermit","");
				}
				break;
			}
			default : break;
		}
	}

	public void SendLineMsg(String strParams) throws UnsupportedEncodingException
	{
		try {
			// strParams is appended without encoding, so the caller passes text that is already
			// URL-encoded. Newlines are then stripped from the whole URL.
			String strParamsTemp = "http://line.me/R/msg/text/" + strParams;
			Pattern pattern = Pattern.compile("\n");
			strParamsTemp = pattern.matcher(strParamsTemp).replaceAll("");

			System.out.print("SendLineMsg : " + strParamsTemp);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(strParamsTemp));

			// A failure here, such as no app able to handle the URL, is caught and printed, so
			// Unity gets no signal of it.
			startActivity(intent);

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	//사용자 아이디 넘길 때 사용
	public long GetMemberId()
	{
		return MemberId;
	}

	public long GetExpireTime()
	{
		return MemberIdExpireTime;
	}

	public int GetSocialType()
	{
		return SocialType;
	}

	public boolean IsWebOpen()
	{
		return IsWebOpen;
	}

	public int GetServerType()
	{
		return ServerType;
	}

	public String GetUserId()
	{
		return UserId;
	}

	public int GetDebug()
	{
		return DebugLog;
	}

	public int GetShellcommand()
	{
		return Shellcommand;
	}

	public int GetCutscene()
	{
		return Cutscene;
	}

	public int GetTopLog()
	{
		return TopLog;
	}

	public String GetServerVersion()
	{
		Log.d("unity", "GetServerVersion");
		return ServerVersion;
	}

	public void SetMemberInfoClear()
	{
		MemberId = 0;
		SocialType = 0;

		// Clearing the intent's data stops onResume from restoring the member values that were
		// just reset.
		getIntent().setData(null);
	}

	public String SetClipboardMsg(String strMsg)
	{
		// Writes strMsg as plain text, then reads the primary clip back and returns its first
		// item's text.
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("label", strMsg);
		clipboardManager.setPrimaryClip(clipData);

		ClipData clip = clipboardManager.getPrimaryClip();
		ClipData.Item item = clip.getItemAt(0);
		return item.getText().toString();
	}

	//네이티브로 재시작 요청 받았을때
	public void Restart()
	{
		Intent mStartActivity = new Intent(this.context, MainActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any pending intent left with the same request code by an
		// earlier restart.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		// 이미 지난 시각으로 설정하여 즉시 실행
		mgr.set(AlarmManager.RTC, 10, mPendingIntent);
		// Exiting the process resets every static field, so the relaunched activity starts without
		// earlier link values.
		System.exit(0);
	}

	public void vibrate( long duration ) {

		Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

		// The duration is in milliseconds.
		v.vibrate( duration );

	}

	public void CALLDialog(String strTitle, String strContent, String strYesMsg, String strNoMsg)
	{
		Log.d("unity", "CALLDialog");

		// Nothing is reported back to Unity from either button; the positive one only opens this
		// app's system details page.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strContent);
		alertDialog.setPositiveButton(strYesMsg, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The "package:" URI tells the settings screen which app to show.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
				startActivity(intent);

				dialog.cancel();
			}
		});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(strNoMsg, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	//네이티브로 YouTobe 오픈 요청 받았을때
	public void OpenYouTobe(String ViewId)
	{
		// ViewId is appended to the short-link base without encoding.
		Intent it= new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + ViewId));
		startActivity(it);
	}
}
