/*
 * Holds app-wide statics: a debug flag, storage directory paths built from the external storage
 * root when the class loads, and a Context that callers must store before reading it.
 */
package com.obvifen.commons;

import android.content.Context;
import android.os.Environment;

import java.io.Serializable;
import java.util.HashMap;

public class CommonGlobal implements Serializable{

	public static final boolean DEBUG = true;

	public static final String OLD_BASE_DIR = Environment.getExternalStorageDirectory()+"/GWTX";
	public static final String BASE_GWTX_DIR = Environment.getExternalStorageDirectory()+"/GWTX WireLess";
	public static final String BASE_DIR = Environment.getExternalStorageDirectory()+"/GWTX";

	private static Context instance;
	public static HashMap<String, Boolean> onceAtMe = new HashMap<>();
	/**
	 * Returns null until setApplicationContext has run, and keeps returning the last Context
	 * stored.
	 */
	public static Context getApplicationContext() {
		return instance;
	}

	public static void setApplicationContext(Context applicationContext) {
		instance = applicationContext;
	}

}
