package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Locale;

/**
 * 从底部弹出的年月选择；bundle 的 year、month 为初始年月（month 从 1 起），确定后通知 OnDateSelectListener
 */
public class DateSelectPopupWindow extends PopupWindow {

	public interface OnDateSelectListener {
		void onSelected(String yearMonth, int year, int month);
	}

	private OnDateSelectListener listener;

	public DateSelectPopupWindow(Context context, Bundle bundle) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		final DatePicker picker = new DatePicker(context);
		picker.updateDate(bundle.getInt("year"), Math.max(bundle.getInt("month") - 1, 0), 1);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				int year = picker.getYear();
				int month = picker.getMonth() + 1;
				if (listener != null) {
					listener.onSelected(String.format(Locale.CHINA, "%d-%02d", year, month), year, month);
				}
			}
		});
		root.addView(picker);
		root.addView(ok);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	public void showAtBottom(View parent, int x, int y) {
		showAtLocation(parent, Gravity.BOTTOM, x, y);
	}
}
