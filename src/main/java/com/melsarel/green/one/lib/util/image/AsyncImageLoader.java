package com.melsarel.green.one.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;

import java.io.Serializable;

/**
 * AsyncImageLoader class
 * <p>
 * Title: AsyncImageLoader
 * </p>
 * <p>
 * Description: Loads images asynchronously, backed by a memory cache
 * </p>
 */
public class AsyncImageLoader implements Serializable {

	private final static String TAG = "AsyncImageLoader";
	protected Context mContext;
	/**
	 * Static, so every constructor call replaces the cache for all loaders.
	 */
	protected static ImageMemoryCache imageMemoryCache;
	public static final int SCROLL_STATE_FLING = 0;
	public static final int SCROLL_STATE_IDLE = 1;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 2;
	public static final int SCROLL_STATE_ACTION_MOVE = 3;
	public static final int SCROLL_STATE_ACTION_STOP = 4;
	private int scrollState;

	protected boolean onPause;

	/**
	 * Each interval of 30 seconds to clean the memory cache
	 */
	private static final int CLEAR_CACHE_INTERVAL = 30 * 1000;
	/**
	 * Clear Cache Information flag
	 */
	private static final int CLEAR_CACHE = 0;

	/**
	 * Cleaning the memory cache information processor
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_CACHE:
				ImageMemoryCache.clearCache();
				// Re-posting itself keeps the clear running every 30 seconds for the life of the
				// process; the static block below starts it.
				sendEmptyMessageDelayed(CLEAR_CACHE, CLEAR_CACHE_INTERVAL);
				LLog.d(TAG, "三十秒清除内存缓存");
				break;

			default:
				break;
			}
		}

	};
	static {
		handler.sendEmptyMessageDelayed(CLEAR_CACHE, CLEAR_CACHE_INTERVAL);
	}

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            context
	 */
	public AsyncImageLoader(Context ctx) {
		// The application context is kept, so no Activity is held past its life.
		mContext = ctx.getApplicationContext();
		imageMemoryCache = new ImageMemoryCache(ctx);
	}

	/**
	 * Method description: Set ImageView to read the picture to determine the
	 * size of the transferred picture, if the set of blank.
	 * 
	 * @param iv
	 *            Set the picture File Browser
	 * @param url
	 *            Connect the picture url
	 * @return Drawable after processing
	 */
	public Drawable loadDrawable( final ImageView iv, final String url) {
		return loadDrawable(iv, url, new SimpleOnImageLoadListener(), null);
	}

	public Drawable loadDrawable( final ImageView iv, final String url, ImageSize imagesize) {
		return loadDrawable(iv, url, new SimpleOnImageLoadListener(), imagesize);
	}

	/**
	 * Method description: Set ImageView to read the picture if not read to read
	 * and save local online, then the picture displayed in ImageView.
	 * 
	 * @param iv
	 *            Set the picture File Browser
	 * @param url
	 *            Connect the picture url
	 * @param listener
	 *            in the event of downloading pictures, after the return of the
	 *            image stream on the implementation of operations for listening
	 * @return Drawable after processing
	 */
	public Drawable loadDrawable( final ImageView iv, final String url,
			final OnImageLoadListener listener, final ImageSize imagesize) {
		Drawable drawable = null;
		// Returns null for an empty url and on a cache miss; on a miss the image arrives later
		// through the listener.
		if (StringUtil.isEmpty(url)) {
			return drawable;
		}
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			// While paused a miss starts no download, and resume() only clears the flag, so
			// nothing is retried.
			if (!onPause) {
				// Created on the calling thread so the result is posted back to it; that thread
				// needs a looper.
				final Handler handler = new Handler();
				ImageThreadPoolManager.getInstance().execute(new Runnable() {

					@Override
					public void run() {

						// Without an explicit size, the view's laid-out size is used; a view not
						// yet measured reports 0, and imgSize stays null.
						ImageSize imgSize = imagesize;
						if (imgSize == null) {
							int width = iv.getWidth();
							int height = iv.getHeight();
							if (width > 0 && height > 0) {
								imgSize = new ImageSize(width, height);
							}
						}

						final Bitmap bitmap = ImageUtil.getInstant(mContext)
								.getBitmap(url, imgSize);
						// A null bitmap is reported through onError.
						if (bitmap != null) {
							handler.post(new Runnable() {
								public void run() {
									listener.onImageLoad(
											iv,
											url,
											BitmapUtils.getBitmapToDrawable(
													mContext, bitmap));
								}
							});
						} else {
							handler.post(new Runnable() {
								public void run() {
									listener.onError(iv, url);
								}
							});
						}
					}
				});
			}
		} else {
			drawable = BitmapUtils.getBitmapToDrawable(mContext, bitmap);
		}
		return drawable;
	}

	/**
	 * Method description: put View in the pause
	 */
	public void pause() {
		onPause = true;
	}

	/**
	 * Method description: put resume View
	 */
	public void resume() {
		onPause = false;
	}
	
    /** 
     * Loading pictures asynchronous callback interface
     */
    public interface OnImageLoadListener {  
        public void onImageLoad(ImageView iv, String url, Drawable drawable);   
        public void onError(ImageView iv,String url);   
    }  

}
