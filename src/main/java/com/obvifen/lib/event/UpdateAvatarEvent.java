/*
 * Payload-free event whose static build() returns a new instance on each call.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class UpdateAvatarEvent extends BaseEvent {

    public static UpdateAvatarEvent build() {
        return new UpdateAvatarEvent();
    }
}
