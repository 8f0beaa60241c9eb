/*
 * Tests MicroRecordImpl against a real PaintView placed in RecordScreen, a stub that only records
 * the outcomes passed to recordResult. startDrawer ties the view to the page list, so touches
 * become strokes on the current page until stopDrawer. The tests read those strokes directly, save
 * them with saveMicroRecord and read the zip back with RecordObjectImpl. Other tests cover stroke
 * timing across a pause and a page turn, a page turn made without startDrawer, and copying one
 * asset file with FileUtil.
 */
package com.obvifen.micro.record.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.micro.record.model.PagesRecord;
import com.obvifen.micro.record.model.Record;
import com.obvifen.micro.record.model.impl.RecordObjectImpl;
import com.obvifen.micro.record.paint.PaintView;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.presenter.IMicroRecord;
import com.obvifen.micro.record.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording on the micro-lesson board as MicroRecordActivity drives it: MicroRecordImpl listens
 * to the PaintView while recording, so a finger stroke, a rectangle and an undo become the page's
 * strokes, which the saved lesson gives back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
public class MicroRecordImplTest {

	/** The recording screen's side of the contract (MicroRecordActivity does not build yet). */
	public static class RecordScreen extends Activity implements IMicroRecord.MicroRecordView {
		/**
		 * Every isSuccess passed to recordResult, in order, so a test can check that a save
		 * reported exactly once and succeeded.
		 */
		final List<Boolean> results = new ArrayList<>();

		@Override
		public void recordResult(boolean isSuccess) {
			results.add(isSuccess);
		}

		@Override
		public void setPaintMode(int mode) {
		}

		@Override
		public void setPresenter(IMicroRecord.Presenter presenter) {
		}

		@Override
		public Activity getMainContext() {
			return this;
		}
	}

	/**
	 * Each call obtains a fresh event from the pool and recycles it after dispatch; down time and
	 * event time are both 0.
	 */
	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void strokesDrawnWhileRecordingAreSavedWithTheLesson() throws Exception {
		RecordScreen screen = Robolectric.buildActivity(RecordScreen.class).setup().get();
		PaintView paintView = new PaintView(screen);
		screen.setContentView(paintView);
		// Laid out by hand to 800 by 600 so the touch points below fall inside the view.
		paintView.layout(0, 0, 800, 600);
		MicroRecordImpl presenter = new MicroRecordImpl(screen);
		PathNode page = new PathNode();
		page.setMp3FileName("voice");
		page.setBackgroundColor("#ffffff");
		page.setBeginRecordTime(System.currentTimeMillis());
		List<PathNode> pages = new ArrayList<>();
		pages.add(page);

		// From here until stopDrawer, touches on the view are expected to land in
		// page.getStrokeList().
		presenter.startDrawer(paintView, pages);
		paintView.setColor(Color.RED);
		paintView.setPenWidth(6);
		touch(paintView, MotionEvent.ACTION_DOWN, 10, 20);
		touch(paintView, MotionEvent.ACTION_MOVE, 30, 40);
		touch(paintView, MotionEvent.ACTION_UP, 50, 60);
		// With type 4 set, the stroke keeps only its down and up points, 100,100 and 200,150, in
		// data, with subType 1; the move to 150,120 leaves no trace.
		paintView.setCurrentTuyuanType(4);
		touch(paintView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(paintView, MotionEvent.ACTION_MOVE, 150, 120);
		touch(paintView, MotionEvent.ACTION_UP, 200, 150);
		// Undo removes nothing from the list; it adds a third stroke of type 2 whose src, 1,
		// matches the shape's position.
		paintView.undo();
		presenter.stopDrawer(paintView);
		// These touches come after stopDrawer and must not be recorded, so exactly three strokes
		// are expected.
		touch(paintView, MotionEvent.ACTION_DOWN, 300, 300);
		touch(paintView, MotionEvent.ACTION_UP, 320, 320);

		List<PathNode.Stroke> strokes = page.getStrokeList();
		assertEquals(3, strokes.size());
		assertEquals(1, strokes.get(0).type);
		assertEquals(3, strokes.get(0).getPathList().size());
		assertEquals(Color.RED, strokes.get(0).PenColor);
		assertEquals(6, strokes.get(0).PenWidth);
		assertEquals(4, strokes.get(1).type);
		assertEquals("1", strokes.get(1).subType);
		assertEquals("100,100,200,150", strokes.get(1).data);
		assertEquals(2, strokes.get(2).type);
		assertEquals(1, strokes.get(2).src);

		// Saving must call recordResult once with true, and the zip read back must keep all three
		// strokes with the first stroke's x values and colour.
		String zip = presenter.saveMicroRecord(pages, new String[0], true);
		assertNotNull(zip);
		assertEquals("[true]", screen.results.toString());
		PagesRecord saved = new RecordObjectImpl(screen).getPathList(zip);
		List<Record> records = saved.getPageRecordList().get(0).getRecordObjectList().get(0).getRecordList();
		assertEquals(3, records.size());
		assertEquals("10,30,50", records.get(0).getXs());
		assertEquals("#ff0000", records.get(0).getColor());
		assertEquals(4, records.get(1).getType());
		assertEquals(2, records.get(2).getType());
	}

	@Test
	public void aPageTurnedAfterAPauseComesBeforeTheStrokeDrawnOnIt() throws Exception {
		RecordScreen screen = Robolectric.buildActivity(RecordScreen.class).setup().get();
		PaintView paintView = new PaintView(screen);
		screen.setContentView(paintView);
		paintView.layout(0, 0, 800, 600);
		MicroRecordImpl presenter = new MicroRecordImpl(screen);
		List<PathNode> pages = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			pages.add(new PathNode());
		}

		presenter.startDrawer(paintView, pages);
		// The 300 ms pause makes recording time differ from wall time; the test requires the page
		// turn's mark to be no later than the first point drawn after it.
		presenter.pauseMicroRecord(paintView);
		Thread.sleep(300);
		presenter.resumeMicroRecord(paintView);
		// Turning to page 1 while recording adds a stroke there before the drawn one, so that page
		// ends with two strokes.
		presenter.setPageIndex(paintView, 1, pages, true);
		touch(paintView, MotionEvent.ACTION_DOWN, 10, 20);
		touch(paintView, MotionEvent.ACTION_UP, 50, 60);

		List<PathNode.Stroke> strokes = pages.get(1).getStrokeList();
		assertEquals(2, strokes.size());
		long turned = strokes.get(0).getPathList().get(0).time;
		long drawn = strokes.get(1).getPathList().get(0).time;
		assertTrue(turned + " > " + drawn, turned <= drawn);
	}

	@Test
	public void aTurnToTheLastPageWhileRecordingIsMarkedOnIt() throws Exception {
		RecordScreen screen = Robolectric.buildActivity(RecordScreen.class).setup().get();
		PaintView paintView = new PaintView(screen);
		MicroRecordImpl presenter = new MicroRecordImpl(screen);
		List<PathNode> pages = new ArrayList<>();
		pages.add(new PathNode());
		pages.add(new PathNode());

		// No startDrawer and no layout here; turning to the last page must still add one stroke of
		// type 1 to it.
		presenter.setPageIndex(paintView, 1, pages, true);

		assertEquals(1, pages.get(1).getStrokeList().size());
		assertEquals(1, pages.get(1).getStrokeList().get(0).type);
	}

	@Test
	public void aSingleAssetFileIsCopiedIntoTheFolder() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "view");
		// The source is a single file, not a folder, and the copy is expected as index.html
		// directly inside dir.
		FileUtil.copyFilesFassets(RuntimeEnvironment.getApplication(), "zipclass/index.html", dir.getPath());
		assertTrue(new File(dir, "index.html").length() > 0);
	}
}
