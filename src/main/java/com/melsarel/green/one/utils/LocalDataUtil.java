/*
 * Static helpers that store two flags and a brand code through SharedPreferenceUtil. The brand
 * code is read from the enterprise_id query parameter of the launching Intent's data. A further
 * helper builds Universal Image Loader options for rounded images. The guide flag can only be set
 * to true here.
 */
package com.melsarel.green.one.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

/**
 * 本地化接口
 */
public class LocalDataUtil {

    public static final String IS_READ_GUIDE = "IS_READ_GUIDE";
    public static final String SPLASH_AUTH = "SPLASH_AUTH";
    public static final String HTML_PARAM_BRANDCODE = "HTML_PARAM_BRANDCODE";
    
    public static void setReadGuide(Context context) {
        SharedPreferenceUtil.setBooleanValue(context, IS_READ_GUIDE, true);
    }

    public static boolean isReadGuide(Context context) {
        // This is false until setReadGuide has run.
        return SharedPreferenceUtil.getBoolean(context, IS_READ_GUIDE, false);
    }

    public static void setSplashAuth(Context context, boolean authResult) {
        SharedPreferenceUtil.setBooleanValue(context, SPLASH_AUTH, authResult);
    }

    public static boolean getSplashAuth(Context context) {
        // This is true when no value has been stored.
        return SharedPreferenceUtil.getBoolean(context, SPLASH_AUTH, true);
    }

    /**
     * 外部Html参数 存储brandcode
     */
    public static final void setBrandCode(String paramVal, Context context) {
        SharedPreferenceUtil.setStringValue(context, HTML_PARAM_BRANDCODE, paramVal);
    }

    public static final String getBrandCode(Context context) {
        // This falls back to an empty string when no code has been stored.
        return SharedPreferenceUtil.getString(context, HTML_PARAM_BRANDCODE, "");
    }
    
    /**
     * 从Html获取参数
     */
    public static final void getParamFromHtml(Activity context){
        Uri uri = context.getIntent().getData();
        // Only Intents that carry a data Uri update the stored code.
        if(uri != null){
            // If enterprise_id is absent, getQueryParameter returns null and that null is passed
            // to setBrandCode.
            String enterprise_id = uri.getQueryParameter("enterprise_id");
            setBrandCode(enterprise_id, context);
        }
    }

    /**
     * 初始化图片异步加载
     */
    public static DisplayImageOptions initImagePar(int roundSize, int defaultImageRes) {
        // defaultImageRes is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, scaled EXACTLY and drawn with a corner radius of roundSize
        // pixels.
        DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageRes) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(defaultImageRes) // 图片加载地址为空时的图片
                .showImageOnFail(defaultImageRes) // 图片加载失败的图片
                .cacheInMemory(true) // 是否缓存内存
                .cacheOnDisk(true) // 是否缓存磁盘
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888) // 图片的解码类型
                .displayer(new RoundedBitmapDisplayer(roundSize)).build();
        return roundOptions;
    }

}
