/*
 * Single shared entry point that sends MessageEvent objects through the default EventBus;
 * subscribers tell events apart by the int code.
 */
package com.ixnevel.corelib.core;

import org.greenrobot.eventbus.EventBus;

/**
 * 模块间的事件（EventBus），事件以 code 区分
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    public static class MessageEvent {

        public final int code;

        public MessageEvent(int code) {
            this.code = code;
        }
    }
}
