package com.melsarel.green.one.lib.mutiphotochoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The photo chooser that the chat background and favourite emoji screens open: it lists the
 * gallery's photos and hands back the chosen paths, no more than the limit asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

	/** The device's photo gallery. */
	public static class Photos extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/new.jpg" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/old.jpg" });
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

	@Test
	public void aOnePhotoPickReturnsTheFirstChosenPathOnly() {
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		// As ChatBgSelectActivity.showSysImg opens it.
		Intent intent = new Intent("com.melsarel.green.one.lib.action.CHOSE_PHOTOS");
		intent.putExtra("txtw.green.one.lib.extra.PHOTO_LIMIT", 1);
		Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) root.getChildAt(0);
		Button done = (Button) root.getChildAt(1);
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(done.isEnabled());

		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertTrue(done.isEnabled());
		done.performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> paths = shadowOf(activity).getResultIntent()
				.getStringArrayListExtra("txtw.green.one.lib.extra.PHOTO_PATHS");
		assertEquals(1, paths.size());
		assertEquals("/sdcard/DCIM/new.jpg", paths.get(0));
	}
}
