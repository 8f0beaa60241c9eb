/*
 * Adds nothing of its own. It exposes the parent view under this package, offering only the
 * two-argument constructor used when inflating from XML.
 */
package com.obvifen.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微课录制页放置背景图片的视图，同 com.lanveno.weike.view.SingleTouchView（含 TopButtonListener）
 */
public class SingleTouchView extends com.lanveno.weike.view.SingleTouchView {

	public SingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
