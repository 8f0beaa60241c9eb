/*
 * Three payload-free events nested in one interface; subscribers can tell them apart only by their
 * class.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface ClassEvent {

    /**
     * 课堂开始
     */
    class BeginEvent extends BaseEvent{}

    /**
     * 课堂结束
     */
    class OverEvent extends BaseEvent{}

    /**
     * 网络中断
     */
    class GmfLoseConnectEvent extends BaseEvent{ }
}
