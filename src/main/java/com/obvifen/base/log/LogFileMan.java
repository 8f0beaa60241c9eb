/*
 * Lazily created singleton that finds the log root folder on external storage and creates it if
 * needed.
 */
package com.obvifen.base.log;

import android.os.Environment;

import com.obvifen.base.commons.FileManager;

import java.io.File;

/**
 * 日志文件目录管理: <外部存储>/.greenone/log，每天一个 yyyy-MM-dd 子目录
 */
public class LogFileMan {
	private static LogFileMan instance;

	public static synchronized LogFileMan getInstance() {
		if (instance == null) {
			instance = new LogFileMan();
		}
		return instance;
	}

	/**
	 * 日志根目录，外部存储不可用时为 null
	 */
	public File getRootDir() {
		// Returns null whenever external storage is not mounted read-write or the folder cannot be
		// created, so callers must check for null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), FileManager.ROOT_FOLDER + File.separator + FileManager.LOGDIR_NAME);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
