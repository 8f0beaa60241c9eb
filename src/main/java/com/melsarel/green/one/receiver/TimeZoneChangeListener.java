/*
 * Sets the device time zone to Asia/Shanghai, both when this receiver gets a broadcast and each
 * time SystemTimeTickReceiver calls rectifyTimeZone.
 */
package com.melsarel.green.one.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

/**
 * 时区设置
 */
public class TimeZoneChangeListener extends BroadcastReceiver {
	public static final String TIMEZONE_CHINA = "Asia/Shanghai";	//中国北京标准时间
	
    @Override
    public void onReceive(Context context, Intent intent) {
        rectifyTimeZone(context);
    }
    
    public static void rectifyTimeZone(Context context){
    	String timezoneID = TimeZone.getDefault().getID();
    	// AlarmManager.setTimeZone is called only when the default zone differs. It needs the
    	// time-zone permission, and any failure is printed and ignored.
    	if (!TIMEZONE_CHINA.equals(timezoneID)) {
    		try {
    			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    			alarmManager.setTimeZone(TIMEZONE_CHINA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
    }
}
