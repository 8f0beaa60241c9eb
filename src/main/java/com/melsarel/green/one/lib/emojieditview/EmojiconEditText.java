/*
 * Adds nothing to EditText beyond the code and XML-inflation constructors, so input, editing and
 * drawing behave exactly as in a plain EditText.
 */
package com.melsarel.green.one.lib.emojieditview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 显示表情符号的 EditText（表情为 Unicode 字符，由系统字体绘制）
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
