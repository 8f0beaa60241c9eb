/*
 * Singleton wrapper that returns the intent OpenFilesUtil builds for a local file path; the caller
 * starts it.
 */
package com.melsarel.green.one.utils;

import android.content.Intent;

import com.melsarel.green.one.lib.util.OpenFilesUtil;

/**
 * 用系统里能打开该类型的应用打开本地文件（见 OpenFilesUtil）
 */
public class OpenLocalFileUtil {

	private static final OpenLocalFileUtil INSTANCE = new OpenLocalFileUtil();

	public static OpenLocalFileUtil getInstance() {
		return INSTANCE;
	}

	public Intent openLocalFile(String filePath) {
		return OpenFilesUtil.openFile(filePath);
	}
}
