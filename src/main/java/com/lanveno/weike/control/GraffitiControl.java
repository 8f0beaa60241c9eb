/*
 * Turns a Base64 string into a Bitmap off the main thread and hands it to a GraffitiActivity.
 * getContentImage shows a progress dialog in the prepare step, decodes in the background step, and
 * dismisses the dialog in the post step before it checks the result. The single instance returned
 * by newInstance holds count, a retry counter that the post step raises on each null result and
 * resets on success or after giving up. A private helper can also fetch an image over HTTP GET and
 * decode it.
 */
package com.lanveno.weike.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lanveno.weike.activity.GraffitiActivity;
import com.obvifen.commons.DialogUtil;
import com.obvifen.commons.ToastUtil;
import com.lanveno.weike.util.thread.async.AsyncTaskEmulate;
import com.lanveno.weike.util.thread.async.IProgressListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraffitiControl {
	private static GraffitiControl mGraffitiControl;
	int count = 0;
	/**
	 * Created lazily on the first call and returned on every later call, so count is shared by all
	 * callers.
	 */
	public static GraffitiControl newInstance() {
		if (mGraffitiControl == null) {
			mGraffitiControl = new GraffitiControl();
		}
		return mGraffitiControl;
	}

	/**
	 * mContext must be an Activity because the post step casts it; content is the Base64 text that
	 * each attempt decodes.
	 */
	public void getContentImage(final Context mContext, final String content) {
		final Dialog progressDialog = DialogUtil.getProgressDialog(mContext);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				if (progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<Bitmap>() {

			@Override
			public Bitmap call(IProgressListener listener) {
				return base64ToBitmap(content);
			}
		}, new AsyncTaskEmulate.PostCall<Bitmap>() {

			@Override
			public void handle(Bitmap mBitmap) {
				DialogUtil.dismissProgressDialog((Activity)mContext,progressDialog);
				if(mBitmap!= null){
					count =0;
					if(mContext instanceof GraffitiActivity){
						((GraffitiActivity)mContext).setBitmapCompleted(mBitmap);
					}
				} else {
					// With count starting at 0, a null result starts up to three more attempts
					// (count 1, 2, 3); the fourth null resets count to 0 and shows the failure
					// toast.
					if(count < 3){
						count ++;
						getContentImage( mContext,  content);
					} else {
						count = 0;
						ToastUtil.showToastLong("下载图片失败");
					}
				}
			}
		}, null);
	}
	
	private Bitmap getNetImage(String strUrl){
		InputStream is = null;
    	BufferedInputStream bis = null;
    	Bitmap map = null;
    	HttpURLConnection conn = null;
    	try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect phase is limited, to ten seconds; no read timeout is set here.
			conn.setConnectTimeout(10 * 1000);
			conn.connect();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);		
			map = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {			
			try {
				if(bis != null){
					bis.close();
				}				
				if(is != null){
					is.close();
				}
				if(conn != null){
					conn.disconnect();
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
    	return map;
	}
	
	/**base64转为bitmap
	 * @param base64String
	 * @return bitmap
	 */
	public static Bitmap base64ToBitmap(String base64String){
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException, and decodeByteArray
		// returns null when the bytes are not a supported image.
		byte[] data = Base64.decode(base64String, Base64.DEFAULT);
		Bitmap bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}
}
