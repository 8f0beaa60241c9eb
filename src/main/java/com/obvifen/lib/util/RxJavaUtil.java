/*
 * Runs RxJava 1 Observables with a choice of threading and turns failures into RxException objects
 * passed to a Subscriber's onError. The run overloads default to asynchronous mode. Every runError
 * overload funnels into the code-and-message form, which builds its exception through
 * getRxException.
 */
package com.obvifen.lib.util;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.exceptions.RxException;
import com.obvifen.base.http.RespObj;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RxJavaUtil {

    public static <T>Subscription run(Observable<T> ob, Action1<T> nextAction){
        return run(ob,nextAction,true);
    }


    public static <T>Subscription run(Observable<T> ob,Subscriber<T> sub){
        return run(ob,sub,true);
    }

    /**
     * In async mode the work subscribes on the io scheduler and results arrive on the Android main
     * thread; otherwise the Observable is subscribed on the calling thread with no scheduler
     * change.
     */
    public static <T>Subscription run(Observable<T> ob,Subscriber<T> sub,boolean onAsynchronous){
        return onAsynchronous?ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sub):ob.subscribe(sub);
    }

    public static <T> Subscription run(Observable<T> ob, Action1<T> nextAction, boolean onAsynchronous) {
        return onAsynchronous?ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(nextAction):ob.subscribe(nextAction);
    }

    /**
     * For an RxException with code 500 and msg "timeout" this yields "Code:500;Msg:timeout"; any
     * other Throwable returns its own message, which may be null.
     */
    public static String getErrorMsg(Throwable e){
        String errorMsg;
        if(e instanceof RxException){
            RxException exception = (RxException)e;
            errorMsg = getErrorMsg(exception.getCode(),exception.getMsg());
        }else{
            errorMsg = e.getMessage();
        }
        return errorMsg;
    }

    public static String getErrorMsg(int code,String msg){
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("Code:").append(code).append(";Msg:").append(msg);
        return sBuilder.toString();
    }

    public static void runError(Subscriber subscriber,Map<String,Object> data){
        // Uses the map's "error" entry as the message, with code -1; the entry must be present,
        // since toString is called on it.
        runError(subscriber,data.get("error").toString());
    }

    public static void runError(Subscriber subscriber,RespObj obj){
        // The response state becomes the error code.
        runError(subscriber,obj.getState(),obj.getMsg());
    }
    public static void runError(Subscriber subscriber,String errorMsg){
        runError(subscriber,-1,errorMsg);
    }

    public static void runError(Subscriber subscriber,int errorCode, String errorMsg){
        // A non-empty message that starts with the ServiceException class-name prefix is replaced
        // by a generic server-error text; all others, including empty ones, pass through
        // unchanged.
        subscriber.onError(getRxException(errorCode,StringUtil.isEmpty(errorMsg)||!errorMsg.startsWith("cn.gnw.common.core.exception.ServiceException")?errorMsg : "服务器异常"));
    }
    public static RxException getRxException(String errorMsg){
        return getRxException(-1,errorMsg);
    }
    public static RxException getRxException(int errorCode,String errorMsg){
        return new RxException(errorCode,errorMsg);
    }



}
