/*
 * Non-cancelable waiting dialog that shows a message and closes itself 60 seconds after being
 * shown. Each show() starts the countdown and dismiss() cancels it, so the timer runs only while
 * the dialog is visible.
 */
package com.obvifen.micro.record.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.obvifen.micro.record.R;

/**
 * @describe:加载等待对话框
 */
public class LoadingDialog  extends BaseDialog{
    private Context mContext;
    private static final long COUNT_DOWN_DURATION=60*1000;
    private static final long COUNT_DOWN_INTERVAL=1*1000;
    private CountDown mCountDown=new CountDown(COUNT_DOWN_DURATION,COUNT_DOWN_INTERVAL);
    private TextView tvMsg;

    /**
     * These settings override the ones made by the base constructor, so neither outside touches
     * nor the back key close the dialog.
     */
    public LoadingDialog(Context context){
        super(context);
        mContext=context;
        setCanceledOnTouchOutside(false);//禁止用户手动取消弹窗
        setCancelable(false);
    }

    /**
     * The text changes only while the dialog is hidden; a call while it is showing leaves both
     * message and countdown untouched.
     */
    public void show(String msg){
        if (!isShowing()){
            tvMsg.setText(msg);
            show();
        }
    }

    @Override
    public void dismiss(){
        if (isShowing()){
            mCountDown.cancel();
            super.dismiss();
        }
    }

    public void show(int stringId){
        if (!isShowing()){
            tvMsg.setText(mContext.getResources().getString(stringId));
            show();
        }
    }

    @Override
    protected int loadLayout() {
        return R.layout.custom_waiting_dialog;
    }

    @Override
    protected void setView() {
        tvMsg=(TextView)contentView.findViewById(R.id.tv_loading_msg);
    }

    @Override
    protected void setValue(Bundle bundle) {
    }

    @Override
    protected void setListener() {

    }


    /**
     * The context must be an Activity; when it is null or finishing, the dialog is not shown and
     * no countdown starts.
     */
    @Override
    public void show() {
        if (mContext==null||((Activity)mContext).isFinishing()){
            return;
        }

        super.show();
        mCountDown.start();
    }

    private class CountDown extends CountDownTimer{

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs after the full 60 s, the one-second ticks being ignored; dismiss() then cancels the
         * already finished timer.
         */
        @Override
        public void onFinish() {
            if (isShowing()){
                dismiss();
            }
        }
    }
}
