/*
 * Hands one image file to Luban for compression at gear 3; the result reaches the caller only
 * through the supplied listener after launch.
 */
package com.obvifen.lib.util;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressUtil {
    public static void compress(Context context, File file, OnCompressListener compressListener){
        Luban.get(context)
                .load(file)
                .putGear(3)
                .setCompressListener(compressListener)
                .launch();
    }
}
