package com.green.messenger.core.service.util;

import android.content.Context;

import com.green.messenger.core.service.event.ConnectionListener;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.transport.MessagePool;
import com.green.messenger.model.Message;
import com.green.messenger.model.Notify;

import java.util.List;

/**
 * 消息服务接口。<br/>
 */
public interface CloudService {

    /**
     * 开启消息服务。
     * @param context 安卓上下文
     */
    void startMessageService(Context context);

    /**
     * 关闭消息服务。
     */
    void stopMessageService();

    /**
     * 发送消息。
     * @param message 发送的内容
     * @param callback 消息处理回调
     */
    void send(Message message, MessageCallback callback);

    /**
     * 发送消息。
     * @param message 发送的内容
     * @param callback 消息处理回调
     * @param offline 是否允许离线消息
     */
    public void send(Message message, MessageCallback callback, boolean offline);

    /**
     * 发送广播消息。
     * @param notify 通知内容
     * @param callback 广播消息处理回调
     */
    void send(Notify notify, NotifyCallback callback);

    /**
     * 发送广播消息。
     * @param notify 通知内容
     * @param callback 广播消息处理回调
     * @param offline 是否允许离线消息
     */
    void send(Notify notify, NotifyCallback callback, boolean offline);

    /**
     * 获取消息缓冲池。
     * @return messagePool 消息缓冲池
     */
    MessagePool getMessagePool();

    /**
     * 重置消息管道。
     */
    void resetChannel();

    /**
     * 获取连接监听器。
     * @return connectionListeners 连接监听器列表
     */
    public List<ConnectionListener> getConnectionListeners();

    /**
     * 加入连接监听器列表中。
     * @param connectionListener 连接监听器
     */
    void addConnectionListener(ConnectionListener connectionListener);

    /**
     * 移除连接监听器列表中的连接监听器。
     * @param connectionListener 连接监听器
     */
    void removeConnectionListener(ConnectionListener connectionListener);

    /**
     * 移除所有连接监听器列表中的连接监听器。
     */
    void clearConnectionListeners();
}
