/*
 * Adds nothing to TextView beyond the code and XML-inflation constructors, so text is laid out and
 * drawn exactly as in a plain TextView.
 */
package com.melsarel.green.one.lib.emojieditview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情符号的 TextView（表情为 Unicode 字符，由系统字体绘制）
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
