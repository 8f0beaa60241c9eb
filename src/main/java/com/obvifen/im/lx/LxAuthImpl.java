/*
 * Implements the session contract on the GM messenger services. Login may first load GMConfig,
 * then authenticates through GMAuthService and passes the outcome to the caller's BaseCallBack.
 * Logout uses the same service. Connection listeners go through the static GMFConnectListener
 * methods, and history requests pass straight to GMMessageService.
 */
package com.obvifen.im.lx;

import android.content.Context;

import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.AuthCallback;
import com.green.messenger.core.service.event.ConfigCallback;
import com.green.messenger.core.service.event.HistoryCallback;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.model.Point;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.ConnectListenerCallBack;
import com.obvifen.im.event.GMFConnectListener;
import com.obvifen.im.lx.abs.LxAuthAbs;

import java.util.Map;

public class LxAuthImpl extends LxAuthAbs {

    /**
     * Log tag passed to printMap.
     */
    private static final String TAG = LxAuthImpl.class.getSimpleName();

    @Override
    public void login(Context context, Map<Object, Object> obj, final BaseCallBack callBack) {
        printMap(TAG, "login", obj);

        // The map must hold non-null "username" and "pwd". Otherwise toString throws
        // NullPointerException before any callback runs, because login has no catch.
        final String username = obj.get("username").toString();
        final String pwd = obj.get("pwd").toString();

        // Only the presence of "hasConfigLoaded" matters, not its value: even false or null under
        // that key skips the config load.
        if (obj.containsKey("hasConfigLoaded")) {
            loginGmf(username, pwd, callBack);
        } else {
            // Without the key, GMConfig is loaded first and login runs only in its success
            // callback. A config error therefore reaches the caller's onError, and no login is
            // attempted.
            GMConfig.getInstance().load(context, true, new ConfigCallback() {
                @Override
                public void success() {
                    loginGmf(username,pwd,callBack);
                }

                @Override
                public void error(int code, String message) {
                    callBack.onError(code, message);
                }
            });
        }
    }


    /**
     * Both branches of login share this method, so the credentials reach GMAuthService in the same
     * way whether or not the config was just loaded.
     */
    private void loginGmf(String username, String pwd, final BaseCallBack callBack) {

        GMAuthService.getInstance().login(username, pwd, new AuthCallback() {

            @Override
            public void success(Point point) {
                // The Point from a login is dropped and onSuccess receives null, whereas logout
                // passes its Point through.
                callBack.onSuccess(null);
            }


            @Override
            public void error(int errorCode, String errorMsg) {
                callBack.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public boolean isLoggedInBefore() {
        // Returns false without asking GMAuthService.
        return false;
    }

    @Override
    public void setAutoLogin(boolean EMAutoLogin) {
    }

    @Override
    public boolean updateCurrentUserNick(Map<Object, Object> obj) {
        return false;
    }


    @Override
    public void logout(boolean unbindToken, final BaseCallBack callBack) {
        // unbindToken is not read; logout goes through GMAuthService alone, and its outcome is
        // relayed as in login.
        GMAuthService.getInstance().logout(new AuthCallback() {
            @Override
            public void success(Point point) {
                callBack.onSuccess(point);
            }

            @Override
            public void error(int i, String s) {
                callBack.onError(i, s);
            }
        });
    }


    @Override
    public void connectionListener(final Context context, ConnectListenerCallBack connectionListener) {
        // The Context is not used. Registration goes through GMFConnectListener's static methods,
        // not this instance, so remove or clear calls made through any instance affect it.
        GMFConnectListener.addListener(connectionListener);
    }


    @Override
    public void removeConnectionListener(Context context, ConnectListenerCallBack connectionListener) {
        GMFConnectListener.removeListener(connectionListener);
    }


    @Override
    public void clearConnectionListener(Context context) {
        GMFConnectListener.clear();
    }


    @Override
    public void getHistoryMessage(String teacherId, HistoryCallback historyCallback) {
        // The parameter is forwarded unchanged as the first argument of
        // GMMessageService.getHistoryMessage, and results go directly to the given
        // HistoryCallback.
        GMMessageService.getInstance().getHistoryMessage(teacherId, historyCallback);
    }
}
