/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes the thread name
 * and stack trace to a log file of their own, then passes the crash on to the handler that was
 * installed before.
 */
package com.obvifen.base.exceptions;

import android.content.Context;
import android.util.Log;

import com.obvifen.base.log.LogMan;

/**
 * 未捕获异常处理：把崩溃堆栈写入日志，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "crash";
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
	}

	public static void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipped when a CrashHandler is already installed, so repeated init calls never chain the
		// handler onto itself.
		if (!(current instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogMan.writeToSdCard(TAG, thread.getName() + " crash:\n" + Log.getStackTraceString(ex), true);
		// This is null when no default handler existed before init; in that case the crash is only
		// logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
