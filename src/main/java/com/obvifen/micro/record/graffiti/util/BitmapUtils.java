/*
 * Static image helpers: decodeBitmap reads a file scaled down by a power of two, bitmapToFile
 * writes a bitmap out as a JPEG, and showWindow places a popup above a view using window
 * coordinates.
 */
package com.obvifen.micro.record.graffiti.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	/**
	 * 读图片，长边缩到不超过 maxSize 像素（按 2 的幂取样）
	 */
	public static Bitmap decodeBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated; if the file can't be
		// decoded, outWidth and outHeight are -1, which leaves sample at 1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubling stops once the long side fits. A 4000x3000 image with maxSize 1024 gives 4000,
		// then 2000, then 1000, so sample is 4. maxSize must be positive.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把位图存为应用图片目录下的 JPEG 文件
	 */
	public static File bitmapToFile(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "lwtx_micro_record" + File.separator + "clip");
		dir.mkdirs();
		// The file is named by the current time in milliseconds. Null is returned when compression
		// fails or writing throws, and the stream is closed either way.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
		return file;
	}

	/**
	 * 在 anchor 上方弹出 content（宽高单位 dp）：横向相对 anchor 偏移 x，
	 * gravity 为 Gravity.TOP 时底边贴着 parent（底部工具栏）的上沿再偏移 y
	 */
	public static PopupWindow showWindow(View anchor, View content, int widthDp, int heightDp, int gravity,
			int x, int y, View parent) {
		float density = anchor.getResources().getDisplayMetrics().density;
		int width = (int) (widthDp * density);
		int height = (int) (heightDp * density);
		PopupWindow window = new PopupWindow(content, width, height, true);
		// Setting a background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		int[] anchorLoc = new int[2];
		anchor.getLocationInWindow(anchorLoc);
		int[] parentLoc = new int[2];
		parent.getLocationInWindow(parentLoc);
		int left = anchorLoc[0] + (int) (x * density);
		// Example: density 2, heightDp 50, y 10 and parent top 1700 give a top of 1700 - 100 - 20
		// = 1580. Any other gravity measures from the anchor's top instead.
		int top = (gravity == Gravity.TOP ? parentLoc[1] : anchorLoc[1]) - height - (int) (y * density);
		window.showAtLocation(parent, Gravity.TOP | Gravity.START, left, top);
		return window;
	}
}
