/*
 * A Toast that shows a custom inflated layout, built on the application context from
 * BaseApplication. Each show method writes its text into the layout's TextView, sets a short or
 * long duration and displays the toast.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;

public class CustomToast extends Toast {
	
	/**
	 * This initializer runs after super() and before the constructor body calls inflact, so
	 * mContext is already set when inflation happens.
	 */
	private Context mContext = BaseApplication.getInstance().getAppContext();
	private View mView;
	private TextView tvToastContent;

	public CustomToast() {
		super(BaseApplication.getInstance().getAppContext());
		inflact();
	}

	private void inflact() {
		mView = View.inflate(mContext, R.layout.custom_toast, null);
		tvToastContent = (TextView) mView.findViewById(R.id.tv_toast_text);
		setView(mView);
	}

	public void showShort(String content) {
		tvToastContent.setText(content);
		setDuration(Toast.LENGTH_SHORT);
		super.show();
	}

	public void showShort(int res) {
		// Resource ids are resolved through the application context.
		tvToastContent.setText(mContext.getString(res));
		setDuration(Toast.LENGTH_SHORT);
		super.show();
	}

	public void showLong(String content) {
		tvToastContent.setText(content);
		setDuration(Toast.LENGTH_LONG);
		super.show();
	}

	public void showLong(int res) {
		tvToastContent.setText(mContext.getString(res));
		setDuration(Toast.LENGTH_LONG);
		super.show();
	}

}
