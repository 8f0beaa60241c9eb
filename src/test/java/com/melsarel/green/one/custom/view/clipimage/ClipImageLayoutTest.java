package com.melsarel.green.one.custom.view.clipimage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The crop screen's clip (ClipImageActivity: head icons and homework photos): the photo covers the
 * clip frame, is dragged under it, and the clip gives the photo's pixels inside the frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipImageLayoutTest {

	private static void drag(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 400, 0));
	}

	@Test
	public void theFrameCutsTheDraggedPhoto() {
		// A 200 x 100 photo, red on the left half, blue on the right.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				photo.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
			}
		}
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication());
		// As the homework screen opens it: 50 dp on each side, a square frame.
		layout.setHorizontalPadding(50);
		layout.setVerticalIndent(0);
		layout.setImageBitmap(photo);
		layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 400, 800);

		// The photo is scaled to cover the 300 px frame, so the frame holds 100 x 100 photo pixels.
		Bitmap clip = layout.clip();
		assertEquals(100, clip.getWidth());
		assertEquals(100, clip.getHeight());

		drag(layout, 1000);
		assertEquals(Color.RED, layout.clip().getPixel(50, 50));
		drag(layout, -1000);
		assertEquals(Color.BLUE, layout.clip().getPixel(50, 50));
	}
}
