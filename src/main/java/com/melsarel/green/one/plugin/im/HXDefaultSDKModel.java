/*
 * Settings model with fixed answers: notification and speaker return true, the roster flag and
 * debug mode return false, and the process name is null. Message sound and vibration start on and
 * keep whatever the setters last stored.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Context;

/**
 * 默认设置：通知、声音、震动、扬声器都打开；声音与震动可按会话改写
 */
public class HXDefaultSDKModel extends HXSDKModel {

	protected Context context;

	private boolean msgSound = true;
	private boolean msgVibrate = true;

	public HXDefaultSDKModel(Context ctx) {
		context = ctx;
	}

	@Override
	public void setSettingMsgSound(boolean enabled) {
		msgSound = enabled;
	}

	@Override
	public boolean getSettingMsgSound() {
		return msgSound;
	}

	@Override
	public void setSettingMsgVibrate(boolean enabled) {
		msgVibrate = enabled;
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return msgVibrate;
	}

	@Override
	public boolean getSettingMsgNotification() {
		return true;
	}

	@Override
	public boolean getSettingMsgSpeaker() {
		return true;
	}

	@Override
	public boolean getUseHXRoster() {
		return false;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public String getAppProcessName() {
		return null;
	}
}
