/*
 * A loading dialog that shows a message and closes itself after 60 seconds. Each show method sets
 * the text, displays the dialog and starts the countdown, but only if the dialog is not already
 * showing. dismiss cancels the timer, and the timer's onFinish dismisses the dialog if it is still
 * visible. Cancelling by touch or back is switched off after the base constructor has built the
 * view.
 */
package com.melsarel.green.one.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.view.CustomToast;

public class LoadingDialog extends BaseDialog {

    /** The count down duration. */
    private static final long COUNT_DOWN_DURATION = 60000;
    /** The count down interval. */
    private static final long COUNT_DOWN_INTERVAL = 1000;
    /** 倒计时器 */
    private CountDown mCountDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
    /** 提示文本 */
    private TextView tvMsg;

    protected CustomToast mCustomToast = new CustomToast();
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
        // These calls override the base constructor, which had enabled both kinds of cancellation.
        setCanceledOnTouchOutside(false); // 点击Dialog外部区域不关闭Dialog
        setCancelable(false);
    }

    /**
     * Shows the dialog.
     *
     * @param content the content
     */
    public void show(String content) {
        // A call while the dialog is visible is ignored, so the text stays unchanged and the
        // countdown is not restarted.
        if (!isShowing()) {
            tvMsg.setText(content);
            show();
            mCountDown.start();
        }
    }

    /**
     * Shows the dialog.
     *
     * @param content the content
     */
    public void show(int content) {
        if (!isShowing()) {
            tvMsg.setText(mContext.getResources().getString(content));
            show();
            mCountDown.start();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
        // The timer is cancelled whether or not the dialog was visible.
        mCountDown.cancel();
    }

    @Override
    protected int loadLayout() {
        return R.layout.custom_waiting_dialog;
    }

    @Override
    protected void setView() {
        // This runs from the base constructor before this class's field initializers, so tvMsg
        // must stay without an initializer or it would be reset to null.
        tvMsg = (TextView) contentView.findViewById(R.id.tv_loading_msg);
    }

    @Override
    protected void setValue(Bundle bundle) {
    }

    @Override
    protected void setListener() {
    }

    /**
     * 倒计时器. 超时后关闭对话框
     */
    private class CountDown extends CountDownTimer {

        /**
         * Instantiates a new count down.
         *
         * @param millisInFuture    the millis in future
         * @param countDownInterval the count down interval
         */
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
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
