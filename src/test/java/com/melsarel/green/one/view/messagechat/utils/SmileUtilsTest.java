package com.melsarel.green.one.view.messagechat.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat text of a message: the emoji set is read from assets/expression.plist, and each emoji
 * text in a message ([微笑]) is shown as its picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileUtilsTest {

	@Test
	public void emojiTextsInAMessageBecomePictures() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DefaultEmojiconDatas datas = DefaultEmojiconDatas.getInstance(app);
		// The set is parsed off the main thread and handed over on it.
		for (int i = 0; i < 100 && datas.getEmojiconList().size() < 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, datas.getEmojiconList().size());
		assertEquals("[微笑]", datas.getEmojiconList().get(0).getEmojiText());
		assertEquals("png/f_static_000.png", datas.getEmojiconList().get(0).getPng());

		Spannable text = SmileUtils.getSmiledText(app, "hi[微笑] and [流泪][微笑]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(3, spans.length);
		assertEquals("hi[微笑] and [流泪][微笑]", text.toString());
	}
}
