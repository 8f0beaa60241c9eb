/*
 * Two-button dialog that reports the user's choice through OnCallBackListener and then closes. It
 * uses the unlock-screen layout, sizes it to 250 by 180 dp anchored at the bottom center, and
 * looks up the close and open buttons. Tapping close reports mode 0 and tapping open reports mode
 * 1. Both buttons dismiss the dialog whether or not a listener is set.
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

public class UnlockCameraDialog extends BaseDialog {

	private AppCompatTextView tv_close;
	private AppCompatTextView tv_open;

	private OnCallBackListener onCallBackListener;

	public UnlockCameraDialog(Context context) {
		super(context);
	}

	/**
	 * The click handlers read this field on each tap, so a listener set while the dialog is open
	 * still receives later taps.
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
		int contentViewWidth = ScreenUtil.dip2px(mContext, 250);
		int contentViewHeight = ScreenUtil.dip2px(mContext, 180);

		FrameLayout.LayoutParams contentviewLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		contentviewLayoutParams.height = contentViewHeight;
		contentviewLayoutParams.width = contentViewWidth;
		// Bottom-center gravity places the dialog at the foot of its FrameLayout parent rather
		// than in the middle.
		contentviewLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(contentviewLayoutParams);

		// Looked up through the dialog rather than the passed view, so the search covers the whole
		// dialog window once the content view is attached.
		tv_close = (AppCompatTextView)findViewById(R.id.tv_close);
		tv_open = (AppCompatTextView)findViewById(R.id.tv_open);
	}

	@Override
	protected void setValue(Bundle bundle) {
	}

	@Override
	protected void setListener() {
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onCallBackListener != null) {
					onCallBackListener.onCallBack(0);
				}
				// Dismisses after the callback, so the listener runs while the dialog is still
				// showing.
				dismiss();
			}
		});

		tv_open.setOnClickListener(new View.OnClickListener() {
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
	 * mode is 0 when close was tapped and 1 when open was tapped.
	 */
	public interface OnCallBackListener {
		void onCallBack(int mode);
	}
}
