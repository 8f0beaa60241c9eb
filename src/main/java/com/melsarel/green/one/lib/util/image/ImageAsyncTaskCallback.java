/*
 * Loads one bitmap per instance on the shared image thread pool and hands it to an ImageCallback
 * through mHandler, so the callback runs on the thread that built the instance. A static list of
 * URLs in flight stops the same URL from being fetched twice at once; a repeat request retries
 * every 3 seconds until the first one finishes.
 */
package com.melsarel.green.one.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * Picture processing model.
 */
public class ImageAsyncTaskCallback {

	private Context mContext;
	private String url;

	private ImageCallback callback;
	private static LinkedList<String> urls = new LinkedList<String>();

	public ImageAsyncTaskCallback(Context context, String url, ImageCallback imageCallback) {
		mContext = context;
		this.url = url;
		callback = imageCallback;
		loadImageBitmap();
	}

	private void loadImageBitmap() {
		
		if(urls.contains(url)) {
			mHandler.sendEmptyMessageDelayed(2, 3000);
		} else {
			urls.add(url);
			ImageThreadPoolManager.getInstance().execute(new ImageDownloadRunnable());
		}
	}

	/**
	 * Picture asynchronous download class thread
	 */
	private class ImageDownloadRunnable implements Runnable {

		@Override
		public void run() {
			Bitmap bitmap = ImageUtil.getInstant(mContext).getBitmap(url, null);
			Message msg = Message.obtain();
			msg.obj = bitmap;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Picture Download callback interface
	 */
	
	public interface ImageCallback {
		void callback(Bitmap bitmap);
	}

	/** message processor */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Removing the URL before the callback lets requests waiting on it start their own
				// load at their next retry; the bitmap passed on may be null.
				urls.remove(url);
				Bitmap bitmap = (Bitmap) msg.obj;
				callback.callback(bitmap);
				break;
			case 2:
				loadImageBitmap();
				break;
			default:
				break;
			}
		}
	};

}
