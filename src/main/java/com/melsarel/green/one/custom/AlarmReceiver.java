/*
 * Handles the chat-forbid alarm: reads the boolean extra, which is false when absent, stores it in
 * the application, and rebroadcasts it under the chat-forbid action with the same extra name so
 * open screens can update.
 */
package com.melsarel.green.one.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.manager.ChatForbidManager;

/**
 * 禁言定时器到点：记下新的禁言状态并通知界面（ACTION_CHAT_FORBID_MESSAGE）
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isStopTalk = intent.getBooleanExtra(ChatForbidManager.EXTRA_NAME_CHAT_FORBID, false);
		BaseApplication.getInstance().setChatForbid(isStopTalk);
		context.sendBroadcast(new Intent("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE")
				.putExtra(ChatForbidManager.EXTRA_NAME_CHAT_FORBID, isStopTalk));
	}
}
