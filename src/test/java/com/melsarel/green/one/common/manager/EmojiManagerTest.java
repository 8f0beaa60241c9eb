package com.melsarel.green.one.common.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The emoji set that BaseApplication loads from assets/face/emoji a second after the start: chat
 * text carries the emoji names, the local views their pictures, and EmojiManager turns one into
 * the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class EmojiManagerTest {

	@Test
	public void aSecondAfterTheStartEmojiNamesTurnIntoTheirPicturesAndBack() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		String local = EmojiManager.getInstance().convert2Local("hi[微笑][流泪]");
		assertEquals("hiface/png/f_static_000.pngface/png/f_static_002.png", local);
		assertEquals("hi[微笑][流泪]", EmojiManager.getInstance().convert(local));
	}

	@Test
	public void aPictureOutsideTheSetIsDropped() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("hi", EmojiManager.getInstance().convert("hiface/png/f_static_999.png"));
	}

	/** At density 2.0 the favourites page's 10 dp side padding is 20 px. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void theFavouritesPageIsPaddedInDp() {
		View page = EmojiManager.getInstance().createFavEmojiContentView(RuntimeEnvironment.getApplication(), 1, new ArrayList<String>());
		assertEquals(20, page.findViewById(R.id.gridview).getPaddingLeft());
	}
}
