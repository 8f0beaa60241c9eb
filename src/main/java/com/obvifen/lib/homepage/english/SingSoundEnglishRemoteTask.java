/*
 * Fetches a login token for the English service from the server and passes it to a listener.
 * postEnglishLoginToken builds an Observable that does nothing until it is subscribed. When
 * subscribed, it sends the base parameters to "/english/getToken", parses the reply with
 * TeachJsonParse and emits either one OneEnglishToken or an error. getEnglishLoginToken subscribes
 * to it through RxJavaUtil.run and forwards the outcome to the DataTransactionListener.
 */
package com.obvifen.lib.homepage.english;

import android.content.Context;

import com.obvifen.base.exceptions.RxException;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.teach.model.parse.TeachJsonParse;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 菜豆英语云端数据
 */
public class SingSoundEnglishRemoteTask extends RemoteDataSource {
    private static final String TAG = SingSoundEnglishRemoteTask.class.getSimpleName();
    /**
     * The value 1 is passed as the type argument to getHomeworkByToken on every token request.
     */
    private static final int TYPE_SINGSOUND_ENGLISH = 1;

    public SingSoundEnglishRemoteTask(Context context){
        super(context);
    }
    /**
     * 获取英语登录token
     */
    public void getEnglishLoginToken(final DataTransactionListener dataTransactionListener){
        RxJavaUtil.run(postEnglishLoginToken(), new Subscriber<OneEnglishToken>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A null listener is allowed; the failure is still written to the SD-card log
                // below.
                if(dataTransactionListener != null){
                    dataTransactionListener.onFailure(((RxException)e).getCode(),e.getMessage());
                }
                LogMan.writeToSdCard(TAG, "获取菜豆登陆token失败->" + e.getMessage(), true);
            }

            @Override
            public void onNext(OneEnglishToken oneEnglishToken) {
                if(dataTransactionListener != null){
                    dataTransactionListener.onSuccess(oneEnglishToken);
                }
            }
        });
    }
    /**
     * 请求英语登录token
     */
    public Observable<OneEnglishToken> postEnglishLoginToken(){
        return Observable.create(new Observable.OnSubscribe<OneEnglishToken>() {
            @Override
            public void call(Subscriber<? super OneEnglishToken> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                String methodName = LibCommonUtil.getCurrentMethodName(TAG);

                RespObj respObj = getHomeworkByToken("/english/getToken", params, methodName, TYPE_SINGSOUND_ENGLISH, null);
                // The transport-level result is checked first; the server's own status inside the
                // parsed body is checked separately after parsing.
                if(!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                TeachJsonParse parse = new TeachJsonParse();
                Map<String, Object> resultMap = parse.parseEnglishToken(respObj);
                if(HttpRespStatus.isServerSuccess(resultMap)) {
                    OneEnglishToken oneEnglishToken = new OneEnglishToken();
                    // When a key is absent from the parsed map its setter is skipped, so a partial
                    // reply still produces a token object.
                    if(resultMap.get("loginToken") != null) oneEnglishToken.setLoginToken(resultMap.get("loginToken").toString());
                    if(resultMap.get("appId") != null) oneEnglishToken.setAppId(resultMap.get("appId").toString());
                    // Only onNext is emitted on success, so the listener learns of success through
                    // onNext alone.
                    subscriber.onNext(oneEnglishToken);
                } else {
                    RxJavaUtil.runError(subscriber, resultMap);
                }
            }
        });
    }
}
