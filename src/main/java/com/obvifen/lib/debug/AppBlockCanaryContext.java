/*
 * Configures BlockCanary with a flag fixed at construction. displayNotification returns that flag,
 * so notifications follow the debug value passed in.
 */
package com.obvifen.lib.debug;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * BlockCanary（主线程卡顿检测）的配置：调试时才弹出卡顿通知
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
    private final boolean mDebug;

    public AppBlockCanaryContext(boolean debug) {
        mDebug = debug;
    }

    @Override
    public boolean displayNotification() {
        return mDebug;
    }
}
