/*
 * On each received broadcast, checks network availability, writes a log line to the SD card and
 * posts a NetChangeEvent on the event bus. The event carries false when the network is unavailable
 * and true otherwise.
 */
package com.obvifen.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.NetEvent;

public class NetChangedBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            LogMan.writeToSdCard("NetChangedBroadcast", "网络不可用", true);
            EventBusUtil.post(new NetEvent.NetChangeEvent(false));
        } else {
            LogMan.writeToSdCard("NetChangedBroadcast", "网络可用", true);
            EventBusUtil.post(new NetEvent.NetChangeEvent(true));
        }
    }
}
