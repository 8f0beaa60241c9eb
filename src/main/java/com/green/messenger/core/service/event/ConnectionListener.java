package com.green.messenger.core.service.event;

/**
 * 描述：连接状态监听器
 */
public interface ConnectionListener {

    /**
     * 描述：正在连接
     */
    void onConnect();

    /**
     * 描述：连接已建立
     * @param handShakeInterval       断线检测心跳间隔
     */
    void onConnected(int handShakeInterval);

    /**
     * 描述：连接已断开
     */
    void onDisconnect();

    /**
     * 描述：连接异常
     * @param code      异常代号
     * @param desc      异常描述
     */
    void onError(int code, String desc);

}
