/*
 * Two system helpers: a free-space check on external storage that shows a long toast below 100
 * MiB, and an SMS compose screen with no recipient filled in.
 */
package com.lanveno.weike.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.obvifen.commons.ToastUtil;

/**
 * 录课用到的系统功能：检查 SD 卡剩余空间、用短信分享
 */
public class ApplicationUtil {

	/** SD 卡剩余空间低于此值（字节）时提示 */
	private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

	/** SD 卡剩余空间不足时提示用户（录课文件写在 SD 卡上） */
	public static void detectionOfResidualSDSpace(Context context) {
		// With no mounted external storage, the check returns without a warning.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		if (stat.getAvailableBytes() < MIN_FREE_BYTES) {
			ToastUtil.showToastLong("SD卡剩余空间不足，请清理后再录制");
		}
	}

	/** 打开短信编辑，由用户选择联系人 */
	public static void smsShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
