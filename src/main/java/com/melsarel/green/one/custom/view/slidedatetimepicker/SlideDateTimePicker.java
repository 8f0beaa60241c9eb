package com.melsarel.green.one.custom.view.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * 选日期和时间的对话框：用 Builder 设好监听、初始时间、最早时间、24 小时制和标题后 show
 */
public class SlideDateTimePicker {

	public static final String TAG = "tagSlideDateTimeDialogFragment";

	private final FragmentManager mFragmentManager;

	private SlideDateTimeListener mListener;

	private Date mInitialDate;

	private Date mMinDate;

	private boolean mIs24HourTime;

	private String mTitle;

	public SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void show() {
		if (mListener == null) {
			throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
		}
		SlideDateTimeDialogFragment dialogFragment = new SlideDateTimeDialogFragment();
		dialogFragment.init(mListener, mInitialDate == null ? new Date() : mInitialDate, mMinDate, mIs24HourTime, mTitle);
		dialogFragment.show(mFragmentManager, TAG);
	}

	public static class Builder {

		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.mInitialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			picker.mMinDate = minDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			picker.mIs24HourTime = is24HourTime;
			return this;
		}

		public Builder setTitle(String title) {
			picker.mTitle = title;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}
}
