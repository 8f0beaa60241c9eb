/*
 * Uses one shared receiver instance for screen-on and screen-off broadcasts, plus a static list of
 * listeners. Each received action is logged and forwarded to SystemTimeTickReceiver.onTimeTick, so
 * a screen change also runs the time check. The intent is then passed to every listener. Listeners
 * that return true are dropped afterwards, which makes them one-shot.
 */
package com.melsarel.green.one.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * 屏幕监听广播消息
 */
public class ScreenChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ScreenChangeReceiver.class.getSimpleName();
	private static ScreenChangeReceiver receiver = new ScreenChangeReceiver();
	private static ArrayList<OnScreenChangeListener> listeners = new ArrayList<ScreenChangeReceiver.OnScreenChangeListener>();
	
	/**
	 * 注册广播
	 */
	public static void registerReceiver(Context context) {
		synchronized (TAG) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				// Unregistering first keeps the single shared instance from being registered
				// twice. When it was not registered yet, the resulting exception is caught and
				// printed.
				unregisterReceiver(context,"");
				context.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 注销广播
	 */
	public static void unregisterReceiver(Context context,String where) {
		try {
			if (receiver!=null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 新增监听器
	 * @param listener
	 */
	public static void addListener(OnScreenChangeListener listener){
		// The contains check makes adding the same listener twice a no-op, so one broadcast never
		// reaches it twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * 移除监听器
	 * @param listener
	 */
	public static void removeListener(OnScreenChangeListener listener){
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * 移除所有监听器
	 */
	public static void removeAll(){
		listeners.clear();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			System.out.println(TAG+" 收到ACTION:"+action);
		}else if(Intent.ACTION_SCREEN_ON.equals(action))
		{
			System.out.println(TAG+" 收到ACTION:"+action);
		}else
		{
			System.out.println(TAG+" 收到其他ACTION:"+action);
		}
		SystemTimeTickReceiver.onTimeTick(context,intent,TAG);
		// Listeners to drop are collected here and removed after the loop, because removing inside
		// the for-each would throw ConcurrentModificationException.
		ArrayList<OnScreenChangeListener> list = new ArrayList<ScreenChangeReceiver.OnScreenChangeListener>();
		for (OnScreenChangeListener listener : listeners) {
			boolean result = listener.onChanged(context,intent);
			if (result) {//等于true则移除
				list.add(listener);
			}
		}
		listeners.removeAll(list);
		
	}
	
	public interface OnScreenChangeListener {		
		
		boolean onChanged(Context context,Intent intent);
	}

}
