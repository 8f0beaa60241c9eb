/*
 * Keeps a few app values in shared preferences through SharedPreferenceUtil and builds
 * image-loader display options. The guide flag reads false until setReadGuide stores true, the
 * splash auth flag reads true until set, and the brand code reads empty until stored.
 * getParamFromHtml copies the enterprise_id query parameter of the launching intent's data URI
 * into the brand code. Set and get pairs share the key constants, so renaming a constant hides
 * values that were already stored.
 */
package com.melsarel.green.one.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LocalDataUtil {
	public static final String IS_READ_GUIDE=  "IS_READ_GUIDE";
	public static final String SPLASH_AUTH = "SPLASH_AUTH";
	
	
	public static void setReadGuide(Context context) {
		SharedPreferenceUtil.setBooleanValue(context, IS_READ_GUIDE, true);
	}
	
	public static boolean isReadGuide(Context context) {
		return SharedPreferenceUtil.getBoolean(context, IS_READ_GUIDE, false);
		
	}
	
	public static void setSplashAuth(Context context, boolean authResult){
		SharedPreferenceUtil.setBooleanValue(context, SPLASH_AUTH, authResult);
	}
	
	public static boolean getSplashAuth(Context context){
		return SharedPreferenceUtil.getBoolean(context, SPLASH_AUTH, true);
	}
	
	public static final String HTML_PARAM_BRANDCODE="HTML_PARAM_BRANDCODE";
	public static final void setBrandCode(String paramVal,Context context){
		SharedPreferenceUtil.setStringValue(context, HTML_PARAM_BRANDCODE, paramVal);
	}
	
	
	public static final String getBrandCode(Context context){
		return SharedPreferenceUtil.getString(context, HTML_PARAM_BRANDCODE, "");
	}
	
	
	/** 从html中获取参数
	 * 
	 * @param context
	 */
	public static final void getParamFromHtml(Activity context){ 
		Intent intent= context.getIntent(); 
		Uri data = intent.getData();
		if(data!=null){ 
			// getQueryParameter returns null when the parameter is absent, and that null goes
			// straight to setBrandCode.
			String enterprise_id = data.getQueryParameter("enterprise_id"); 
			LocalDataUtil.setBrandCode(enterprise_id, context);
		} 
	}

	
	/**
	 * The same defaultImgRes is shown while loading, for an empty URI and on failure. roundSize is
	 * the corner radius handed to RoundedBitmapDisplayer. Images are cached in memory and on disk,
	 * scaled EXACTLY and decoded as ARGB_8888, which takes four bytes per pixel.
	 */
	public static DisplayImageOptions initImagePar(int roundSize, int defaultImgRes) {
		 DisplayImageOptions properties = new DisplayImageOptions.Builder()
			 .showImageOnLoading(defaultImgRes)
			 .showImageForEmptyUri(defaultImgRes)
			 .showImageOnFail(defaultImgRes)
			 .cacheInMemory(true)
			 .cacheOnDisk(true)
			 .considerExifParams(true)
			 .imageScaleType(ImageScaleType.EXACTLY)
			 .bitmapConfig(Bitmap.Config.ARGB_8888)
			 .displayer(new RoundedBitmapDisplayer(roundSize))
			 .build();
		 
		 return properties;
	 }
}
