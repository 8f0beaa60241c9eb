/*
 * Gives services a shared lifecycle log under each subclass's tag and routes every start request
 * through handleCommand before returning the platform's default start mode; binding is not
 * supported.
 */
package com.obvifen.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvifen.base.log.LogMan;

/**
 * 服务基类：记录生命周期日志，每次 startService 都交给 handleCommand 处理
 */
public abstract class BaseService extends Service {

	public abstract String getLogTag();

	@Override
	public void onCreate() {
		super.onCreate();
		LogMan.writeToSdCard(getLogTag(), getLogTag() + "-onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent, flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	protected void handleCommand(Intent intent, int flags, int startId) {
		// intent is null when the system restarts the service without a pending start, so the
		// action is logged as null instead of being dereferenced.
		LogMan.writeToSdCard(getLogTag(), getLogTag() + "-handleCommand:" + (intent == null ? null : intent.getAction()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LogMan.writeToSdCard(getLogTag(), getLogTag() + "-onDestroy");
		super.onDestroy();
	}
}
