package com.green.messenger.core.service.log;

import android.util.Log;

import com.green.messenger.core.service.config.impl.GMConfig;

public class GMLog {
	
	/**
	 * Provide specific function to trace errors.
	 * 
	 * @param TAG
	 * @param contents
	 */
	public static void e(final String TAG, final String contents) {
		if (GMConfig.getInstance().checkLogState()){
			GMConfig.getInstance().writeLog(TAG, contents);
			Log.e(TAG, contents);
		}
	}

	/**
	 * Provide specific function to trace info report.
	 * 
	 * @param TAG
	 * @param contents
	 */
	public static void i(final String TAG, final String contents) {
		if (GMConfig.getInstance().checkLogState()){
			GMConfig.getInstance().writeLog(TAG, contents);
			Log.i(TAG, contents);
		}
	}

	/**
	 * Provide specific function to trace debug report.
	 * 
	 * @param TAG
	 * @param contents
	 */
	public static void d(final String TAG, final String contents) {
		if (GMConfig.getInstance().checkLogState()){
			GMConfig.getInstance().writeLog(TAG, contents);
			Log.d(TAG, contents);
		}
	}
}
