/*
 * Builds storage paths from the fixed package name: a camera folder and a download folder under
 * external storage, plus a relative video path.
 */
package com.obvifen.micro.record.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径配置--根据应用包进行配置不同的路径
 */
public class FileConfig {

    /**
     * 应用包，例：com.lwtxwb.teacher
     */
    private static final String applicationPackageName = "com.obvifen.micro.record";

    public static final String SDPathCamera = Environment.getExternalStorageDirectory()
            + "/txtw_weike/camera/";

    /**
     * Relative, unlike the other two paths: it has no external storage root and no trailing
     * separator.
     */
    public static final String videoPath = applicationPackageName
            + File.separator + "videoRecorder";

    public static final String downloadPath = Environment.getExternalStorageDirectory()
            + File.separator + applicationPackageName + File.separator + "downloadRecorder/";


}
