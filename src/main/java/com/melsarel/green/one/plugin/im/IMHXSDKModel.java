/*
 * SDK model settings for the IM client: always uses the HX roster, always runs in debug mode, and
 * reports the package name as the app process name.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Context;

/**
 * 环信SDK Model
 *
 */
public class IMHXSDKModel extends HXDefaultSDKModel {
    public IMHXSDKModel(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean getUseHXRoster() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public String getAppProcessName() {
       // The package name is the name of the application's default process.
       return context.getPackageName();
    }
}
