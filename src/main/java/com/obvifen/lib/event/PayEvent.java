/*
 * Holds payment events; the single nested event class carries no data.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface PayEvent {

    /**
     * 支付状态
     */
    class PayCallbackEvent extends BaseEvent {}

}
