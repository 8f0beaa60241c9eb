/*
 * Describes one download: the source url and the local file path it is saved to.
 */
package com.ixnevel.corelib.entity;

import android.content.Context;
import android.net.Uri;

/**
 * 一个要下载的音频：地址 url，保存到的本地路径 filePath（目录加文件名，文件名为空时取地址的最后一段）
 */
public class FileDownloadEntity {

    public String url;
    public String filePath;

    public void setFileDownloadInfo(Context context, String fileName, String url, String saveDir) {
        this.url = url;
        // A null url, or one with no last path segment, leaves the name empty, so filePath is just
        // saveDir.
        if (fileName == null || fileName.length() == 0) {
            String last = url == null ? null : Uri.parse(url).getLastPathSegment();
            fileName = last == null ? "" : last;
        }
        // Plain concatenation: saveDir "/a/" and a url ending in "x.mp3" give "/a/x.mp3".
        this.filePath = saveDir + fileName;
    }

    @Override
    public String toString() {
        return "FileDownloadEntity{url=" + url + ", filePath=" + filePath + "}";
    }
}
