/*
 * Fetches one image per call on a new thread. The decoded bitmap, or null, is handed back to the
 * listener on the main thread together with the URL, so callers can match results to requests.
 */
package com.obvifen.micro.record.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载网络图片，完成后在主线程回调（失败时图片为 null）
 */
public class DownLoadImage {

	public interface OnLoadImageListener {
		void onLoadImage(Bitmap loadedImage, String imageUrl);
	}

	public static void loadImage(final String imageUrl, final OnLoadImageListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null on any error, or when the body isn't a decodable image.
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final Bitmap result = bitmap;
				// The callback is posted even on failure, so the listener is called exactly once
				// and must not be null.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadImage(result, imageUrl);
					}
				});
			}
		}).start();
	}
}
