/*
 * Decides where a starting user is sent. If the guide has not been read, the user goes to the
 * guide screen. If no login is stored, the user goes to the login screen. Otherwise the stored
 * token is checked with the server, which leads to the main screen on ret 0 and to the login
 * screen on anything else. Each path starts a new activity and then casts the context to Activity
 * and finishes it, so callers must pass an Activity. accessCode only sets the login_from_self
 * extra, which is true when accessCode is null or empty.
 */
package com.melsarel.answer.questions.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.activity.AnswerQuestionMainActivity;
import com.melsarel.green.one.activity.GuideActivity;
import com.melsarel.answer.questions.activity.LoginActivity;
import com.melsarel.answer.questions.config.Constants;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.LocalDataUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;

public class CheckLoginControl {

    private static final String TAG = CheckLoginControl.class.getSimpleName() ;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * taking the null branch.
     */
    private static CheckLoginControl instance =  new CheckLoginControl();

    public static CheckLoginControl getInstance(){
        if(instance == null){
            instance = new CheckLoginControl();
        }
        return instance ;
    }

    /**
     * Entry point. The guide flag is checked first, and the guide screen also receives
     * login_from_self before the current activity is finished.
     */
    public void checkLogin(Context context, String accessCode){
        if(LocalDataUtil.isReadGuide(context)){
            checkLogin4Server(context,accessCode);
        }else{
            Intent guideintent=new Intent(context,GuideActivity.class);
            guideintent.putExtra("login_from_self" , TextUtils.isEmpty(accessCode));
            context.startActivity(guideintent);
            ((Activity)context).finish();
        }
    }

    /**
     * The locally stored login flag decides whether a server check is worth making. Without it the
     * user goes straight to login.
     */
    private void checkLogin4Server(final Context context,final String accessCode){
        if(!AnswerSharePrefrenceUtils.getIsLogin(context)){
            startLoginActivity(context,accessCode);
        }else{
            checkLoginToken(context,accessCode);
        }
    }

    /**
     * Public, so callers can check the token directly, skipping the guide and stored-login checks.
     * It sends the stored token and deviceType Android.
     */
    public void checkLoginToken(final Context context,final String accessCode){
        RequestParams params = new RequestParams();
        params.put("token" , AnswerSharePrefrenceUtils.getToken(context)) ;
        params.put("deviceType","Android") ;
        // POST_USER_CHECKLOGIN is a relative path, so it is joined to SERVER_IP here.
        AnswerAsyncHttpUtils.post(Constants.SERVER_IP + Constants.POST_USER_CHECKLOGIN, params, BaseResponseEntity.class ,new HttpResponseHandler<BaseResponseEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode,final BaseResponseEntity obj) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                    Log.i(TAG ,"检查Token登录 " +  obj.getMsg()) ;
                        // ret 0 means the stored token is still accepted, so the main screen
                        // opens. Any other ret falls back to the login screen.
                        if(obj.getRet() == 0){
                            StartActivityUtil.startActivity(context, AnswerQuestionMainActivity.class);
                            ((Activity)context).finish();
                        }else{
                            startLoginActivity(context ,accessCode);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
                Log.i(TAG ,resultMsg) ;
                // A transport failure is handled like a rejected token, and only the message is
                // logged.
                startLoginActivity(context ,accessCode);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Checks the guide flag again, so a user who has not read the guide is sent to the guide
     * instead. FLAG_ACTIVITY_NEW_TASK is added only on this path.
     */
    private void startLoginActivity(Context context ,String accessCode){
        Intent intent = new Intent();
        if(LocalDataUtil.isReadGuide(context)) {
            intent.setClass(context, LoginActivity.class);
        }else{
            intent.setClass(context, GuideActivity.class);
        }
        intent.putExtra("login_from_self" , TextUtils.isEmpty(accessCode));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }


}
