/*
 * Copies an assets folder into the app's files directory and keeps the relative paths.
 * copyAssetDirToFiles walks the asset listing recursively and hands each leaf to
 * copyAssetFileToFiles, which streams the bytes in 4 KB chunks.
 */
package com.melsarel.green.one.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 下的目录整个复制到应用的 files 目录（同名目录）
 */
public class AssetCopyerUtil {

	public static void copyAssetDirToFiles(Context context, String dirname) throws IOException {
		File dir = new File(context.getFilesDir(), dirname);
		dir.mkdirs();
		AssetManager assetManager = context.getAssets();
		String[] children = assetManager.list(dirname);
		if (children == null) return;
		for (String child : children) {
			String path = dirname + "/" + child;
			String[] grandChildren = assetManager.list(path);
			// An entry whose own listing has children is handled as a folder and recursed into.
			// Otherwise it is copied as a file, e.g. fonts/a.ttf under fonts.
			if (grandChildren != null && grandChildren.length > 0) {
				copyAssetDirToFiles(context, path);
			} else {
				copyAssetFileToFiles(context, path);
			}
		}
	}

	public static void copyAssetFileToFiles(Context context, String filename) throws IOException {
		InputStream is = context.getAssets().open(filename);
		try {
			// The target path mirrors the asset path. When called from copyAssetDirToFiles, its
			// parent already exists because mkdirs ran for that folder first.
			File file = new File(context.getFilesDir(), filename);
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
