/*
 * Notification event made only through build(), because the constructor is private. notifyCancel()
 * sets type 1 and stopNotify() sets type 2, and each returns the same instance for chaining.
 * getTag() returns the simple class name.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class NotifyEvent extends BaseEvent {
    public static final int TYPE_NOTIFY_CANCEL = 1;
    public static final int TYPE_STOP_NOTIFY = 2;
    private static final String TAG = NotifyEvent.class.getSimpleName();


    private NotifyEvent() {
    }

    public static NotifyEvent build() {
        return new NotifyEvent();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public NotifyEvent notifyCancel() {
        setType(TYPE_NOTIFY_CANCEL);
        return this;
    }

    public NotifyEvent stopNotify() {
        setType(TYPE_STOP_NOTIFY);
        return this;
    }
}
