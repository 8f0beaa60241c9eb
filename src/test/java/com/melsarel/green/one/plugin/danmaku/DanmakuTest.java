/*
 * Loads a two-comment JSON answer through the comment loader and the comment parser, then drives
 * the parsed danmaku in two ways. The first test goes through the surface view: its callback
 * starts playback once preparation is done, and the test moves time by idling the main looper. The
 * second test skips the view. It steps a DrawTask's timer by hand and draws onto a bitmap-backed
 * displayer, so positions can be read after each step. Each test builds its own parser, so the
 * danmaku lists are not shared between them.
 */
package com.melsarel.green.one.plugin.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.melsarel.green.one.plugin.danmaku.controller.DrawHandler;
import com.melsarel.green.one.plugin.danmaku.controller.DrawTask;
import com.melsarel.green.one.plugin.danmaku.controller.IDrawTask;
import com.melsarel.green.one.plugin.danmaku.loader.ILoader;
import com.melsarel.green.one.plugin.danmaku.loader.android.DanmakuLoaderFactory;
import com.melsarel.green.one.plugin.danmaku.model.AndroidDisplayer;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.model.DanmakuTimer;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;
import com.melsarel.green.one.plugin.danmaku.parser.DanmakuFactory;
import com.melsarel.green.one.plugin.danmaku.parser.android.CommentDanmukuParser;
import com.melsarel.green.one.plugin.danmaku.widget.DanmakuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The comment danmaku of the comment screens: the comment list (getCommentList's answer) is loaded,
 * parsed into danmaku one second apart, and played on the danmaku view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuTest {

	/**
	 * The two comments have ids 7 and 8; the second has no figureUrl at all and the first has an
	 * empty one. The assertions below expect the first to enter at 1000 ms, and the second to be
	 * unshown at about 1400 ms but moving by 2500 ms.
	 */
	private static final String COMMENTS = "{\"ret\":0,\"content\":{\"totalCount\":2,\"list\":["
			+ "{\"commentId\":7,\"content\":\"hello\",\"figureUrl\":\"\"},"
			+ "{\"commentId\":8,\"content\":\"second\"}]}}";

	/** As BaseDanmakuCommentActivity.createParser builds it. */
	private static BaseDanmakuParser parserOf(String json) {
		// The loader has to read the JSON before getDataSource is called, because the parser is
		// fed what that load produced.
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_COMMENT);
		loader.load(json);
		BaseDanmakuParser parser = new CommentDanmukuParser();
		parser.load(loader.getDataSource());
		return parser;
	}

	@Test
	public void theViewPlaysTheCommentsOnceItIsPrepared() {
		// The layout gives the view the 480 by 240 area that the danmaku are played in.
		final DanmakuSurfaceView view = new DanmakuSurfaceView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 480, 240);
		// One-element arrays let the anonymous callback write values that the test reads. Starting
		// time at -1 makes the later check of at least 1400 fail if updateTimer never runs.
		final long[] time = {-1};
		final boolean[] prepared = {false};
		view.setCallback(new DrawHandler.Callback() {
			@Override
			public void prepared() {
				// start is called only from prepared, so playback cannot begin before preparation
				// has finished.
				prepared[0] = true;
				view.start();
			}

			@Override
			public void updateTimer(DanmakuTimer timer) {
				time[0] = timer.currMillisecond;
			}
		});
		BaseDanmakuParser parser = parserOf(COMMENTS);
		view.prepare(parser);
		// Idling runs the preparation work queued on the main looper, which is what leads to
		// prepared() being called.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prepared[0]);

		// After 1500 ms of looper time the timer must have reached at least 1400 ms, which leaves
		// some room for frame timing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(time[0] >= 1400);
		List<BaseDanmaku> danmakus = parser.getDanmakus();
		assertEquals(2, danmakus.size());
		assertEquals(7, danmakus.get(0).id);
		assertEquals("hello", danmakus.get(0).text);
		// At roughly 1400 to 1500 ms the first comment (entering at 1000) is showing, and the
		// second, one second later, is not yet.
		assertTrue(danmakus.get(0).isShown(time[0]));
		assertTrue(!danmakus.get(1).isShown(time[0]));
		// A comment added live is timed one second after the last one.
		assertEquals(2000, parser.getLastDanmakuTime());

		// The idle lets the pause take effect before the time is read. The extra 500 ms must then
		// leave the timer where it stopped.
		view.pause();
		shadowOf(Looper.getMainLooper()).idle();
		long paused = time[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(paused, time[0]);
	}

	@Test
	public void aShownDanmakuScrollsLeftAndGoesWhenItsCommentIsDeleted() {
		// Without the view nothing drives the timer; it moves only when update is called below.
		DanmakuTimer timer = new DanmakuTimer();
		final boolean[] ready = {false};
		DrawTask task = new DrawTask(timer, new IDrawTask.TaskListener() {
			@Override
			public void ready() {
				ready[0] = true;
			}

			@Override
			public void over() {
			}
		});
		// The displayer needs a size and a Canvas to draw on. A bitmap of the same 480 by 240 size
		// supplies that canvas.
		AndroidDisplayer displayer = new AndroidDisplayer();
		displayer.setSize(480, 240);
		displayer.setExtraData(new Canvas(Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888)));
		BaseDanmakuParser parser = parserOf(COMMENTS);
		// The parser is given the displayer before the task prepares with it. The ready check
		// right after prepare expects ready() to be called during prepare itself.
		parser.setDisplayer(displayer);
		task.setParser(parser);
		task.prepare();
		assertTrue(ready[0]);

		BaseDanmaku first = parser.getDanmakus().get(0);
		// At 1000 ms the first comment has just entered, at the right edge x = 480.
		timer.update(1000);
		task.draw(displayer);
		assertEquals(480f, first.x, 0.01f);
		// One second later the same danmaku has scrolled left of 480.
		timer.update(2000);
		task.draw(displayer);
		assertTrue(first.x < 480);
		BaseDanmaku second = parser.getDanmakus().get(1);
		// The second comment, due at about 2000 ms, is put on a different line from the first.
		assertTrue(second.line != first.line);

		// The placeholder the screen builds carries only the comment id.
		BaseDanmaku placeholder = DanmakuFactory.createDanmaku(0, 480);
		// Removal is expected to match on id alone, so a fresh danmaku that carries id 7 stands
		// for the first comment.
		placeholder.id = 7;
		task.removeDanmaku(placeholder);
		// Once it is removed the first danmaku is no longer moved, so its x stays put at 2500 ms
		// while the second keeps scrolling.
		float x = first.x;
		timer.update(2500);
		task.draw(displayer);
		assertEquals(x, first.x, 0.01f);
		assertTrue(second.x < 480);
	}
}
