/*
 * Message dialog built from custom_waiting_dialog that closes itself a fixed time after being
 * shown. show() starts the countdown only when the owning Activity is not finishing, and dismiss()
 * cancels the countdown. When the countdown finishes, it calls dismiss.
 */
package com.melsarel.green.one.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melsarel.green.one.lib.R;
import com.melsarel.green.one.lib.view.CustomToast;

public class LoadingDialog extends BaseDialog {

	// 倒数60秒自动关闭窗口
	private static final long COUNT_DOWN_DURATION = 60 * 1000; // 倒数60秒
	private static final long COUNT_DOWN_INTERVAL = 1000; // 每1秒减少1
	/**
	 * A single timer is reused for every show. It runs 60,000 ms in 1,000 ms ticks, and the ticks
	 * do nothing.
	 */
	private CountDown mCountDown = new CountDown(COUNT_DOWN_DURATION,
			COUNT_DOWN_INTERVAL);

	private TextView tvMsg;
	protected CustomToast mCustomToast = new CustomToast();
	private Context mContext;

	/**
	 * Overrides the base flags, so neither the back key nor outside touches close this dialog.
	 */
	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	/**
	 * showLoadingDialog:(显示提示信息).
	 * 
	 * @param msg
	 *            要显示的字符串.
	 */
	public void show(String msg) {
		// Does nothing while the dialog is already showing, so neither the text nor the timer is
		// reset.
		if (!isShowing()) {
			tvMsg.setText(msg);
			show();
		}
	}

	public void dismiss() {
		if (isShowing()) {
			mCountDown.cancel();
			super.dismiss();
		}
	}

	/**
	 * showLoadingDialog:(显示提示信息).
	 * 
	 * @param msg
	 *            要显示的字符串资源.
	 */
	public void show(int res) {
		if (!isShowing()) {
			tvMsg.setText(mContext.getResources().getString(res));
			show();
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.custom_waiting_dialog;
	}

	@Override
	protected void setView() {
		this.tvMsg = (TextView) contentView.findViewById(R.id.tv_loading_msg);
	}

	@Override
	protected void setValue(Bundle mBundle) {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * show:(仅在所属Activity未结束时显示).
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		if (mContext != null) {
			// The context is cast to Activity, so the dialog must be built with an Activity
			// context. The timer starts only when super.show() has run.
			if (!((Activity) mContext).isFinishing()) {
				super.show();
				mCountDown.start();
			}
		}
	}

	private class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
		}
                @Override
		public void onFinish() {
			if (isShowing()) {
				dismiss();
			}
		}
	}
}
