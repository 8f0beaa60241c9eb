/*
 * Keeps at most one loading dialog in a static field and builds standard two-button dialogs.
 * Showing a loading dialog closes the previous one first, and closing it dismisses it and clears
 * the field.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框（同时只有一个）与标准的两按钮对话框
 */
public class DialogUtils {

    private static Dialog sLoadingDialog;

    public static void showLoadingDialog(Activity activity, String message) {
        // Runs before the activity check, so an earlier dialog is closed even when no new one can
        // be shown.
        closeLoadingDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Back cannot close it, so callers must call closeLoadingDialog.
        dialog.setCancelable(false);
        dialog.show();
        sLoadingDialog = dialog;
    }

    public static void closeLoadingDialog() {
        if (sLoadingDialog != null) {
            try {
                sLoadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // 所在的 Activity 已经结束
            }
            // Cleared even when dismiss threw, so the same dialog is not dismissed again.
            sLoadingDialog = null;
        }
    }

    /** 标题、内容、左（negative）右（positive）两个按钮；不能点外面关闭 */
    public static Dialog createStandardDialog(Context context, String title, String message, String negative,
            String positive, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .setCancelable(false)
                .create();
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }
}
