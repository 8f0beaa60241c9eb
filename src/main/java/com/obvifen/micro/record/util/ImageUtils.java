/*
 * Singleton helper that snapshots a view into a bitmap and writes bitmaps as JPEG files.
 */
package com.obvifen.micro.record.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	private static final ImageUtils instance = new ImageUtils();

	public static ImageUtils getInstance() {
		return instance;
	}

	/**
	 * 视图当前显示内容的位图
	 */
	public Bitmap getCurWindowBitmap(View view) {
		// A size of at least 1 keeps createBitmap from throwing for a view that is not yet laid
		// out; such a snapshot is one blank pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 把位图存成 JPEG 文件，返回是否成功
	 */
	public boolean saveBmp(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so getParentFile returns null and the method returns
			// false through the catch.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Quality is 90, and the result is compress's own success flag.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
