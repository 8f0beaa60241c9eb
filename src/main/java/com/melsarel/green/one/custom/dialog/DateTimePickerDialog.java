package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选日期和时间的对话框
 */
public class DateTimePickerDialog extends AlertDialog {

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePickerDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		root.addView(datePicker);
		root.addView(timePicker);
		setView(root);
	}

	/** 选中的时间（毫秒） */
	public long getTimeInMillis() {
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		return c.getTimeInMillis();
	}
}
