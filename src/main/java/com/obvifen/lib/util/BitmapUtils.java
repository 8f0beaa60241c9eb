/*
 * Decodes image files into bitmaps that fit within a maximum size, and writes bitmaps out as files
 * in a folder named after the app inside the public Pictures directory. decodeBitmap reads the
 * image bounds first and then decodes with a power-of-two sample size. bitmapToFile gets its
 * target file from getOutputMediaFile and recycles the bitmap it was given once writing ends, so
 * callers must not draw that bitmap afterwards.
 */
package com.obvifen.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {
    /**
     * 解析图片
     *
     * @param maxHeight 最大高
     * @param maxWidth  最大宽
     */
    public static Bitmap decodeBitmap(String mImageDirs, int maxHeight, int maxWidth) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels, so the real
        // size is known before a sample size is chosen.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageDirs, opts);

        int actualWidth = opts.outWidth;
        int actualHeight = opts.outHeight;
        // A scale of 1 leaves an image that is already within both limits at full size.
        double desiredScale = 1;

        // 如果原始图片 超过 最大的宽 和 最大的高，进行缩放
        if ((actualHeight > maxHeight) || (actualWidth > maxWidth)) {
            final double widthRatio = (double) actualWidth / (double) maxWidth;
            final double heightRatio = (double) actualHeight / (double) maxHeight;
            // The larger ratio wins so that both sides fit: a 4000x3000 image with 1000x1000
            // limits gives ratios 4 and 3, so the scale is 4.
            desiredScale = Math.max(widthRatio, heightRatio);
        }

        opts.inJustDecodeBounds = false;
        opts.outHeight = (int) (actualHeight / desiredScale);
        opts.outWidth = (int) (actualWidth / desiredScale);
        // The scale is rounded up to a power of two, so a ratio of 2.5 becomes a sample size of 4.
        int sampleSize = 1;
        while (sampleSize < desiredScale) {
            sampleSize *= 2;
        }
        opts.inSampleSize = sampleSize;
        opts.inDither = false;
        opts.inPreferredConfig = null;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // This second pass decodes the pixels at the chosen sample size; decodeFile returns null
        // when the file cannot be decoded.
        return BitmapFactory.decodeFile(mImageDirs, opts);
    }

    public static File bitmapToFile(Bitmap originBitmap) {
        // The fixed name "temp" makes each call write to the same IMG_temp.jpg, replacing the
        // previous contents.
        File f = getOutputMediaFile("temp");
        FileOutputStream fos = null;
        try {
            // This early return still runs the finally block, so the bitmap is recycled even when
            // no file could be made.
            if (f == null) {
                return null;
            }
            fos = new FileOutputStream(f);
            // The PNG format is lossless and ignores the quality value.
            originBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            f = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            originBitmap.recycle();
        }
        return f;
    }

    /**
     * 说明：根据文件名 创建存储在Pictures路径下的文件
     */
    public static File getOutputMediaFile(String Filename) {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                BaseApplication.getInstance().getApplicationContext().getPackageName());

        // Returns null only when the folder is missing and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {

            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String mediaName;
        // A non-empty name gives a fixed file such as IMG_temp.jpg; an empty or null name falls
        // back to the time to the second, so two calls within the same second share a name.
        if (!StringUtil.isEmpty(Filename)) {
            mediaName = "IMG_" + Filename + ".jpg";
        } else {
            mediaName = "IMG_" + timeStamp + ".jpg";
        }

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mediaName);
        try {
            // createNewFile returns false when the file already exists, so an existing file is
            // reused; an IOException is only logged and the File object is still returned.
            mediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaFile;
    }
}
