/*
 * Builds a date-and-time dialog from settings gathered by the Builder and reports the chosen
 * moment to a SlideDateTimeListener. The Builder writes straight into one SlideDateTimePicker, and
 * show() hands that same object to a new PickerFragment, which reads its fields when the dialog is
 * created. OK combines the DatePicker's day with the TimePicker's hour and minute, raises anything
 * earlier than minDate to minDate, and passes it to onDateTimeSet; Cancel calls onDateTimeCancel,
 * and both are skipped when no listener is set.
 */
package com.melsarel.green.one.custom.view.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 选日期和时间的对话框（日期、时间两个选择器），确定后把所选时刻交给 SlideDateTimeListener；
 * 早于最早时间的选择按最早时间算
 */
public class SlideDateTimePicker {

	private final FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	/**
	 * Null means the dialog opens at the current time.
	 */
	private Date initialDate;
	/**
	 * Null means no lower bound; when set, it limits the DatePicker and also clamps the result on
	 * OK.
	 */
	private Date minDate;
	private boolean is24HourTime;
	private String title;

	private SlideDateTimePicker(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Each call makes a new fragment that keeps a reference to this picker rather than a copy of
	 * its settings.
	 */
	public void show() {
		PickerFragment fragment = new PickerFragment();
		fragment.picker = this;
		fragment.show(fragmentManager, "SlideDateTimePicker");
	}

	public static class Builder {

		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.initialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			picker.minDate = minDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			picker.is24HourTime = is24HourTime;
			return this;
		}

		public Builder setTitle(String title) {
			picker.title = title;
			return this;
		}

		/**
		 * Returns the instance the setters have been filling, so calling build() twice gives the
		 * same object and later setter calls still change it.
		 */
		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public static class PickerFragment extends DialogFragment {

		SlideDateTimePicker picker;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Made anew by the system (after a rotation, say), it has no picker and no listener:
			// it closes without a dialog.
			if (picker == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			// Without an initial date the Calendar keeps the current time from
			// Calendar.getInstance().
			if (picker.initialDate != null) c.setTime(picker.initialDate);
			LinearLayout root = new LinearLayout(getActivity());
			root.setOrientation(LinearLayout.VERTICAL);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			// The DatePicker only limits the day, one second below minDate; an earlier hour or
			// minute on that same day is caught by the clamp in the OK handler.
			if (picker.minDate != null) datePicker.setMinDate(picker.minDate.getTime() - 1000);
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(picker.is24HourTime);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			root.addView(datePicker);
			root.addView(timePicker);
			return new AlertDialog.Builder(getActivity()).setTitle(picker.title).setView(root)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Seconds are set to 0; DatePicker months are zero-based, as Calendar
							// expects.
							c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
							Date date = c.getTime();
							// Example: with minDate at 10:30 and 10:15 chosen on that day, the
							// listener receives the picker's own minDate object, 10:30, not a
							// copy.
							if (picker.minDate != null && date.before(picker.minDate)) date = picker.minDate;
							if (picker.listener != null) picker.listener.onDateTimeSet(date);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (picker.listener != null) picker.listener.onDateTimeCancel();
						}
					}).create();
		}
	}
}
