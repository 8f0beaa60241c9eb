package com.melsarel.green.one.lib.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month calendar of times-square (com.squareup:android-times-square), under the name that the
 * date picker screen and its layout use.
 */
public class CalendarPickerView extends com.squareup.timessquare.CalendarPickerView {

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
