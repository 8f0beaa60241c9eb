/*
 * Static helpers for Bitmap. They decode a file, scale an image, render a Drawable or copy a
 * Bitmap into a new ARGB_8888 bitmap, and write a bitmap to disk. saveBmp wraps saveBitmap and
 * turns its IOException into false.
 */
package com.obvifen.base.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图工具：缩放、转换、保存
 */
public class BitmapUtils {

	/**
	 * 读入本地图片文件
	 */
	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// Filtered scaling to exactly width by height; the aspect ratio isn't kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把 Drawable 按其固有尺寸画成位图
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Drawables without an intrinsic size report -1, so each side is clamped to 1 and a
		// ColorDrawable becomes a 1×1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按原尺寸重画到一张 ARGB_8888 位图上
	 */
	public static Bitmap drawableToBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawn at the origin with no paint, so the copy has the source's pixels in ARGB_8888
		// whatever the source's config.
		canvas.drawBitmap(src, 0, 0, null);
		return bitmap;
	}

	/**
	 * 按扩展名（png 或 jpg）保存到 path，返回是否成功
	 */
	public static boolean saveBmp(String path, Bitmap bitmap) {
		try {
			saveBitmap(bitmap, path);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		File file = new File(path);
		// Missing parent folders are created; a bare file name has no parent and skips this step.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Only a name ending in .png, in any letter case, picks PNG; every other name is written
		// as JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 100, which PNG ignores because it is lossless.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			// Closed in finally, so the file handle is released even if compress or flush throws.
			out.close();
		}
	}
}
