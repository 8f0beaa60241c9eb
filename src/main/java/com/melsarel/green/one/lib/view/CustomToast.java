/*
 * Toast that shows text in an inflated custom_toast layout using the application context from
 * BaseApplication. The constructor inflates the view once; each show method then sets the text
 * view, sets the duration and shows the toast.
 */
package com.melsarel.green.one.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.base.BaseApplication;
import com.melsarel.green.one.lib.R;

/**
 * 自定义Toast
 *
 */
public class CustomToast extends Toast {

	private View mView;
	private TextView tvToastContent;
	private Context mContext = BaseApplication.getInstance().getContext();
	
	public CustomToast()
	{
		super(BaseApplication.getInstance().getContext());
		inflact();
	}

	private void inflact()
	{
		// Inflated without a parent, then installed as the toast's view by setView.
		mView = View.inflate(mContext, R.layout.custom_toast, null);
		tvToastContent = (TextView) mView.findViewById(R.id.tv_toast_text);
		
		
		setView(mView);
	}

	public void showShort(String content)
	{
		tvToastContent.setText(content);
		setDuration(Toast.LENGTH_SHORT);
		super.show();
	}
	
	public void showShort(int res)
	{
		// res is a string resource id resolved through the application context.
		tvToastContent.setText(mContext.getString(res));
		setDuration(Toast.LENGTH_SHORT);
		super.show();
	}

	public void showLong(String content)
	{
		tvToastContent.setText(content);
		setDuration(Toast.LENGTH_LONG);
		super.show();
	}
	
	public void showLong(int res)
	{
		tvToastContent.setText(mContext.getString(res));
		setDuration(Toast.LENGTH_LONG);
		super.show();
	}

}
