/*
 * Builds request parameters for the login endpoints and sends them through the inherited post
 * helper, returning the raw response object for a parser to read. Password login and token
 * exchange are blocking calls. The IM login is wrapped in an Observable that turns the IM
 * library's callback into an Rx emission.
 */
package com.obvifen.lib.user.login.model.impl.remote;

import android.content.Context;

import com.obvifen.base.exceptions.RxException;
import com.obvifen.base.http.RespObj;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LoginRemoteTask extends RemoteDataSource {
    private static final String TAG = LoginRemoteTask.class.getSimpleName();

    public LoginRemoteTask(Context context) {
        super(context);
    }

    public RespObj login(String username, String pwd) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        params.put(CLIENT_TYPE, LibCommonUtil.getClientType(iContext));
        params.put(USERNAME, username);
        params.put(PWD, pwd);
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        // The tag is the calling method's name derived from TAG, and it is passed with the request
        // alongside TYPE_LOGIN.
        return post("/auth/login", params, 2, tag, TYPE_LOGIN, null);
    }

    public Observable<Object> loginToIM(final String id, final String pwd) {
        // The IM login runs again for each subscription, because the work sits inside the
        // OnSubscribe body. Success emits 0 and completes, and a failure becomes an RxException
        // carrying the callback's code and message.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                params.put("HxUserName", id);
                params.put("HxPwd", pwd);
                AuthHelper.INSTANCE.getIAuth(1)
                        .login(LoginRemoteTask.this.iContext, params,
                                new BaseCallBack() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        subscriber.onNext(0);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        subscriber.onError(new RxException(code, error));
                                    }
                                });
            }
        });
    }

    public RespObj subToken(String token) {
        Map<Object, Object> params = LibCommonUtil.getBaseParams();
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        String clientType = LibCommonUtil.getClientType(iContext);
        // Client type and token travel in the URL path, so the body carries only the base
        // parameters; for client type "x" and token "t" the path is /auth/passtoken/x/t/ZXK.
        return post("/auth/passtoken/" + clientType + "/" + token + "/ZXK", params, 3, tag, 1, null);
    }

    private static final int TYPE_LOGIN = 1;
    private static final String USERNAME = "username";
    private static final String PWD = "password";
    private static final String CLIENT_TYPE = "clientType";
}
