/*
 * Forwards EMClient connection events to a single app ConnectListenerCallBack held in a static
 * field. Adding a callback replaces the previous one and then registers the shared SDK listener
 * again.
 */
package com.obvifen.im.event;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.obvifen.base.log.LogMan;

/**
 * 连接回调
 */
public class EMConnectCallback {

    private static ConnectListenerCallBack sCallback;
    private static EMConnectionListener sListener = new EMConnectionListener() {

        @Override
        public void onConnected() {
            sCallback.onConnected();
        }

        @Override
        public void onDisconnected(int error) {
            sCallback.onDisconnected(error);
        }
    };

    public static void addListener(ConnectListenerCallBack callback) {
        sCallback = callback;
        // Removing before adding keeps repeated addListener calls from stacking the shared
        // listener on the client.
        removeListener();
        try {
            EMClient.getInstance().addConnectionListener(sListener);
        } catch (NullPointerException e) {
            // The NullPointerException is logged and ignored, so the callback stays stored even
            // though the listener may not be registered.
            LogMan.writeToSdCard("HxAuthImpl", "catch ignore NullPointerException when addConnectionListener");
        }
    }

    public static void removeListener() {
        EMClient.getInstance().removeConnectionListener(sListener);
    }
}
