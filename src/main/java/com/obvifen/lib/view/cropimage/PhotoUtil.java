/*
 * Keeps the application context and image loader in static fields for this package, set by init.
 * begin hands out a fresh BasePhotoBuilder for each pick, so options never carry over between
 * picks.
 */
package com.obvifen.lib.view.cropimage;

import android.content.Context;

import com.hss01248.glidepicker.GlideIniter;

/**
 * 选图与裁剪的入口：应用启动时设定图片加载器，每次选图用 begin() 取一份新的设置
 */
public class PhotoUtil {
    static Context context;
    static GlideIniter imageLoader;

    public static void init(Context ctx, GlideIniter loader) {
        // The application context is stored instead of the passed one, so the static field does
        // not hold an activity.
        context = ctx.getApplicationContext();
        imageLoader = loader;
    }

    public static BasePhotoBuilder begin() {
        return new BasePhotoBuilder();
    }
}
