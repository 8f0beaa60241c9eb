/*
 * Payload-free event whose static build() returns a new instance on each call.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class UpdateMemberEvent extends BaseEvent {

    public static UpdateMemberEvent build() {
        return new UpdateMemberEvent();
    }
}
