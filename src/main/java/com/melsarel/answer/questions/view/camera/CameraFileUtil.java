/*
 * Writes a bitmap as a full-quality JPEG under a fixed folder on external storage and returns its
 * path.
 */
package com.melsarel.answer.questions.view.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪后的图片存成 JPEG 文件
 */
public class CameraFileUtil {

	private static final String DIR = "answer_questions/camera";

	/** 返回保存的文件路径，保存失败返回 null */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		// The mkdirs result is ignored; if the folder can't be made, opening the stream throws and
		// null is returned.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
