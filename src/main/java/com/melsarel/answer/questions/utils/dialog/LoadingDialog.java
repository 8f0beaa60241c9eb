/*
 * Non-cancellable loading dialog that shows a message and dismisses itself after 60 seconds: each
 * show starts a CountDownTimer and dismiss cancels it. The context must be an Activity, and
 * showing is skipped while that activity is finishing.
 */
package com.melsarel.answer.questions.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.green.one.lib.view.CustomToast;

/**
 * 全局的加载中对话框
 * */
public class LoadingDialog extends BaseDialog {
	
	/**
	 * 60 * 1000 = 60000 ms until onFinish dismisses the dialog; the 1000 ms ticks do nothing.
	 */
	private static final long COUNT_DOWN_DURATION = 60 * 1000;
	
	private static final long COUNT_DOWN_INTERVAL = 1000;
	
	private CountDown mCountDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
	
	protected CustomToast mCustomToast = new CustomToast();
	
	/**
	 * Assigned only after super returns, so it is still null while the BaseDialog constructor runs
	 * the hooks.
	 */
	private Context mContext;
	
	/**
	 * Set by setView during the superclass constructor; having no initializer keeps that value,
	 * whereas an initializer would overwrite it afterwards.
	 */
	private TextView tvMsg;

	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		// Replaces BaseDialog's settings so neither the back key nor an outside touch dismisses
		// the dialog.
		setCanceledOnTouchOutside(false);
	    setCancelable(false);  
	}
	
	/**
	 * While the dialog is visible the call returns early, so the text is not updated.
	 */
	public void show(String msg) {
		if (this.isShowing()) return;
		tvMsg.setText(msg);
		show();
	}
	
	@Override
	public void dismiss() {
		if (this.isShowing()) {
			mCountDown.cancel();
			super.dismiss();
		}
	}
	
	public void show(int resId) {
		if (this.isShowing()) return;
		tvMsg.setText(mContext.getResources().getString(resId));
		show();
	}

	@Override
	protected int loadLayout() {
		return R.layout.custom_waiting_dialog;
	}

	@Override
	protected void setView() {
		tvMsg = (TextView) contentView.findViewById(R.id.tv_loading_msg);
	}

	@Override
	protected void setValue(Bundle args) {
		
	}

	@Override
	protected void setListener() {
		
	}
	
	@Override
	public void show() {
		if (mContext != null &&  !((Activity) mContext).isFinishing()) {
			super.show();
			mCountDown.start();
		}
	}
	
	private class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}

		@Override
		public void onFinish() {
			if (LoadingDialog.this.isShowing()) {
				LoadingDialog.this.dismiss();
			}
		}
		
	}
}
