/*
 * Shows toasts from any thread. A Runnable that cancels the previous toast and shows a new one
 * runs at once on the main thread, or is posted to a main-looper Handler otherwise. sToast is
 * touched only inside that Runnable, so only the main thread reads or writes it. init decides
 * whether messages also go to logcat.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可在任意线程调用的 Toast：非主线程时转到主线程显示；同一时刻只保留一个 Toast
 */
public class SafeToastUtils {
	private static boolean sDebug;
	private static Toast sToast;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param debug true 时同时输出到 logcat
	 */
	public static void init(boolean debug) {
		sDebug = debug;
	}

	public static void showShortToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, int resId) {
		// context must be non-null here, because getString runs before show checks it.
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		if (sDebug) {
			android.util.Log.d("SafeToastUtils", msg);
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
				}
				// The application context keeps the static toast from holding on to an activity.
				sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
				sToast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			sHandler.post(r);
		}
	}
}
