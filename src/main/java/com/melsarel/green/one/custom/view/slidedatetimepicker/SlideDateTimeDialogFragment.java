package com.melsarel.green.one.custom.view.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * SlideDateTimePicker 的对话框：上面选日期，下面选时间；确定时把选中的时间交给监听，
 * 早于最早时间时取最早时间
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

	private SlideDateTimeListener mListener;

	private Date mInitialDate;

	private Date mMinDate;

	private boolean mIs24HourTime;

	private String mTitle;

	private DatePicker mDatePicker;

	private TimePicker mTimePicker;

	void init(SlideDateTimeListener listener, Date initialDate, Date minDate, boolean is24HourTime, String title) {
		mListener = listener;
		mInitialDate = initialDate;
		mMinDate = minDate;
		mIs24HourTime = is24HourTime;
		mTitle = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mListener == null) {
			// 重建后没有监听，选了也无处交付
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mInitialDate);
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(getActivity());
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		if (mMinDate != null) {
			mDatePicker.setMinDate(Math.min(mMinDate.getTime(), calendar.getTimeInMillis()));
		}
		mTimePicker = new TimePicker(getActivity());
		mTimePicker.setIs24HourView(mIs24HourTime);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		content.addView(mDatePicker);
		content.addView(mTimePicker);
		return new AlertDialog.Builder(getActivity())
				.setTitle(mTitle)
				.setView(content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onDateTimeSet(getSelectedDate());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onDateTimeCancel();
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mListener != null) {
			mListener.onDateTimeCancel();
		}
	}

	private Date getSelectedDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		if (mMinDate != null && date.before(mMinDate)) {
			return mMinDate;
		}
		return date;
	}
}
