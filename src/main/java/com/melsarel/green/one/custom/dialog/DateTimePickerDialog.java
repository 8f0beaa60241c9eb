/*
 * Alert dialog whose view stacks a date picker above a 24-hour time picker; the pickers are held
 * only in local variables of the constructor.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * 选日期和时间的对话框
 */
public class DateTimePickerDialog extends AlertDialog {

	public DateTimePickerDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		DatePicker datePicker = new DatePicker(context);
		TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		root.addView(datePicker);
		root.addView(timePicker);
		setView(root);
	}

}
