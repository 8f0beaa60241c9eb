/*
 * Runs a whole student recording against the stub server through AppHost, then checks the board's
 * clock, TimeTask, on its own. The long test logs in, opens the lesson detail web page, calls the
 * page's appJS method to open MicroRecordActivity, clears the guide and the pen choice, adds a
 * page, draws a stroke and lets more than ten seconds of simulated time pass. It then stops, picks
 * the first option to preview in MicroPlayActivity, goes back to WeikeSaveActivity and saves.
 * Success is read from a broadcast carrying the lesson with a server id and from the server's
 * weikes table.
 */
package com.obvifen.micro.record.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.OlderScreens;
import com.melsarel.green.one.activity.WebViewActivity;
import com.melsarel.green.one.activity.WeikeSaveActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.host.AppHost;
import com.melsarel.green.one.host.OlderLogin;
import com.melsarel.green.one.host.ServerTest;
import com.obvifen.lib.LibTestHost;
import com.obvifen.micro.record.graffiti.util.TimeBack;
import com.obvifen.micro.record.graffiti.util.TimeTask;
import com.obvifen.micro.record.model.Weike;
import com.pelmetia.txtw.theme.deepblack.MicroPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

/**
 * A student records a micro-lesson from the lesson page (appJS.startStudentWKRecordNoTopic): the
 * first opening's guide and pen choice, a new page, a stroke, ten seconds of recording, the
 * preview on the lesson's own page, and the save that uploads the lesson.
 */
public class MicroRecordActivityTest extends ServerTest {

	/**
	 * Writes the host's log to standard output.
	 */
	private final AppHost host = new AppHost(System.out);

	@Test
	public void aLessonIsRecordedPreviewedAndUploaded() throws Exception {
		OlderLogin.login(host, "student1");
		// The detail URL is built from WEIKE_DETAIL_URL with the values 1, 0 and 0.
		Activity web = host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("webviewUrl", String.format(ServerRequest.WEIKE_DETAIL_URL, 1, 0, 0)));
		host.follow(1500);
		// The bridge object registered as appJS is taken from the WebView's shadow and its method
		// is called by reflection, as the page's script would call it, without running any
		// JavaScript.
		ReflectionHelpers.callInstanceMethod(shadowOf((WebView) web.findViewById(R.id.common_webview)).getJavascriptInterface("appJS"),
				"startStudentWKRecordNoTopic");
		Activity board = host.follow(1500);
		assertTrue(String.valueOf(board), board instanceof MicroRecordActivity);

		// The guide is a popup window: one tap on img_sure and six on img_next step through it
		// before the pen choice dialog appears.
		View guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		guide.findViewById(R.id.img_sure).performClick();
		for (int step = 0; step < 6; step++) {
			guide.findViewById(R.id.img_next).performClick();
		}
		OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "画笔"); // the pen choice: drawing by hand

		// Adding a page must show 2/2, the second page of two.
		board.findViewById(R.id.imageadd).performClick();
		assertEquals("2/2", ((TextView) board.findViewById(R.id.tvadd)).getText().toString());
		host.follow(600); // the board takes no second tap within 500 ms
		// The first tap on image_player starts recording; the second tap, after the simulated
		// wait, opens the options dialog.
		board.findViewById(R.id.image_player).performClick();
		View paint = board.findViewById(R.id.paintView);
		long t = SystemClock.uptimeMillis();
		// All three events share time t; the x values 10, 40 and 40 from down, move and up are
		// what the _draw.js check expects.
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // a lesson shorter than 10 s is refused
		host.follow(600);
		board.findViewById(R.id.image_player).performClick();
		String[] options = board.getResources().getStringArray(R.array.strs_record_options);
		OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), options[0]);

		// The preview is not started at once, so this polls for up to 10000 ms until an activity
		// start is queued.
		LibTestHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Activity play = host.follow(1000);
		assertTrue(String.valueOf(play), play instanceof MicroPlayActivity);
		String page = shadowOf((WebView) play.findViewById(R.id.common_webview)).getLastLoadedUrl();
		File view = new File(page.substring("file://".length())).getParentFile();
		assertTrue(page, page.endsWith("/view/index.html") && new File(view, "index.html").isFile());
		assertTrue(new String(Files.readAllBytes(new File(view, "_draw.js").toPath()), "UTF-8").contains("xs=\"10,40,40\""));
		try (ZipFile zip = new ZipFile(new File(view.getParentFile(), "view.zip"))) {
			assertTrue(zip.getEntry("index.html") != null && zip.getEntry("record_page_bg_2.jpg") != null);
		}

		// Back on the preview opens a dialog whose button, tapped by its label, leads to the save
		// screen.
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		OlderScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Activity save = host.follow(1500);
		assertTrue(String.valueOf(save), save instanceof WeikeSaveActivity);
		((EditText) save.findViewById(R.id.edt_weike_name)).setText("我的微课");
		// Saves with the name typed above; the name is then looked for in the server's weikes
		// table.
		save.findViewById(R.id.tv_title_bar_right).performClick();
		// the upload has taken the server's answer: the lesson, with its id on the server, is announced to the screens
		Callable<Boolean> announced = () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.melsarel.green.one.ACTION_REFRESH_WEIKE".equals(i.getAction())
				&& i.getSerializableExtra("weike") instanceof Weike && ((Weike) i.getSerializableExtra("weike")).getWkid() > 0);
		// Polls for up to 15000 ms, since the upload and its broadcast finish later than the tap.
		LibTestHost.runUntil(announced, 15000);
		assertTrue(announced.call());
		assertTrue(server.table("weikes"), server.table("weikes").contains("我的微课"));
	}

	/** The board's clock, paused and at once resumed: it goes on at one second a second. */
	@Test
	public void aPauseResumedAtOnceKeepsTheClocksPace() {
		// Only the simulated main looper clock advances, so shown[0] changes only through ticks
		// TimeTask posts there; Stop then reStart with no time between must neither lose nor add
		// one, and ten seconds must read 00:10.
		String[] shown = new String[1];
		TimeTask clock = new TimeTask();
		clock.Start(0, shows(shown));
		clock.Stop();
		clock.reStart();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("00:10", shown[0]);
	}

	/** The board's clock, stopped and started anew from 0, as a new recording starts it. */
	@Test
	public void aClockStartedAgainAfterAStopRuns() {
		String[] shown = new String[1];
		TimeTask clock = new TimeTask();
		clock.Start(0, shows(shown));
		clock.Stop();
		// One second passes while stopped; Start(0, ...) counts from zero again, so two more
		// seconds give 00:02 and not 00:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		clock.Start(0, shows(shown));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:02", shown[0]);
	}

	/** The clock as the board shows it: minutes and seconds. */
	public static TimeBack shows(final String[] shown) {
		return new TimeBack() {
			@Override
			public void NowTime(String hour, String minutes, String secondclock) {
				// Hours are ignored and minutes and seconds are joined as given, so the expected
				// values depend on TimeTask padding each to two digits.
				shown[0] = minutes + ":" + secondclock;
			}

			@Override
			public void IsReady() {
			}
		};
	}
}
