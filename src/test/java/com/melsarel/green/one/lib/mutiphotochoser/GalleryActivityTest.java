/*
 * Checks the photo chooser alone under a plain Application, with no server. The media store that
 * DeviceMediaStore registers answers every query with the two given paths. The chooser is opened
 * with a limit of one and two photos are tapped, and the result must still hold one path: the
 * first one chosen.
 */
package com.melsarel.green.one.lib.mutiphotochoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.melsarel.green.one.host.DeviceMediaStore;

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

	@Test
	public void aOnePhotoPickReturnsTheFirstChosenPathOnly() {
		// The cursor returns the rows in the order given, so new.jpg sits at grid position 0 and
		// old.jpg at position 1.
		DeviceMediaStore.holds(new String[] { MediaStore.Images.Media.DATA },
				new Object[] { "/sdcard/DCIM/new.jpg" }, new Object[] { "/sdcard/DCIM/old.jpg" });
		// As ChatBgSelectActivity.showSysImg opens it.
		Intent intent = new Intent("com.melsarel.green.one.lib.action.CHOSE_PHOTOS");
		intent.putExtra("txtw.green.one.lib.extra.PHOTO_LIMIT", 1);
		Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// The chooser's layout is reached by position: the first child of the content view is a
		// group holding the grid at index 0 and the done button at index 1.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) root.getChildAt(0);
		Button done = (Button) root.getChildAt(1);
		assertEquals(2, grid.getAdapter().getCount());
		// Done stays disabled until a photo is chosen.
		assertFalse(done.isEnabled());

		grid.performItemClick(null, 0, 0);
		// A second pick beyond the limit of one; the result must not grow to two paths.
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
