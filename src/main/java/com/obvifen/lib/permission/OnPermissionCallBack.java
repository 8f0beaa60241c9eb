/*
 * Callback contract through which the single-permission listeners report grant and denial results.
 */
package com.obvifen.lib.permission;

public interface OnPermissionCallBack{
    void showPermissionGranted(String p);
    void showPermissionDenied(String p,boolean isPermanentlyDenied);
    void OnPermissionDeniedDialogClick();
}
