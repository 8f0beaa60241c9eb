/*
 * Keeps one helper for the process for the chat SDK. The subclass supplies the settings model
 * through createModel during construction. The notifier is created on demand and cleared by
 * release. The helper constructed last is the one getInstance returns.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Context;

/**
 * 环信 SDK 帮助类：持有设置（model）和新消息通知（notifier），全局只有一个
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	protected HXSDKModel hxModel;
	protected HXNotifier notifier;

	protected HXSDKHelper(Context context) {
		appContext = context;
		// appContext is assigned first because createModel runs inside this superclass
		// constructor, and HXSDKHelperImpl reads appContext there.
		hxModel = createModel();
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	protected abstract HXSDKModel createModel();

	/** 创建通知器；之后 getNotifier 返回它 */
	public HXNotifier createNotifier() {
		notifier = new HXNotifier();
		return notifier;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	/** 清除通知并释放通知器 */
	public void release() {
		if (notifier != null) {
			notifier.reset();
			notifier = null;
		}
	}
}
