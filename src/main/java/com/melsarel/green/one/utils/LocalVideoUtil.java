/*
 * Lists videos from the device media store, most recently modified first. Each entry holds the
 * title, the MIME subtype, a readable size and the file path.
 */
package com.melsarel.green.one.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.melsarel.green.one.entity.VideoInfoEntity;

import java.util.ArrayList;

/**
 * 手机上的本地视频（媒体库）：标题、类型、大小、路径
 */
public class LocalVideoUtil {

	public static ArrayList<VideoInfoEntity> getVideoBeansThumbnail(Context context, ContentResolver resolver) {
		ArrayList<VideoInfoEntity> list = new ArrayList<VideoInfoEntity>();
		// Columns are read by position, so the projection order here must match the getString and
		// getLong indexes below.
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA},
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor == null) return list;
		while (cursor.moveToNext()) {
			VideoInfoEntity entity = new VideoInfoEntity();
			entity.setVideoTitle(cursor.getString(0));
			// 类型：MIME 的子类型（video/mp4 -> mp4）
			String mimeType = cursor.getString(1);
			entity.setVideoType(mimeType.substring(mimeType.indexOf('/') + 1));
			// Formatter turns the byte count into short size text for the context's locale.
			entity.setVideoSize(Formatter.formatFileSize(context, cursor.getLong(2)));
			entity.setVideoPath(cursor.getString(3));
			list.add(entity);
		}
		cursor.close();
		return list;
	}
}
