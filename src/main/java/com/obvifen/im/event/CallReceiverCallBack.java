/*
 * Callback that is handed a received broadcast Intent.
 */
package com.obvifen.im.event;

import android.content.Intent;

/**
 * 广播回调
 */
public interface CallReceiverCallBack {
    void receive(Intent intent);
}
