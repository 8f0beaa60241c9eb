/*
 * Password prompt for a pen device: when the PasswordView reports a finished entry, the password
 * goes through PenManager, and the reply decides whether to store it and report success, show an
 * error, retry once, or clear the stored password and report failure. The dialog cannot be
 * cancelled normally; the back key instead calls the listener's cancel() and closes it.
 */
package com.obvifen.micro.record.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanveno.nasdk.entity.PwdResetEntity;
import com.obvifen.commons.SPUtil;
import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.manager.PenListener;
import com.obvifen.micro.record.manager.PenManager;
import com.obvifen.micro.record.view.PasswordView;

/**
 * @describe:密码输入对话框
 */
public class PasswordInputDialog extends AlertDialog implements PasswordView.OnPasswordInputFinish, DialogInterface.OnKeyListener{
    private PasswordView pswView;
    private PasswordInputListener listener;
    private Context context;
    //验证密码错误一次
    private int times=0;
    public PasswordInputDialog(Context context){
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password_intput);
        init();
    }

    /**
     * Called from onCreate after the layout is set, so the views exist before the finish callback
     * is attached.
     */
    protected void init(){
        pswView=(PasswordView)findViewById(R.id.pswView);
        pswView.setOnFinishInput(this);
        setCancelable(false);
        setOnKeyListener(this);
    }

    @Override
    public void inputFinish(String password) {
        inputPassword(password);
    }

    private void inputPassword(String password){
        PenManager.getInstance().inputPassword(context,password,new PenListener(){
            @Override
            public void onPasswordRequest(PwdResetEntity result) {
                super.onPasswordRequest(result);
                // Zero retries left: the stored password is emptied and the listener gets fail().
                if (result.getRetry_count()==0){//重试次数用尽，智能笔将初始化
                    SPUtil.setValue("PASSWORD","");
                    ToastUtil.showToastLong("密码错误次数达到限制，智能笔将初始化，请重新与手机连接");
                    if (listener!=null){
                        listener.fail();
                    }
                    dismiss();
                }else if (result.getRetry_count()<3||times!=0||result.getRetry_count()>=10){//已再次验证过，或剩余重试次数少于3次或不少于10次，直接提示错误
                    times=0;
                    pswView.clearInput();
                    // Integer halving: a count of 7 shows (7 - 1) / 2 = 3, a count of 12 shows 12
                    // / 2 = 6.
                    if (result.getRetry_count()<10){
                        pswView.setMsg("错误"+(result.getRetry_count()-1)/2+"次，错误6次后将被重新匹配");
                    }else {
                        pswView.setMsg("错误"+result.getRetry_count()/2+"次，错误6次后将被重新匹配");
                    }
                }else {//第一次验证失败，用同一密码再验证一次
                    // times is set before the call, so a callback that runs at once already
                    // sees 1.
                    times=1;//不用将密码保存到本地，直接再次验证一次
                    inputPassword(password);
                }
            }

            @Override
            public void onBTAuthorized() {
                super.onBTAuthorized();
                // The entered password and the current time in milliseconds are saved before
                // success() is reported.
                SPUtil.setValue("PASSWORD",password);
                SPUtil.setValue("PASSWORD_OVERTIME",System.currentTimeMillis());
                if (listener!=null){
                    listener.success();
                }
                dismiss();
            }
        });
    }

    public void setOnPasswordInputListener(PasswordInputListener listener){
        this.listener=listener;
    }




    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled, so one press calls cancel() once;
        // returning false leaves the event to default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
            if (listener!=null){
                listener.cancel();
            }
            dismiss();
        }
        return false;
    }

    public interface PasswordInputListener{
        void success();
        void fail();
        void cancel();
    }
}
