/*
 * Turns system broadcasts about app package changes and network connectivity changes into
 * event-bus events, and logs each one to the SD card log. registerBroadcast attaches both static
 * receivers to the given context and sets a shared flag. unregisterReceiver detaches both
 * receivers only while that flag is set, then clears it, so it pairs with an earlier register
 * call.
 */
package com.melsarel.green.one.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.event.PkgEvent;

public class PkgUtil {

    private static final String TAG = "PkgChangeBroadcast";
    private static final String ACTION_NET_CONN_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Shared by both methods: set on register and cleared on unregister, so a second unregister
     * call does nothing.
     */
    private static boolean hasRegister;

    private static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
    private static final String ACTION_PACKAGE_REPLACED = "android.intent.action.PACKAGE_REPLACED";
    private static final String ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";

    private static BroadcastReceiver pkgChangeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name; for example, package:com.example.app yields com.example.app.
            String pkg = intent.getData().getSchemeSpecificPart();
            LogMan.writeToSdCard(TAG, action + "->" + pkg, true);

            // Each of the three actions maps to one PkgEvent kind, and the whole intent is
            // attached as the event data, so subscribers read the package from it; any other
            // action posts nothing.
            if (action.equals(ACTION_PACKAGE_ADDED)) {
                EventBusUtil.post(PkgEvent.build().add("").setData(intent));
            } else if (action.equals(ACTION_PACKAGE_REPLACED)) {
                EventBusUtil.post(PkgEvent.build().replace("").setData(intent));
            } else if (action.equals(ACTION_PACKAGE_REMOVED)) {
                EventBusUtil.post(PkgEvent.build().remove("").setData(intent));
            }
        }
    };

    private static BroadcastReceiver netChangedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Availability is checked again each time a broadcast arrives, and only available or
            // unavailable is reported, never the network type.
            if (!NetWorkUtil.isNetworkAvailable(context)) {
                //网络不可用
                LogMan.writeToSdCard("NetChangedBroadcast", "网络不可用", true);
                EventBusUtil.post(new NetEvent.NetChangeEvent(false));
            } else {
                //网络可用
                LogMan.writeToSdCard("NetChangedBroadcast", "网络可用", true);
                EventBusUtil.post(new NetEvent.NetChangeEvent(true));
            }
        }
    };

    public static void registerBroadcast(Context context) {

        hasRegister = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PACKAGE_ADDED);
        intentFilter.addAction(ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and this filter matches them only because
        // it declares that scheme.
        intentFilter.addDataScheme("package");
        context.registerReceiver(pkgChangeBroadcast, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ACTION_NET_CONN_CHANGE);
        // The connectivity receiver gets its own filter without a data scheme, because
        // connectivity broadcasts carry no URI.
        context.registerReceiver(netChangedBroadcast, intentFilter1);
    }


    public static void unregisterReceiver(Context context) {
        // Both receivers were registered together, so both are removed together; the flag is
        // cleared only after both calls return.
        if (hasRegister) {
            context.unregisterReceiver(pkgChangeBroadcast);
            context.unregisterReceiver(netChangedBroadcast);
            hasRegister = false;
        }
    }
}
