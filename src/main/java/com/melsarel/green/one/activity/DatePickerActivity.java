/*
 * Shows a calendar and lets the user pick a year and month, either from two spinners or from a
 * bottom popup. The choice is kept in yearMonth as "year-month". setValue reads the baby entity
 * from the intent, opens the calendar from now to one year ahead, and starts spinners and popup at
 * the current month. Choosing in the popup re-initialises the calendar to one day in that month
 * and requests that child's date list for the month; the reply is only logged. Spinner changes
 * update yearMonth but do not send a request.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.DateSelectPopupWindow;
import com.melsarel.green.one.entity.BabyEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.calendar.CalendarPickerView;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener, DateSelectPopupWindow.OnDateSelectListener, View.OnClickListener {
	private final static String TAG = "DatePickerActivity";
	private CalendarPickerView calendarPickerView;
	private TextView tvSelect;
	private Spinner years;
	private Spinner months;
	/**
	 * Spinner text with the 年 or 月 suffix removed. Each stays empty until an item of its kind is
	 * selected.
	 */
	String currentYear = "";
	String currentMonth = "";
	private BabyEntity mCurrentBabyEntity;
	
	/**
	 * 年-月 格式 
	 * 每切换年月后,重新用此变量取值,下次请求数据时把此值带给服务器,
	 */
	private String yearMonth;
	private DateSelectPopupWindow dateSelectPopupWindow ;
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// The custom title must be requested before setContentView, and its layout applied after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.date_picker_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
	}
	
	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_date_picker));
		calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_picker_view);
		tvSelect = (TextView) findViewById(R.id.tv_select);
		years = (Spinner) findViewById(R.id.spin_year);
		months = (Spinner) findViewById(R.id.spin_month);
	}
	
	@Override
	protected void setListener() {
		years.setOnItemSelectedListener(this);
		months.setOnItemSelectedListener(this);
		tvSelect.setOnClickListener(this);
	}
	
	@Override
	protected void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			mCurrentBabyEntity = (BabyEntity) intent.getSerializableExtra("BabyEntity");
		}
		/** 获取现在时间 */
		Calendar nextYear = Calendar.getInstance();
		int year = nextYear.get(java.util.Calendar.YEAR);
		int month = nextYear.get(java.util.Calendar.MONTH) + 1;
		// The month is 1-based and not zero-padded, so Calendar.MONTH 2 becomes "-3".
		this.yearMonth = year + "-" + month;
		/** 增加一年 */
		nextYear.add(Calendar.YEAR, 1); 
		// The range runs from now to one year later, with single-day selection.
		calendarPickerView.init(new Date(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
		ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(this , R.layout.date_picker_item,
				getResources().getStringArray(R.array.years));
		ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(this , R.layout.date_picker_item,
				getResources().getStringArray(R.array.months));
		years.setAdapter(yearsAdapter);
		months.setAdapter(monthsAdapter);
		
		
		years.setSelection(0, true);
		// The month index is the 0-based Calendar.MONTH; adding a year did not change the month
		// field.
		months.setSelection(nextYear.get(java.util.Calendar.MONTH), true);
		

		Bundle mBundle = new Bundle();
		mBundle.putInt("yearPotstion", 0);
		// The popup gets the same starting positions plus the 1-based year and month.
		mBundle.putInt("monthPotstion", nextYear.get(java.util.Calendar.MONTH));
		mBundle.putInt("year", year);
		mBundle.putInt("month", month);
		
		dateSelectPopupWindow = new DateSelectPopupWindow(this,mBundle);
		dateSelectPopupWindow.setOnDateSelectListener(this);
		
		
		ArrayList<Date> dates = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		c.set(2015, 6, 28);
		dates.add(c.getTime());
		c.set(2015, 6, 30);
		dates.add(c.getTime());
		
		try {
			calendarPickerView.highlightDates(dates);
		} catch (IllegalArgumentException e) {
			// The calendar runs from today to a year on and refuses days outside it, as these 2015 days now are.
			LLog.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * 请求日历日期查询接口
	 */
	private void getBodyDateList4Data(){
		RequestParams params = new RequestParams();
		// mCurrentBabyEntity comes from the intent extra. This request is only made from
		// onSelected.
		params.put("childrenUserId", String.valueOf(mCurrentBabyEntity.getChildrenUserId()));
		params.put("yearMonth", yearMonth);
		ServerRequest.getInstance().getParentChildrenSelectDate(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.d(TAG, content);
			}
			
			@Override
			public void onFailure(String error) {
				LLog.d(TAG, error);
			}
		});
		}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int postionI, long postionL) {
		ArrayAdapter<String> mAdapter = (ArrayAdapter<String>)adapterView.getAdapter();
		String temp = mAdapter.getItem(postionI);
		if (!StringUtil.isEmpty(temp)) {
			// One listener serves both spinners, telling items apart by suffix: year items contain
			// 年 and month items contain 月.
			if (temp.contains("年")) {
				currentYear = temp.replace("年", "");
			}else if(temp.contains("月")){
				currentMonth = temp.replace("月", "");
			}
		}
		// Rebuilt from both halves on every selection. While only the year spinner has fired, the
		// result is "<year>-" with an empty month.
		yearMonth = currentYear+"-"+currentMonth;
		LLog.d(TAG, ""+yearMonth);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onSelected(String yearMonth, int year, int month) {
		this.yearMonth = yearMonth;
		LLog.i(TAG, year+","+month);
		Calendar date = Calendar.getInstance();
		// Today's day of month is kept but clamped to the target month's length; day 31 moving to
		// a 30-day month becomes 30. Setting day 1 first stops the year and month changes from
		// rolling over into the next month.
		int day = date.get(java.util.Calendar.DAY_OF_MONTH);
		date.set(java.util.Calendar.DAY_OF_MONTH, 1);
		//设置年
		date.set(java.util.Calendar.YEAR, year);
		//设置月
		date.set(java.util.Calendar.MONTH, month-1);
		date.set(java.util.Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
		// The same moment is passed as both bounds of the calendar.
		calendarPickerView.init(date.getTime(),date.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
		
		getBodyDateList4Data();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			 // 显示窗口
			dateSelectPopupWindow.showAtBottom(v, 0, 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and pause pair with page-start and resume in onResume for analytics page
		// timing.
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
