/*
 * Turns emoticon text inside chat text into images. getSmiledText walks the emoticon list held by
 * a lazily created singleton. For each emoticon whose text occurs, it loads the picture from the
 * face folder in assets and covers every occurrence with an ImageSpan. The characters stay the
 * same; only spans are added.
 */
package com.melsarel.green.one.view.messagechat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.obvifen.lib.homepage.message.model.Emojicon;

import java.io.InputStream;

/**
 * 把聊天文字中的表情文字（如 [微笑]）换成 assets/face/ 下的表情图片
 */
public class SmileUtils {

	private static SmileUtils instance;
	private final DefaultEmojiconDatas emojiconDatas;

	private SmileUtils(Context context) {
		emojiconDatas = DefaultEmojiconDatas.getInstance(context);
	}

	public static synchronized SmileUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton doesn't keep the caller's
			// Activity.
			instance = new SmileUtils(context.getApplicationContext());
		}
		return instance;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text gives an empty spannable.
		SpannableStringBuilder spannable = new SpannableStringBuilder(text == null ? "" : text);
		String content = spannable.toString();
		for (Emojicon emojicon : getInstance(context).emojiconDatas.getEmojiconList()) {
			String key = emojicon.getEmojiText();
			// Entries with no text, no image name, or no match are skipped before any bitmap is
			// loaded.
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(emojicon.getPng()) || !content.contains(key)) continue;
			Bitmap bitmap;
			try {
				InputStream is = context.getAssets().open("face/" + emojicon.getPng());
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				// An asset that can't be opened or read skips that emoticon only.
				continue;
			}
			if (bitmap == null) continue;
			// The search resumes after each match, so for key "[a]" in "[a][a]" the spans cover
			// 0–3 and 3–6 without overlapping.
			for (int start = content.indexOf(key); start >= 0; start = content.indexOf(key, start + key.length())) {
				spannable.setSpan(new ImageSpan(context, bitmap), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
