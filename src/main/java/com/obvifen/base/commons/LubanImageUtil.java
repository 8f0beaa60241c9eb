package com.obvifen.base.commons;

import android.content.Context;

import java.io.File;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * <p>图片压缩的工具类</p>
 */

public class LubanImageUtil {

    /**
     * 压缩图片
     *
     * @param context  程序的上下文
     * @param file     要压缩的图片
     * @param listener 压缩监听器
     */
    public static void compressImage(Context context, File file, OnCompressListener listener) {
        // Gear 3 selects Luban's third-gear compression. The result or error goes to listener, not
        // the return value.
        Luban.get(context)
                .load(file)
                .putGear(3)
                .setCompressListener(listener)
                .launch();
    }

    /**
     * 压缩图片 --- Rxjava
     *
     * @param context  上下文
     * @param file     要压缩的图片
     */
    public static Observable<File> compressImageAsync(Context context, File file) {
        // Uses the same gear as compressImage, so both entry points produce matching output.
        return Luban.get(context)
                .load(file)
                .putGear(3)
                .asObservable();
    }

}
