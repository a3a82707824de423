package com.welmero.ss;

// 로컬 알림 하나의 정보
public class PushNotificationParams
{
    public int Id;          // 알림 아이디
    public long Time;       // 알림 시각 (epoch ms)
    public String Title;    // 제목
    public String Text;     // 내용

    public PushNotificationParams(int id, long time, String title, String text)
    {
        Id = id;
        Time = time;
        Title = title;
        Text = text;
    }
}
