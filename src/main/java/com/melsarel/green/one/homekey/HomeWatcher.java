/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls: a reason extra of homekey
 * calls onHomePressed, and recentapps calls onHomeLongPressed. The call order is
 * setOnHomePressedListener, then startWatch, then stopWatch. startWatch does nothing until a
 * listener has been set, because the receiver is only created there. stopWatch catches the
 * IllegalArgumentException that unregistering an unregistered receiver throws, so it may be called
 * without a matching start.
 */
package com.melsarel.green.one.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键：系统关闭对话框的广播（reason homekey / recentapps）
 */
public class HomeWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context mContext;
	/**
	 * One filter is built per watcher and reused on every startWatch.
	 */
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// Set the listener before startWatch. Each call puts a new receiver in mReceiver, and
		// startWatch and stopWatch act on whatever mReceiver holds at the time.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// 未注册
			}
		}
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// A broadcast without a reason, or a null listener, is dropped; passing null to
			// setOnHomePressedListener still creates a receiver, which then ignores every event.
			if (reason == null || mListener == null) return;
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
