/*
 * Downloads one attachment into dirPath on its own thread. Data is written to "<name>.tmp" and
 * renamed to the final name only after the whole body is read. Start is called on the caller's
 * thread. Progress, cancel and failure are posted to the main thread. The volatile run flag is
 * shared by onStart, onStop and the download loop: it blocks a second start and lets onStop end
 * the copy between reads.
 */
package com.melsarel.green.one.common.manager;

import android.os.Handler;
import android.os.Looper;

import com.obvifen.commons.CommonGlobal;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个附件到 dirPath：先写 文件名.tmp，下完改名；进度、暂停、失败、取消在主线程回调
 */
public class FilesDownloaderManager {

	/** 附件保存目录（以 / 结尾） */
	public static final String dirPath = CommonGlobal.BASE_DIR + "/attach/";

	public interface FileDownloadCallbabk {
		void onStart(String url, String filePath);

		void onProgress(String url, String filePath, int progress);

		void onPause(String url, String filePath);

		void onFail(String url, String filePath, String msg);

		void onCancelled(String url, String filePath);
	}

	private final String url;
	private final String filePath;
	private final FileDownloadCallbabk callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean run;

	public FilesDownloaderManager(String url, String fileName, FileDownloadCallbabk callback) {
		this.url = url;
		this.filePath = dirPath + fileName;
		this.callback = callback;
	}

	public static boolean checkFileExists(String fileName) {
		return new File(dirPath + fileName).exists();
	}

	public boolean isRun() {
		return run;
	}

	public void onStart() {
		// A second start while running is ignored, so there is never more than one download per
		// instance.
		if (run) return;
		run = true;
		// This first callback runs on the caller's thread, before the worker starts.
		callback.onStart(url, filePath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "FilesDownloader").start();
	}

	/** 取消正在进行的下载 */
	public void onStop() {
		run = false;
	}

	private void download() {
		File tmp = new File(filePath + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			tmp.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int n;
			// run is checked before each read, so onStop takes effect after at most one more 8 KB
			// block.
			while (run && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Progress is capped at 99 until the rename succeeds. For 1000 of 2000 bytes it is
				// 1000*99/2000 = 49. With an unknown length (-1) it stays 0.
				final int progress = total > 0 ? (int) (done * 99 / total) : 0;
				// Only changes are posted, so the main thread sees at most 100 progress callbacks.
				if (progress != lastProgress) {
					lastProgress = progress;
					post(new Runnable() {
						public void run() {
							callback.onProgress(url, filePath, progress);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (!run) {
				post(new Runnable() {
					public void run() {
						callback.onCancelled(url, filePath);
					}
				});
				return;
			}
			run = false;
			File target = new File(filePath);
			// Any older file at the target is removed first, so the rename is not blocked by it.
			target.delete();
			if (!tmp.renameTo(target)) {
				throw new java.io.IOException("rename failed");
			}
			post(new Runnable() {
				public void run() {
					// 100 is sent only after the rename, so it means the file is in place under
					// its final name.
					callback.onProgress(url, filePath, 100);
				}
			});
		} catch (final Exception e) {
			run = false;
			post(new Runnable() {
				public void run() {
					callback.onFail(url, filePath, String.valueOf(e.getMessage()));
				}
			});
		} finally {
			// The finally block also closes what the error path left open. Closing twice on the
			// success path is harmless, since closeQuietly swallows errors.
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) conn.disconnect();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
