/*
 * Bound service that downloads one file over HTTP into app storage and then opens the install
 * screen for it. onBind keeps the URL and title from the intent; the returned binder lets the
 * caller register one callback and start the download on a new thread. When it ends, the file or
 * the caught exception is posted to the main thread and passed to the callback, so addCallback
 * should come before start for the result to arrive.
 */
package com.melsarel.green.one.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melsarel.green.one.lib.util.OpenFilesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的绑定服务：intent 带 download_url 和 title，下载完成后打开安装界面，
 * 并把结果（文件或失败的异常）交给回调
 */
public class DownloadService extends Service {

	private String downloadUrl;
	private String title;
	private ICallbackResult callback;
	/**
	 * Bound to the main looper, so the callback runs on the UI thread, not on the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callbackResult) {
			// Only one callback is kept; a later call replaces the earlier one.
			callback = callbackResult;
		}

		public void start() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}, "DownloadService").start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Extras are read on each bind; a start uses the values from the latest bind.
		downloadUrl = intent.getStringExtra("download_url");
		title = intent.getStringExtra("title");
		return new DownloadBinder();
	}

	private void download() {
		Object result;
		try {
			// Uses external app storage when it is available, else internal storage; a null title
			// gives update.apk, and FileOutputStream truncates any file already there.
			File file = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
					(title == null ? "update" : title) + ".apk");
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			try {
				InputStream in = connection.getInputStream();
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						// Copies in 8 KB chunks until read returns -1 at the end of the stream.
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			// Runs only after every stream is closed, so the installer sees the complete file.
			startActivity(OpenFilesUtil.getApkFileIntent(file));
			result = file;
		} catch (Exception e) {
			// Any failure, including one from startActivity, becomes the result in place of the
			// file.
			result = e;
		}
		// The result is copied into a final local so the anonymous Runnable can use it.
		final Object done = result;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnBackResult(done);
				}
			}
		});
	}
}
