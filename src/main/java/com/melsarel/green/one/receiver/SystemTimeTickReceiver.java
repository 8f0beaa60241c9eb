/*
 * Dispatches time broadcasts (minute tick, time change, date change) to a static listener list
 * through one shared receiver instance. onTimeTick is the common entry point; ScreenChangeReceiver
 * and TimeChangedReceiver also call it, passing their own tag for the log. Each call corrects the
 * time zone, then handles a time change by restarting the TimeChangedReceiver alarm and rechecking
 * the chat-forbid state. It then notifies listeners and finally writes a log line to the sdcard.
 * Calls are serialized on the TAG string's lock.
 */
package com.melsarel.green.one.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.common.manager.ChatForbidManager;
import com.melsarel.green.one.lib.util.ExceptionUtil;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import java.util.ArrayList;

/**
 * 系统时间每分钟广播消息
 */
public class SystemTimeTickReceiver extends BroadcastReceiver {
	private static final String TAG = SystemTimeTickReceiver.class.getSimpleName();
	private static SystemTimeTickReceiver receiver = new SystemTimeTickReceiver();
	private static ArrayList<OnSystemTimeTickListener> listeners = new ArrayList<SystemTimeTickReceiver.OnSystemTimeTickListener>();
	
	/**
	 * 注销广播
	 */
	public static void unregisterReceiver(Context context) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册广播
	 */
	public static void registerReceiver(Context context) {
		synchronized (TAG) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_DATE_CHANGED);
				// Unregistering first prevents a double registration of the shared instance. The
				// failure raised when it was not yet registered is swallowed inside
				// unregisterReceiver.
				unregisterReceiver(context);
				context.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 新增监听器
	 * @param listener
	 */
	public static void addListener(OnSystemTimeTickListener listener){
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * 移除监听器
	 * @param listener
	 */
	public static void removeListener(OnSystemTimeTickListener listener){
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * 清空监听器
	 */
	public static void clearListener(){
		listeners.clear();
	}
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		onTimeTick(context,intent,TAG);
	}
	
	/**
	 * 监听方法
	 * @param context
	 * @param intent
	 */
	public static void onTimeTick(Context context, Intent intent,String where) {
		// Locking on the constant TAG string serializes calls coming from this receiver and from
		// the other receivers that call in.
		synchronized (TAG) {
			Log.i(TAG, "intent.getAction() === " + intent.getAction());
			StringBuilder builder = new StringBuilder();
			try {
				builder.append(where);
				TimeZoneChangeListener.rectifyTimeZone(context);	//设置时区
				long currentTime = System.currentTimeMillis();
				if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {//时间发生变化
					// Unregistering cancels the pending alarm, and registering schedules a new one
					// computed from the changed clock. This keeps the alarm chain aligned after
					// the user sets the time.
					TimeChangedReceiver.unregisterReceiver(context,TAG);
					TimeChangedReceiver.registerReceiver(context,TAG);
					builder.append("接收到时间变化广播：").append(intent.getAction()).append(" 检测禁言状态,");
					ChatForbidManager.getInstance().check(context,ContactSharePreferenceUtils.getChatConfigEntity(context),1);
				}
				
				try {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"listeners.size === " + listeners.size(),true);
					
					// An empty list is refilled with MainActivity's static listener before
					// dispatch, so ticks still reach it after clearListener.
					if (listeners.size() == 0) {
						SystemTimeTickReceiver.addListener(MainActivity.onSystemTimeTickListener);
					}
					
					for (OnSystemTimeTickListener listener : listeners) {
						listener.onTimeTick(context,intent);
					}
				} catch (Exception e) {
					// Listener exceptions are appended to the log text instead of being thrown.
					// One throwing listener stops the listeners after it for that call.
					builder.append(ExceptionUtil.getThrowableMessage(e));
				}		
				
		
			} catch (Exception e) {
				builder.append(ExceptionUtil.getThrowableMessage(e));
			}finally{
				// Because this runs in finally, every call writes its log line, including calls
				// that failed.
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,builder.toString(),true);
			}
		}
	}
	
	public interface OnSystemTimeTickListener {		
		
		void onTimeTick(Context context,Intent intent);
	}

}
