/*
 * Stores a few app-wide flags and a brand code in shared preferences, reads that code from the URI
 * that launched an activity, and builds rounded image display options for Universal Image Loader.
 */
package com.melsarel.answer.questions.utils;

import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 功能说明: 本地数据管理
 */
public class LocalDataUtil {
	//是否已经阅读过指南
	public final static String IS_READ_GUIDE = "IS_READ_GUIDE";
	public final static String SPLASH_AUTH = "SPLASH_AUTH"; //闪屏权限标志
	//设置是否阅读过指南
	public static void setReadGuide(Context context){
		// Only ever writes true; this class has no method that sets the flag back to false.
		SharedPreferenceUtil.setBooleanValue(context, IS_READ_GUIDE, true);
	}
	//获取是否阅读过指南
	public static boolean isReadGuide(Context context){
		return SharedPreferenceUtil.getBoolean(context, IS_READ_GUIDE, false);
	}

	//设置闪屏权限
	public static void setSplashAuth(Context context, boolean auth){
		SharedPreferenceUtil.setBooleanValue(context, SPLASH_AUTH, auth);
	}
	//获取闪屏权限
	public static boolean getSplashAuth(Context context){
		// Defaults to true, so the splash permission counts as granted until it is set to false.
		return SharedPreferenceUtil.getBoolean(context, SPLASH_AUTH, true);
	}

	/******************获取由html页面传输的参数**********************/
    public final static String HTML_PARAM_BRANDCODE = "HTML_PARAM_BRANDCODE";

    public final static void setBrandCode(String paramVal,Context context){
    	SharedPreferenceUtil.setStringValue(context, HTML_PARAM_BRANDCODE, paramVal);
    }

    public final static String getBrandCode(Context context){
    	return SharedPreferenceUtil.getString(context, HTML_PARAM_BRANDCODE, "");
    }

    /**
     * Acts only when the launching intent carries a data URI; for a URI ending in ?enterprise_id=7
     * the stored brand code becomes "7", and without a data URI the saved code stays as it was.
     */
    public final static void getParamFromHtml(Activity context){
    	Intent intent = context.getIntent();
		Uri uri = intent.getData();
		if(uri != null){
			String enterprise_id = uri.getQueryParameter("enterprise_id");
			setBrandCode(enterprise_id,context);
		}
    }

	/**
	 * 设置显示图片时的属性参数
	 */
	public static DisplayImageOptions initImagePar(int dipSzie, int errResId){
		//设置图片圆角
		DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(errResId) // resource or drawable
				.showImageForEmptyUri(errResId) // resource or drawable
				.showImageOnFail(errResId) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(dipSzie)).build();

		// The same errResId image shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk, scaled exactly, decoded as ARGB_8888 and drawn with
		// dipSzie passed as the corner radius.
		return roundOptions;
	}
}
