/*
 * Payload-free event whose static build() returns a new instance on each call.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class CancelSubmitEvent extends BaseEvent {

    public static CancelSubmitEvent build() {
        return new CancelSubmitEvent();
    }
}
