/*
 * On device boot completion, starts MainActivity in a new task, but only when LibSystemUtil
 * reports a logged-on user. Every received action is logged first, whichever it is.
 */
package com.melsarel.green.one.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.util.LibSystemUtil;
import com.melsarel.green.one.MainActivity;

public class BootBroadcast extends BroadcastReceiver{

	private static final String TAG = BootBroadcast.class.getSimpleName();
	private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogMan.writeToSdCard(TAG, action);
		if (action.equals(ACTION_BOOT_COMPLETED)) {
			if (LibSystemUtil.isLoggedOn(context)) {
				LogMan.writeToSdCard(TAG, "开机自启动", true);
				Intent mIntent = new Intent();
				mIntent.setClass(context, MainActivity.class);
				// Required because a receiver's context is not an activity, so the start needs its
				// own task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(mIntent);
				}
				catch (IllegalArgumentException e){
					LogMan.writeToSdCard(TAG, "boot and restart ZHIXIKE fail!! Catch IllegalArgumentException:" + e.getMessage());
				}
			}
		}
	}
}
