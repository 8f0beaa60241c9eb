package com.obvifen.lib.view.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvifen.base.commons.StartActivityUtil;

import java.io.File;

/**
 * 打开系统的图片裁剪界面，结果以请求码 REQUEST_CROP 返回，裁好的图片存到 builder.filePathToCrop
 */
public class MyTool {
    public static final int REQUEST_CROP = 69;

    public static void startCropActivity(Activity activity, Uri source, BasePhotoBuilder builder) {
        File out = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg");
        builder.filePathToCrop = out.getPath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", builder.cropRatioX);
        intent.putExtra("aspectY", builder.cropRatioY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", "JPEG");
        StartActivityUtil.startActivityForResult(activity, intent, REQUEST_CROP);
    }
}
