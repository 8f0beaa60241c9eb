/*
 * Registers a fake media entry for the URL with ShadowMediaPlayer, puts an NEVideoView and a plain
 * view used as the buffer prompt into an activity, and attaches a controller and a completion
 * counter. The test then moves the main looper clock in steps. Just after start the prompt shows
 * and nothing plays. After the preparation delay the prompt is gone and playback runs with the
 * controller shown. After the video's length, completion has been heard exactly once and the
 * controller stays up.
 */
package com.melsarel.green.one.utils.netplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.neliveplayer.NELivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The weike player as the weike screens set it up: the buffering prompt shows until the video is
 * ready, then it plays with the controller shown, and the screen hears when it has played through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NEVideoViewTest {

	private static final String URL = "http://127.0.0.1:18080/weike/1.mp4";

	@Test
	public void aWeikeVideoBuffersThenPlaysToTheEnd() {
		// MediaInfo takes a 3000 ms duration and a 200 ms preparation delay. These two values set
		// the timings checked below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 200));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		NEVideoView videoView = new NEVideoView(activity);
		View buffer = new View(activity);
		// The buffer prompt is added after the video view, so it lies on top of it in the frame.
		frame.addView(videoView);
		frame.addView(buffer);
		activity.setContentView(frame);
		// A one-element array lets the anonymous listener count completions.
		final int[] completions = {0};

		NEMediaController controller = new NEMediaController(activity);
		controller.setHideZoom(true);
		videoView.setMediaController(controller);
		videoView.setBufferPrompt(buffer);
		videoView.setMediaType("videoondemand");
		videoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
			@Override
			public void onCompletion(NELivePlayer mp) {
				completions[0]++;
			}
		});
		videoView.setVideoPath(URL);
		videoView.start();
		// No looper time has passed yet, so preparation is still pending.
		assertEquals(View.VISIBLE, buffer.getVisibility());
		assertFalse(videoView.isPlaying());

		// 300 ms passes the 200 ms preparation delay, so the video is prepared and playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, buffer.getVisibility());
		assertTrue(videoView.isPlaying());
		assertTrue(controller.isShowing());
		assertEquals(3000, videoView.getDuration());

		// 3500 more ms runs past the 3000 ms end. Exactly one completion must have been counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(1, completions[0]);
		assertFalse(videoView.isPlaying());
		// At the end the controller stays up for a replay.
		assertTrue(controller.isShowing());
	}
}
