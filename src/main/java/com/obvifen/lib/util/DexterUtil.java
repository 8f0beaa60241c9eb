/*
 * Wraps Dexter runtime permission requests for an activity. A single request combines a base
 * listener with a listener that shows a dialog on denial, naming the permission in a Chinese
 * label. A multiple request uses only the base multiple-permission listener, and both kinds attach
 * a BaseErrorListener before check starts the request.
 */
package com.obvifen.lib.util;

import android.Manifest;
import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvifen.lib.R;
import com.obvifen.lib.permission.BaseErrorListener;
import com.obvifen.lib.permission.BaseMultiplePermissionListener;
import com.obvifen.lib.permission.BasePermissionListener;
import com.obvifen.lib.permission.DialogOnPermissionDeniedListener;
import com.obvifen.lib.permission.OnPermissionCallBack;

public class DexterUtil {

    /**
     * The composite passes each result to both the callback listener and the denial dialog
     * listener, which share the same callback.
     */
    public static void applyPermission(Activity activity, String permission, OnPermissionCallBack mOnPermissionCallBack) {
        Dexter.withActivity(activity)
            .withPermission(permission)
            .withListener(new CompositePermissionListener(new BasePermissionListener(activity, mOnPermissionCallBack),
                createDialogOnPermissionDeniedListener(activity, permission, mOnPermissionCallBack)))
            .withErrorListener(new BaseErrorListener())
            .check();

    }

    /**
     * The permission array also goes to the listener, so it knows which permissions were asked
     * for.
     */
    public static void applyMultiplePermission(Activity activity, BaseMultiplePermissionListener.OnMultiplePermissionCallBack mOnMultiplePermissionCallBack, String... permission) {

        Dexter.withActivity(activity)
            .withPermissions(permission)
            .withListener(new CompositeMultiplePermissionsListener(new BaseMultiplePermissionListener(activity, mOnMultiplePermissionCallBack, permission)))
            .withErrorListener(new BaseErrorListener())
            .check();

    }

    /**
     * The dialog message fills the permission's label into a format string; a permission with no
     * label gets an empty string in its place.
     */
    public static PermissionListener createDialogOnPermissionDeniedListener(Activity activity, String permission, OnPermissionCallBack mOnPermissionCallBack) {
        return DialogOnPermissionDeniedListener.Builder
            .withContext(activity)
            .withTitle(activity.getString(R.string.str_apply_permission))
            .withMessage(String.format(activity.getString(R.string.str_permission_denied_dialog_msg), getPermissionMsg(permission)))
            .withButtonText(activity.getString(R.string.str_permission_setting_tips))
            .withOnPermissionCallBack(mOnPermissionCallBack)
            .build();
    }

    /**
     * Only audio recording (voice), camera (take photo) and external storage writes (storage
     * space) have labels; any other permission gives an empty string, and a null permission throws
     * a NullPointerException from the string switch.
     */
    public static String getPermissionMsg(String permission) {
        String permissionMsg = "";
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                permissionMsg = "语音";
                break;
            case Manifest.permission.CAMERA:
                permissionMsg = "拍照";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionMsg = "存储空间";
                break;
        }
        return permissionMsg;
    }
}
