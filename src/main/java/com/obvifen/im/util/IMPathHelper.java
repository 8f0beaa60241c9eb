/*
 * Builds and caches per-account storage folders for chat voice, image, history, video and file
 * data, all under an "im" folder in the app's private files directory. A lazily created singleton
 * keeps the folder Files. initDirs must run first: it sets the shared path prefix that
 * generatePath joins in, and until it runs the getters return null. The storage root is cached in
 * a static field. clear drops both the singleton and the root, while clearAllCache deletes
 * everything on disk and then makes the account folders again.
 */
package com.obvifen.im.util;

import android.content.Context;
import android.util.Log;

import com.obvifen.base.commons.FileUtil;

import java.io.File;

public class IMPathHelper {

    /**
     * Shared by every call to getInstance; clear sets it back to null so the next call builds a
     * fresh helper.
     */
    private static IMPathHelper instance = null;
    /**
     * Null until initDirs sets it, and generatePath prepends it to every folder path.
     */
    public static String pathPrefix = null;
    /**
     * Cached root folder, static so that it outlives a single instance; clear resets it.
     */
    private static File storageDir = null;
    private File voicePath = null;
    private File imagePath = null;
    private File historyPath = null;
    private File videoPath = null;
    private File filePath = null;
    public static final String voicePathName = "/voice/";
    public static final String imagePathName = "/image/";
    public static final String videoPathName = "/video/";
    public static final String historyPathName = "/chat/";
    public static final String filePathName = "/file/";
    public static final String meetingPathName = "/meeting/";
    public static final String netdiskDownloadPathName = "/netdisk/";

    private IMPathHelper() {}

    /**
     * Creates the instance on first use and returns that same object until clear drops it.
     */
    public static IMPathHelper getInstance() {
        if (instance == null) {
            instance = new IMPathHelper();
        }
        return instance;
    }

    /**
     * Resolves <filesDir>/im once and creates it if absent; later calls reuse the cached File
     * whatever Context they pass, until clear resets it.
     */
    private File getStorageDir(Context context) {
        if (storageDir == null) {
            storageDir = new File(context.getFilesDir(), "im");
            if(!storageDir.exists()) {
                storageDir.mkdirs();
            }
        }
        return storageDir;
    }

    /**
     * clear参数
     */
    public void clear() {
        instance = null;
        storageDir = null;
    }

    /**
     * Joins prefix, optional first segment, second segment and folder name into a path relative to
     * the storage root; with prefix "/data/", segments "x" and "bob" and "/voice/" it gives
     * "/data/x/bob/voice/", and with a null first segment "/data/bob/voice/".
     */
    private File generatePath(String stype, String cType, Context context, String dirName) {
        String path;
        if (stype == null) {
            path = pathPrefix + cType + dirName;
        } else {
            path = pathPrefix + stype + File.separator + cType + dirName;
        }
        return new File(getStorageDir(context), path);
    }

    /**
     * Puts Msg.db in a further folder named after the account inside the history folder, for
     * example ".../x/bob/chat/bob/Msg.db".
     */
    private File generateMessagePath(String cType, String accountName, Context context) {
        File path = generatePath(cType, accountName, context, historyPathName);
        return new File(path, accountName + File.separator + "Msg.db");
    }

    /**
     * 获取临时文件地址
     */
    public static File getTempPath(File src) {
        return new File(src.getAbsoluteFile() + ".tmp");
    }

    /**
     * Returns 0 when FileUtil throws, because cacheSize is only assigned when the call succeeds.
     */
    public long getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize = FileUtil.getAutoFileOrFilesLongSize(getStorageDir(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  cacheSize;
    }

    public void clearAllCache(Context context){
        try {
            // If the delete throws, the catch skips both the reset and the folder recreation,
            // leaving the caches as they were.
            FileUtil.deleteFile(getStorageDir(context));
            clear();
            // The current instance keeps its account paths, and their folders are made again.
            instance = this;
            recreateDirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only folders already set by initDirs are recreated; the null check skips them all if
     * initDirs never ran.
     */
    private void recreateDirs() {
        for (File dir : new File[]{voicePath, imagePath, historyPath, videoPath, filePath}) {
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 获取缩略图的path
     */
    public String getThumbnailImagePath(String thumbRemoteUrl) {
        // Takes the text after the last slash as the file name, so a URL with no slash is used
        // whole, since lastIndexOf gives -1 and the substring starts at 0. The result is the image
        // folder plus "/th" plus that name, for example ".../image/thpic.jpg".
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path =  IMPathHelper.getInstance().getImagePath() + File.separator + "th" + thumbImageName;
        Log.d("msg", "thumb image path:" + path);
        return path;
    }

    /**
     * Sets the path prefix and builds the five account folders, creating any that are missing; the
     * getters and getThumbnailImagePath depend on this call having run.
     */
    public void initDirs(String cType, String accountName, Context context) {
        pathPrefix = "/data/";
        voicePath =  generatePath(cType, accountName, context, voicePathName);
        if(!voicePath.exists()) {
            voicePath.mkdirs();
        }
        imagePath = generatePath(cType, accountName, context, imagePathName);
        if(!imagePath.exists()) {
            imagePath.mkdirs();
        }
        historyPath = generatePath(cType, accountName, context, historyPathName);
        if(!historyPath.exists()) {
            historyPath.mkdirs();
        }
        videoPath = generatePath(cType, accountName, context, videoPathName);
        if(!videoPath.exists()) {
            videoPath.mkdirs();
        }
        filePath = generatePath(cType, accountName, context, filePathName);
        if(!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    public File getImagePath() {
        return imagePath;
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getFilePath() {
        return filePath;
    }

    public File getVideoPath() {
        return videoPath;
    }

    public File getHistoryPath() {
        return historyPath;
    }
}
