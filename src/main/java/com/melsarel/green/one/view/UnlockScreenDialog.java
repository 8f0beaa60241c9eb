/*
 * Two-choice dialog on the unlock-screen layout that reports the answer through
 * OnCallBackListener. The content view is sized to 250 by 180 dp and pinned to the bottom center
 * of its FrameLayout parent. The unlock button reports mode 1 and the no-operation button reports
 * mode 0. Each button then dismisses the dialog, with or without a listener.
 */
package com.melsarel.green.one.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.view.dialog.BaseDialog;
import com.melsarel.green.one.R;

public class UnlockScreenDialog extends BaseDialog {

	private AppCompatTextView tv_unlock_screen;
	private AppCompatTextView tv_no_oper;

	private OnCallBackListener onCallBackListener;

	public UnlockScreenDialog(Context context) {
		super(context);
	}

	/**
	 * Optional; with no listener set, either button just closes the dialog.
	 */
	public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
		this.onCallBackListener = onCallBackListener;
	}

	@Override
	protected int loadLayout() {
		return R.layout.dialog_unlock_screen;
	}

	@Override
	protected void setView(View view) {
		// 250 by 180 dp, converted to pixels so the physical size stays the same across screen
		// densities.
		int contentViewWidth = ScreenUtil.dip2px(mContext, 250);
		int contentViewHeight = ScreenUtil.dip2px(mContext, 180);

		FrameLayout.LayoutParams contentviewLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		contentviewLayoutParams.height = contentViewHeight;
		contentviewLayoutParams.width = contentViewWidth;
		contentviewLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(contentviewLayoutParams);

		// Found through the dialog, which requires the content view to be attached to the window
		// by this point.
		tv_unlock_screen = (AppCompatTextView)findViewById(R.id.tv_unlock_screen);
		tv_no_oper = (AppCompatTextView)findViewById(R.id.tv_no_oper);
	}

	@Override
	protected void setValue(Bundle bundle) {
	}

	@Override
	protected void setListener() {
		// The no-operation button reports 0 before closing.
		tv_no_oper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onCallBackListener != null) {
					onCallBackListener.onCallBack(0);
				}
				dismiss();
			}
		});

		// The unlock button reports 1; the callback runs before dismiss, while the dialog is still
		// visible.
		tv_unlock_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onCallBackListener != null) {
					onCallBackListener.onCallBack(1);
				}
				dismiss();
			}
		});
	}

	/**
	 * mode 1 means unlock was chosen and 0 means no action.
	 */
	public interface OnCallBackListener {
		void onCallBack(int mode);
	}
}
