/*
 * Receives Dexter's errors about the permission request itself and writes them to the log under
 * the tag Dexter, without retrying or notifying anyone.
 */
package com.obvifen.lib.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.obvifen.base.log.LogMan;

/**
 * 权限申请本身出错（如重复申请）时记录日志
 */
public class BaseErrorListener implements PermissionRequestErrorListener {

    @Override
    public void onError(DexterError error) {
        LogMan.writeToSdCard("Dexter", "permission request error:" + error);
    }
}
