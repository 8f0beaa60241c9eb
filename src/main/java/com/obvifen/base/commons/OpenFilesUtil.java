/*
 * Builds an ACTION_VIEW intent that opens a file in another app. The MIME type comes from the file
 * extension, and the URI form depends on the platform version.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 生成用系统应用打开文件的 Intent（类型按扩展名判断，apk 即安装）
 */
public class OpenFilesUtil {
	private static final String FILE_PROVIDER = "com.melsarel.green.one.fileProvider";

	public static Intent openFile(Context context, String filePath) {
		File file = new File(filePath);
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = "apk".equalsIgnoreCase(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, type);
		return intent;
	}
}
