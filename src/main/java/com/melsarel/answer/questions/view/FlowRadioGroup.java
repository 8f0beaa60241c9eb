package com.melsarel.answer.questions.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.melsarel.green.one.lib.view.FlowRadioGroup 同一个控件
 */
public class FlowRadioGroup extends com.melsarel.green.one.lib.view.FlowRadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
