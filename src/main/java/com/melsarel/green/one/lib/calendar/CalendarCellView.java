/*
 * A TextView with no added behaviour, supplying the two constructors needed to create it in code
 * and to inflate it from XML.
 */
package com.melsarel.green.one.lib.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 日历中的一天（日期文字），由 CalendarCellDecorator 按日期修饰
 */
public class CalendarCellView extends TextView {

	public CalendarCellView(Context context) {
		super(context);
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
