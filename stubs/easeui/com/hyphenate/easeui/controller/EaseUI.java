/* Stand-in for the EaseUI (Hyphenate 3.x UI kit) class com.hyphenate.easeui.controller.EaseUI, written from the app's callers. */
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private boolean inited;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK once; a second call changes nothing and returns true. */
    public synchronized boolean init(Context context, EMOptions options) {
        if (!inited) {
            EMClient.getInstance().init(context, options);
            inited = true;
        }
        return true;
    }
}
