/*
 * Implements auth on the EMClient singleton. Login and logout forward to the SDK's callback-based
 * calls and relay each outcome to a BaseCallBack. Connection listeners go through the shared
 * EMConnectCallback, and each step is logged to the SD card under the class's simple name. Fields
 * arrive in an untyped Map under string keys and are converted with toString.
 */
package com.obvifen.im.hx;

import android.content.Context;
import android.support.annotation.Nullable;

import com.green.messenger.core.service.event.HistoryCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.ConnectListenerCallBack;
import com.obvifen.im.event.EMConnectCallback;
import com.obvifen.im.hx.Abs.HxAuthAbs;
import com.obvifen.im.util.IMUtil;

import java.util.Map;

public class HxAuthImpl extends HxAuthAbs {
    private static final String Tag = HxAuthImpl.class.getSimpleName();

    /**
     * @param map
     *  HxUserName  环信登陆名
     *  HxPwd       密码
     */
    @Override
    public void login(Context act, Map<Object, Object> map, final BaseCallBack callBack) {
        // callBack must not be null here. Unlike in logout, no null check guards it, and both the
        // missing-key branch and the SDK callbacks invoke it.
        LogMan.writeToSdCard(Tag, "act=" + act + "  callBack=" + callBack,true);
        super.printMap(Tag,"login", map);

        // If either key is missing, the method reports an error to callBack without attempting
        // a login.
        if (map.containsKey("HxUserName") && map.containsKey("HxPwd")) {
            String hxUserName = map.get("HxUserName").toString();
            LogMan.writeToSdCard(Tag, "hxUserName=" + hxUserName,true);
            // The result arrives later through the anonymous EMCallBack rather than as a return
            // value, so login returns before the outcome is known.
            EMClient.getInstance().login(map.get("HxUserName").toString(), map.get("HxPwd").toString(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Memory data is refreshed before callBack hears of success, so the caller's
                    // success handler runs after that refresh. Success carries null as its
                    // payload.
                    IMUtil.refreshDataMemory();
                    callBack.onSuccess(null);
                }

                @Override
                public void onError(int code, String error) {
                    callBack.onError(code, error);
                    LogMan.writeToSdCard(Tag, "onError  code=" + code + "  error=" + error,true);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            callBack.onError(1, "HxUserName or HxPwd missing");// 1: EMError.GENERAL_ERROR
        }
    }

    @Override
    public boolean isLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {

    }

    @Override
    public void logout(boolean isLogout, @Nullable final BaseCallBack callBack) {
        // callBack is optional here. Each SDK outcome is forwarded only when callBack is non-null,
        // but it is always logged. isLogout is passed straight through to EMClient.
        LogMan.writeToSdCard(Tag, "isLogout=" + isLogout,true);
        EMClient.getInstance().logout(isLogout, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
                LogMan.writeToSdCard(Tag, "onSuccess",true);
            }

            @Override
            public void onProgress(int progress, String status) {
                LogMan.writeToSdCard(Tag, "progress" + progress + "   status=" + status,true);
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
                LogMan.writeToSdCard(Tag, "code" + code + "   message=" + message,true);
            }
        });
    }

    @Override
    public void connectionListener(Context ctx, ConnectListenerCallBack callBack) {
        // Adds callBack to the listeners kept by EMConnectCallback. ctx is not used.
        EMConnectCallback.addListener(callBack);
    }

    @Override
    public void removeConnectionListener(Context ctx, ConnectListenerCallBack callBack) {
        // The callBack argument is not passed on. This calls the same no-argument removeListener
        // as clearConnectionListener.
        EMConnectCallback.removeListener();
    }

    @Override
    public void clearConnectionListener(Context ctx) {
        EMConnectCallback.removeListener();
    }

    @Override
    public void getHistoryMessage(String teacherId, HistoryCallback historyCallback) {

    }

    @Override
    public boolean updateCurrentUserNick(Map<Object, Object> map) {
        boolean result = false;
        try {
            super.printMap(Tag,"updateCurrentUserNick", map);
            // The nickname is read from the key HXNickName, spelled with a capital X unlike the
            // other keys. A missing key raises a NullPointerException that the catch absorbs,
            // leaving the result false.
            result = EMClient.getInstance().updateCurrentUserNick(map.get("HXNickName").toString());
            LogMan.writeToSdCard(Tag, "updateCurrentUserNick result=" + result,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
