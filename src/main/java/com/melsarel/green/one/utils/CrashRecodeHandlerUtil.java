/*
 * Installs itself through init as the process-wide handler for uncaught exceptions. It writes each
 * crash's thread name and stack trace to a log file, then passes the exception to the handler that
 * was in place before.
 */
package com.melsarel.green.one.utils;

import android.content.Context;
import android.util.Log;

import com.melsarel.green.one.lib.util.FileUtil;

/**
 * 未捕获异常：把堆栈写入日志文件，再交给系统默认的处理
 */
public class CrashRecodeHandlerUtil implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashRecodeHandlerUtil";

	private static CrashRecodeHandlerUtil instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashRecodeHandlerUtil getInstance() {
		if (instance == null) {
			instance = new CrashRecodeHandlerUtil();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The earlier handler is saved before replacing it, so normal crash handling still runs
		// after logging; crashes before init are not recorded here.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "crash in " + thread.getName() + ": " + Log.getStackTraceString(ex), true);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
