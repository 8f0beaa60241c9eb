package com.melsarel.green.one.custom.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The correction layer of CorrectAnswersActivity: strokes count as a change (asked about on leaving,
 * uploaded on submit) only once the answer image has loaded and drawing is allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrawlViewTest {

	private static void stroke(ScrawlView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
	}

	@Test
	public void aStrokeMarksThePageOnlyWhenDrawingIsAllowed() {
		ScrawlView page = new ScrawlView(RuntimeEnvironment.getApplication());
		page.layout(0, 0, 200, 200);
		stroke(page);
		assertFalse(page.isScrawled);

		page.canScrawl = true;
		stroke(page);
		assertTrue(page.isScrawled);
	}
}
