/*
 * Abstract settings contract read by the chat layer. Sound and vibrate can be read and written
 * here, while notification, speaker, roster use, debug mode and the main process name can only be
 * read.
 */
package com.melsarel.green.one.plugin.im;

/**
 * 环信 SDK 的设置：新消息通知、声音、震动、扬声器等
 */
public abstract class HXSDKModel {

	public abstract void setSettingMsgSound(boolean enabled);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean enabled);

	public abstract boolean getSettingMsgVibrate();

	public abstract boolean getSettingMsgNotification();

	public abstract boolean getSettingMsgSpeaker();

	/** 是否使用环信的好友体系 */
	public abstract boolean getUseHXRoster();

	public abstract boolean isDebugMode();

	/** 应用主进程名 */
	public abstract String getAppProcessName();
}
