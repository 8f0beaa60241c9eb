/*
 * Wraps one long creation time as an event payload; the constructor only stores it.
 */
package com.obvifen.im.model.busevent;

/**
 * 设置自定义消息已读的事件
 */
public class SetCustomMsgAsReadEvent {

    public long createTime;

    public SetCustomMsgAsReadEvent(long createTime) {
        this.createTime = createTime;
    }
}
