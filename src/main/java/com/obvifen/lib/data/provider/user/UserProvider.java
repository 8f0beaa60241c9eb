/*
 * Exposes the auth table through a ContentProvider. A static UriMatcher maps "auth" to the whole
 * table and "auth/<number>" to one row by id. Query, update and delete combine that id with the
 * caller's selection. Insert accepts only the table URI and returns the new row's URI. Each call
 * gets its database from the shared open helper.
 */
package com.obvifen.lib.data.provider.user;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

public class UserProvider extends ContentProvider {

	private static final String TAG = UserProvider.class.getSimpleName();

	// mUri authority (content://authority)
	public static final String AUTHORITY = "com.melsarel.green.one.provider.userprovider";

	/**
	 * Any URI not registered below yields NO_MATCH, which sends every method into its throwing
	 * default branch.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	private static final int MATCH_ITEMS = 1;

	private static final int MATCH_ITEM = 2;

	static {
		sMatcher.addURI(AUTHORITY, UserDataOpenHelper.TABLE_NAME, MATCH_ITEMS);
		// "#" matches only a numeric segment. For example, auth/5 gives MATCH_ITEM, while auth/abc
		// gives NO_MATCH.
		sMatcher.addURI(AUTHORITY, UserDataOpenHelper.TABLE_NAME + "/#",
				MATCH_ITEM);
	}

	private UserDataOpenHelper mHelper;

	@Override
	public boolean onCreate() {

		// Only constructs the helper. The database file is opened on the first getReadableDatabase
		// or getWritableDatabase call, and returning true marks the provider as loaded.
		mHelper = new UserDataOpenHelper(getContext());
		return true;
	}

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Log.d(TAG, "invoke query...");

		SQLiteDatabase db = mHelper.getReadableDatabase();

		String tableName = UserDataOpenHelper.TABLE_NAME;

		Cursor cursor = null;

		switch (sMatcher.match(uri)) {
		case MATCH_ITEMS:

			cursor = db.query(tableName, projection, selection, selectionArgs,
					null, null, sortOrder);

			break;

		case MATCH_ITEM:
			// parseId reads the last path segment, so auth/7 gives 7.
			long id = ContentUris.parseId(uri);
			String where = "id=" + id;
			// The caller's selection is wrapped in parentheses so that an OR inside it stays bound
			// by the id filter. For example, "uid=?" on auth/7 becomes "(uid=?) and id=7", and
			// selectionArgs fill only the placeholders from the caller's selection.
			if (selection != null && !"".equals(selection)) {
				where = "(" + selection + ") and " + where;
			}

			cursor = db.query(tableName, projection, where, selectionArgs, null,
					null, sortOrder);
			break;

		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
		}

		return cursor;
	}

	@Nullable
	@Override
	public String getType(Uri uri) {

		String res = null;

		switch (sMatcher.match(uri)) {
		case MATCH_ITEMS:
			// Directory and item MIME types distinguish the table URI from a single-row URI.
			res = "vnd.android.cursor.dir/" + UserDataOpenHelper.TABLE_NAME;
			break;

		case MATCH_ITEM:
			res = "vnd.android.cursor.item/" + UserDataOpenHelper.TABLE_NAME;
			break;

		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri.toString());

		}

		return res;
	}

	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Log.d(TAG, "invoke insert...");

		// Row URIs are rejected, so insert only works on the table URI.
		if (sMatcher.match(uri) != MATCH_ITEMS) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		SQLiteDatabase db = mHelper.getWritableDatabase();

		String tableName = UserDataOpenHelper.TABLE_NAME;

		// Passing "id" as the null-column hack lets an empty ContentValues still insert a row. The
		// id gets NULL, which the autoincrement key replaces with a new number.
		long rowId = db.insert(tableName, "id", values);

		// SQLiteDatabase.insert returns -1 on failure. Autoincrement ids start at 1, so any
		// successful insert passes this check, and a failure falls through to the exception below.
		if (rowId > 0) {

			// The returned URI, for example auth/12, matches MATCH_ITEM, so it can be passed back
			// to query, update or delete.
			Uri noteUri = ContentUris.withAppendedId(uri, rowId);

			return noteUri;
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		Log.d(TAG, "invoke delete...");

		int num = -1;

		SQLiteDatabase db = mHelper.getWritableDatabase();

		String tableName = UserDataOpenHelper.TABLE_NAME;

		switch (sMatcher.match(uri)) {
		case MATCH_ITEMS:

			// A null selection deletes every row. The return value is the number of rows removed.
			num = db.delete(tableName, selection, selectionArgs);
			break;

		case MATCH_ITEM:
			long id = ContentUris.parseId(uri);

			String where = "id=" + id;

			if (selection != null && !"".equals(selection)) {
				where = "(" + selection + ") and " + where;
			}

			num = db.delete(tableName, where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		return num;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		Log.d(TAG, "invoke update...");

		int num = -1;

		SQLiteDatabase db = mHelper.getWritableDatabase();

		String tableName = UserDataOpenHelper.TABLE_NAME;

		switch (sMatcher.match(uri)) {
		case MATCH_ITEMS:

			// Returns the number of rows changed.
			num = db.update(tableName, values, selection, selectionArgs);
			break;

		case MATCH_ITEM:

			long id = ContentUris.parseId(uri);

			String where = "id=" + id;

			if (selection != null && !"".equals(selection)) {
				where = "(" + selection + ") and " + where;
			}

			num = db.update(tableName, values, where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
		}

		return num;
	}
}
