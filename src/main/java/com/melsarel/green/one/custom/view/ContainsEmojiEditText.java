package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 可设置为不接受表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

	private boolean needFilterEmoji;

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void isNeedFilterEmoji(boolean needFilterEmoji) {
		this.needFilterEmoji = needFilterEmoji;
	}

	private void init() {
		InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
		filters[filters.length - 1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (!needFilterEmoji) {
					return null;
				}
				for (int i = start; i < end; i++) {
					if (Character.isSurrogate(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		setFilters(filters);
	}
}
