/*
 * Builds ACTION_VIEW intents for a local file, choosing the MIME type from its extension.
 */
package com.melsarel.green.one.lib.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型生成打开文件的 Intent
 */
public class OpenFilesUtil {

	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		// A missing file yields null, so callers must check the result before starting the intent.
		if (!file.exists()) return null;
		String ext = FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.ENGLISH);
		if (ext.equals("apk")) return getApkFileIntent(file);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}

	public static Intent getApkFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}
}
