package com.green.messenger.core.service.event;

import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.model.Message;

/**
 * 描述：消息监听器
 */
public interface MessageListener {

    /**
     * 描述：收到消息
     * @param message       接收到的消息
     * @param channel       消息通道
     */
    void onMessage(Message message, TCPChannel channel);

}
