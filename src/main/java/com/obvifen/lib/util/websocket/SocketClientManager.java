/*
 * Owns at most one WebSocket at a time through a singleton: startConnect opens one unless one
 * exists, stopConnect closes and forgets it, and the failure callback forgets it so that the next
 * start reconnects.
 */
package com.obvifen.lib.util.websocket;

import com.obvifen.base.http.OkHttpManager;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 首页打开期间与服务器保持的长连接（WebSocket，地址为服务器的 /websocket，带登录 token），
 * 收到的内容记入日志；首页关闭时断开
 */
public class SocketClientManager {
    private static final String TAG = "SocketClientManager";
    private static SocketClientManager instance;
    private WebSocket mWebSocket;

    public static synchronized SocketClientManager getInstance() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    public synchronized void startConnect() {
        if (mWebSocket != null) {
            return;
        }
        String url = LibSystemInfo.getServerUrl(AppCoreSprite.getApp(), "/websocket").replaceFirst("^http", "ws");
        Request request = new Request.Builder().url(url)
                .header("token", LibSharedPreferenceUtil.getServerToken(AppCoreSprite.getApp())).build();
        mWebSocket = OkHttpManager.getInstance().getHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogMan.writeToSdCard(TAG, "receive:" + text, true);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogMan.writeToSdCard(TAG, "connect fail:" + t.getMessage(), true);
                // Listener callbacks arrive on OkHttp's threads, so the field is changed under the
                // same monitor as the synchronized methods. The identity check stops an old
                // socket's failure from clearing a newer one.
                synchronized (SocketClientManager.this) {
                    if (mWebSocket == webSocket) {
                        mWebSocket = null;
                    }
                }
            }
        });
    }

    public synchronized void stopConnect() {
        if (mWebSocket != null) {
            // Code 1000 is the WebSocket normal-closure status.
            mWebSocket.close(1000, "home closed");
            mWebSocket = null;
        }
    }
}
