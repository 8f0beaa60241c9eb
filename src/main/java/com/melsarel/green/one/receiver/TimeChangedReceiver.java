/*
 * Keeps a self-rescheduling alarm that broadcasts a custom action at second 30 of the next minute.
 * registerReceiver cancels any pending alarm, builds the PendingIntent and schedules the first
 * alarm. onReceive calls SystemTimeTickReceiver.onTimeTick when more than a minute has passed
 * since the stored last tick, then schedules the next alarm. The alarm manager, pending intent and
 * registered flag are static and shared; register and unregister guard them with the TAG lock.
 */
package com.melsarel.green.one.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.melsarel.green.one.utils.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeChangedReceiver extends BroadcastReceiver{
	
	private static final String TAG = TimeChangedReceiver.class.getSimpleName();
	
	private static AlarmManager mAlarmManager;
	
	private static PendingIntent mPendIntent;
	
	private static final String action = "com.pelmetia.txtw.activity.timetick";
	
	private static boolean registered = false;
	
	private static BroadcastReceiver receiver;
	
	/***注销监听时间变化广播***/
	public static void unregisterReceiver(Context context, String where) {
		synchronized (TAG) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"注销监听时间变化广播 FROM:" + where, true);
		// The pending alarm is cancelled even when the registered flag is false.
		clearAlarmManager();
		if(registered){
		if(null != receiver){
			try {
				context.unregisterReceiver(receiver);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		registered = false;
		}
		}
	}

	private static void clearAlarmManager() {
		if(mAlarmManager != null && mPendIntent != null){
			mAlarmManager.cancel(mPendIntent);
			// Only the PendingIntent is cleared; the AlarmManager reference is kept, and repeat()
			// rebuilds the intent when needed.
			mPendIntent = null;
		}
		
	}

	/***注册监听时间变化广播***/
	public static void registerReceiver(Context context, String where) {
		
		synchronized (TAG) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"注册监听时间变化广播" + where, true);
			clearAlarmManager();
			registered = true;
			Intent _intent = new Intent(action);			
			mAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent for this
			// action, so scheduling it again replaces the earlier alarm.
			mPendIntent = PendingIntent.getBroadcast(context, 0,
					_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			repeat(context);
		}

	}
	
	private static void repeat(Context context){
		if(mAlarmManager == null){
			mAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		if(mPendIntent == null){
			mPendIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// From API 19, set() may be batched and delivered inexactly, so setExact is used there.
		// That branch uses RTC, which does not wake the device, while older versions use
		// RTC_WAKEUP.
		if (Build.VERSION.SDK_INT >= 19) {
			mAlarmManager.setExact(AlarmManager.RTC, getPlusOneMinute(),
					mPendIntent);
		} else {

			mAlarmManager.set(AlarmManager.RTC_WAKEUP, getPlusOneMinute(),
					mPendIntent);
		}
	}
	
	
    // 下一分钟的第30秒
    private static long getPlusOneMinute() {
        // Example: at 10:15:42, adding one minute gives 10:16:42, and setting the seconds gives
        // 10:16:30. The result is always in the next minute, between just over 30 and 90 seconds
        // ahead.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 30);
        calendar.set(Calendar.MILLISECOND, 0);
       
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"  calendar.getTimeInMillis()==" + calendar.getTimeInMillis(),true);
        return calendar.getTimeInMillis();
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"TimeTickReceiver 接受到时间广播时间:" + DateTimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"),true);
		long preTimetick = ContactSharePreferenceUtils.getPreTimetickTimemillis(context);
		// The tick is forwarded only when more than 60,000 ms have passed since the stored
		// previous tick; for example, a tick stored 50 s ago means the forward is skipped.
		if(System.currentTimeMillis() - preTimetick > 60 * 1000){
			SystemTimeTickReceiver.onTimeTick(context,intent,TAG);	
		}
		// Alarms fire once, so rescheduling on every receipt keeps the chain running whether or
		// not the tick was forwarded.
		repeat(context);
		
	}
}
