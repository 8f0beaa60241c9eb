package com.melsarel.green.one.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's media store, as a test fills it: each query answers the rows it holds. */
public class DeviceMediaStore extends ContentProvider {

	private static String[] columns;
	private static Object[][] rows;

	/** Puts the store in place with these columns and rows. */
	public static void holds(String[] columns, Object[]... rows) {
		DeviceMediaStore.columns = columns;
		DeviceMediaStore.rows = rows;
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
