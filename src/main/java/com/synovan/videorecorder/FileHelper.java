/*
 * Resolves the external storage root once into a path that ends in a separator, and creates named
 * directories beneath it.
 */
package com.synovan.videorecorder;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * 录屏文件所在的 SD 卡目录
 */
public class FileHelper {

	private final String sdPath;

	public FileHelper(Activity activity) {
		sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** 在 SD 卡根目录下建目录（已有则不变） */
	public File creatSDDir(String dirName) {
		File dir = new File(sdPath + dirName);
		// The same File is returned whether or not mkdirs created anything.
		dir.mkdirs();
		return dir;
	}

	/** SD 卡根目录，以分隔符结尾 */
	public String getSDAbsolutePath() {
		return sdPath;
	}
}
