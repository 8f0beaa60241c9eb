/*
 * Alert dialog that tells the user a bind request went to the named child. Showing it starts a
 * one-minute countdown that rewrites the message each second with the seconds left and closes the
 * dialog when it ends.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.melsarel.green.one.entity.BabyEntity;

/**
 * 已向孩子发出绑定请求：提示等待孩子确认，60 秒倒计时后自动关闭
 */
public class BodyCountdownDialog extends AlertDialog {

	private static final long COUNT_DOWN = 60 * 1000;

	private String nickname = "";
	private final CountDownTimer timer = new CountDownTimer(COUNT_DOWN, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, e.g. 59500 ms left shows 59.
			setMessage("已向 " + nickname + " 发送绑定请求，等待确认（" + millisUntilFinished / 1000 + "秒）");
		}

		@Override
		public void onFinish() {
			dismiss();
		}
	};

	public BodyCountdownDialog(Context context) {
		super(context);
		// Setting a message before the dialog is shown makes AlertDialog create its message view,
		// so the later tick updates have somewhere to appear.
		setMessage("");
	}

	public void setValue2View(BabyEntity babyEntity) {
		nickname = babyEntity == null || babyEntity.getNickname() == null ? "" : babyEntity.getNickname();
		setMessage("已向 " + nickname + " 发送绑定请求，等待确认");
	}

	@Override
	public void show() {
		super.show();
		timer.start();
	}

	@Override
	public void dismiss() {
		// Cancelling first stops ticks from touching the message after a manual close.
		timer.cancel();
		super.dismiss();
	}
}
