package com.obvifen.lib.util.websocket;

import com.obvifen.base.http.OkHttpManager;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.util.LibSystemInfo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 首页与服务器的长连接（WebSocket），首页打开时连接，关闭时断开；收到的消息写日志
 */
public class SocketClientManager {

    private static final String TAG = "SocketClientManager";

    private static SocketClientManager sInstance;

    private WebSocket mWebSocket;

    public static synchronized SocketClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocketClientManager();
        }
        return sInstance;
    }

    public synchronized void startConnect() {
        if (mWebSocket != null) {
            return;
        }
        Request request = new Request.Builder()
                .url(LibSystemInfo.getServerUrl(AppCoreSprite.getApp(), "/websocket")).build();
        mWebSocket = OkHttpManager.getInstance().getHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogMan.writeToSdCard(TAG, "onMessage->" + text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogMan.writeToSdCard(TAG, "onFailure->" + t.getMessage());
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
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
    }
}
