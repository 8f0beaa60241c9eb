/*
 * Queries the device's external video media store for entries no larger than 50 MiB, sorted by
 * title. Each row whose path ends in "mp4" (in any case) becomes a VideoInfoEntity holding its id,
 * path, formatted size and file name. The ContentResolver passed in is replaced by the context's
 * own before the query. The result is null when the query yields no cursor or no rows, and an
 * empty list when rows exist but none end in "mp4".
 */
package com.obvifen.zvk.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obvifen.base.commons.FileUtil;
import com.obvifen.zvk.entity.VideoInfoEntity;

import java.util.ArrayList;

public class LocalVideoUtil {

    @SuppressLint("NewApi")
    public static ArrayList<VideoInfoEntity> getVideoBeansThumbnail(Context context, ContentResolver cr) {
        // 获得ContentResolver
        cr = context.getContentResolver();
        // 查询视频路径、id和大小
        String[] mediaColumns = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE};
        Cursor cursor = cr.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // 视频媒体库
                mediaColumns, // 视频路径、视频id、视频大小
                MediaStore.Video.Media.SIZE + "<=?", // 大小筛选
                new String[]{String.valueOf(50 * 1024 * 1024)}, // 限制50M以内的视频显示
                MediaStore.Video.Media.TITLE); // 按标题排序

        ArrayList<VideoInfoEntity> bitmaps = new ArrayList<VideoInfoEntity>();
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                final int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                do {
                    int id = cursor.getInt(idIndex);
                    String data = cursor.getString(dataIndex);
                    int size = cursor.getInt(sizeIndex);
                    // Inside a do-while, continue jumps to the moveToNext() condition, so skipped
                    // rows still advance the cursor.
                    if (!data.toLowerCase().endsWith("mp4")) {
                        continue;
                    }

                    VideoInfoEntity entity = new VideoInfoEntity();
                    entity.setVideoId("" + id);
                    entity.setVideoPath(data);
                    entity.setVideoSize("" + FileUtil.FormetFileSize(size));
                    // Keeps the text after the last slash: "/sdcard/DCIM/a.mp4" gives "a.mp4"; a
                    // path with no slash gives lastIndexOf -1, so the whole path is kept.
                    entity.setVideoTitle(data.substring(data.lastIndexOf("/") + 1));
                    bitmaps.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            bitmaps = null;
        }
        return bitmaps;
    }
}
