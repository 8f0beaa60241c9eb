package com.melsarel.answer.questions.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.obvifen.lib.view.XEditText 同一个控件
 */
public class XEditText extends com.obvifen.lib.view.XEditText {

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
