package com.green.messenger.core.service.event;

import com.green.messenger.model.Message;

/**
 * 描述：消息回调
 */
public interface MessageCallback {

    /**
     * 描述：回调成功方法
     * @param message       发出的消息
     */
    void success(Message message);

    /**
     * 描述：回调失败方法
     * @param message       发出的消息
     * @param code          错误代号
     * @param desc          错误描述
     */
    boolean error(Message message, int code, String desc);

}
