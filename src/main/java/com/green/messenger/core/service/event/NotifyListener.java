package com.green.messenger.core.service.event;

import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.model.Notify;

/**
 * 描述：通知监听器
 */
public interface NotifyListener {

    /**
     * 描述：收到消息
     * @param notify          接收到的通知
     * @param channel         通知通道
     */
    void onNotify(Notify notify, TCPChannel channel);

}
