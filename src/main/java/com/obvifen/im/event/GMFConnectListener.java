/*
 * Turns connection events from GMCloudService into calls on one app ConnectListenerCallBack held
 * statically. The shared SDK listener logs events and sends connected, disconnected and error
 * callbacks through onCallback. onCallback calls onConnected or onDisconnected on the stored
 * callback. addListener stores the callback and registers the SDK listener; removeListener and
 * clear undo both.
 */
package com.obvifen.im.event;

import com.green.messenger.core.service.event.ConnectionListener;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.obvifen.base.log.LogMan;

/**
 * 连接
 */
public class GMFConnectListener {

    /**
     * The only receiver of events; written by addListener and cleared by removeListener and clear.
     */
    private static ConnectListenerCallBack sConnectCallback;
    private static ConnectionListener sGmfConnectionCallback = new ConnectionListener() {

        @Override
        public void onConnect() {
            LogMan.writeToSdCard("gmf", "gmf 准备connect！！！\n", true);
        }

        @Override
        public void onConnected(int code) {
            // Code 0 counts as connected; any other code is logged and passed on as the disconnect
            // error code.
            boolean connected = false;
            if (code == 0) {
                connected = true;
                LogMan.writeToSdCard("gmf", "sdk的connect回调成功！！！", true);
            } else {
                // Only 405, 406 and 407 get their own log text; every other nonzero code falls to
                // the generic failure message.
                switch (code) {
                    case 405:
                        LogMan.writeToSdCard("gmf", "sdk的connect回调失败！！！已连接上通讯云服务器，认证信息错误，认证失败.\n", true);
                        break;
                    case 406:
                        LogMan.writeToSdCard("gmf", "sdk的connect回调失败！！！当前帐号已在其他终端登录..\n", true);
                        break;
                    case 407:
                        LogMan.writeToSdCard("gmf", "sdk的connect回调失败！！！已连接上通讯云服务器，发送认证信息失败\n", true);
                        break;
                    default:
                        LogMan.writeToSdCard("gmf", "sdk的connect回调失败！！！\n", true);
                }
            }
            onCallback(connected, code);
        }

        @Override
        public void onDisconnect() {
            // A plain disconnect carries no code, so -1 is reported as the error code.
            onCallback(false, -1);
        }

        @Override
        public void onError(int errorCode, String reason) {
            // The reason text is dropped; only the error code reaches the callback.
            onCallback(false, errorCode);
        }
    };

    /**
     * A null callback is ignored; a non-null one replaces any earlier callback and registers the
     * shared listener again.
     */
    public static void addListener(ConnectListenerCallBack callback) {
        if (callback != null) {
            sConnectCallback = callback;
            GMCloudService.getInstance().addConnectionListener(sGmfConnectionCallback);
        }
    }

    /**
     * Only the stored callback, compared by identity, unregisters the SDK listener; any other
     * argument does nothing.
     */
    public static void removeListener(ConnectListenerCallBack callback) {

        if (callback != null && callback == sConnectCallback) {
            GMCloudService.getInstance().removeConnectionListener(sGmfConnectionCallback);
            sConnectCallback = null;
        }
    }

    /**
     * Clears every connection listener on GMCloudService, not only the one added here.
     */
    public static void clear() {
        GMCloudService.getInstance().clearConnectionListeners();
        sConnectCallback = null;
    }

    /**
     * With no stored callback the event is only logged and then dropped.
     */
    private static void onCallback(boolean connected, int errorCode) {
        LogMan.writeToSdCard("GMFConnectListener", "onCallback connected:" + connected + " code:" + errorCode, true);
        if (sConnectCallback == null) {
            LogMan.writeToSdCard("GMFConnectListener", "sConnectCallback == null", true);
        } else {
            if (connected) {
                LogMan.writeToSdCard("GMFConnectListener", "onConnected", true);
                sConnectCallback.onConnected();
            } else {
                LogMan.writeToSdCard("GMFConnectListener", "onDisconnected", true);

                sConnectCallback.onDisconnected(errorCode);
            }
        }
    }

}
