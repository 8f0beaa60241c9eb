/*
 * Starts a crop screen for the given source image. It chooses an output file in the cache, records
 * that path on the builder, and launches the activity for result under REQUEST_CROP. The caller
 * reads builder.filePathToCrop when that result arrives.
 */
package com.obvifen.lib.view.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvifen.base.commons.StartActivityUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 打开应用的图片裁剪界面（CropImageActivity），结果以请求码 REQUEST_CROP 返回，裁好的图片存到 builder.filePathToCrop
 */
public class MyTool {
    /**
     * Reuses uCrop's own request code, so result handling can compare against either constant.
     */
    public static final int REQUEST_CROP = UCrop.REQUEST_CROP;

    public static void startCropActivity(Activity activity, Uri source, BasePhotoBuilder builder) {
        // Falls back to the internal cache when getExternalCacheDir returns null. The millisecond
        // timestamp in the name gives each crop its own file.
        File out = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg");
        // Set before launching, so the path is already on the builder when the result comes back.
        builder.filePathToCrop = out.getPath();
        // the app's crop screen (homepage.tools.CropImageActivity, a uCrop screen) answers REQUEST_CROP
        Intent intent = UCrop.of(source, Uri.fromFile(out))
                .withAspectRatio(builder.cropRatioX, builder.cropRatioY)
                .getIntent(activity)
                .setClassName(activity, "com.melsarel.green.one.homepage.tools.CropImageActivity");
        StartActivityUtil.startActivityForResult(activity, intent, REQUEST_CROP);
    }
}
