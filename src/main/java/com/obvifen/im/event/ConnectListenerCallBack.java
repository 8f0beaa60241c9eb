/*
 * Connection callback: told of a connect, or of a disconnect with an error code.
 */
package com.obvifen.im.event;

/**
 * 接口
 */
public interface ConnectListenerCallBack {
    void onConnected();

    void onDisconnected(int errorCode);
}
