/*
 * Reacts to a single Dexter permission request: a grant does nothing, a denial shows a one-button
 * MaterialDialog built from the text set on the Builder, and a rationale request is passed
 * straight through. Pressing the button opens the system details page for this package and then
 * fires the optional callback. Instances come only from Builder, whose values are copied into
 * final fields once at build time.
 */
package com.obvifen.lib.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;

/**
 * 权限被拒绝时弹框说明，按钮打开本应用的系统设置页去开启权限，并通知回调
 */
public class DialogOnPermissionDeniedListener implements PermissionListener {
    private final Context context;
    private final String title;
    private final String message;
    private final String buttonText;
    private final OnPermissionCallBack callBack;

    private DialogOnPermissionDeniedListener(Builder builder) {
        context = builder.context;
        title = builder.title;
        message = builder.message;
        buttonText = builder.buttonText;
        callBack = builder.callBack;
    }

    /**
     * A grant produces no dialog and no callback.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveTxt(buttonText)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Uri.fromParts builds a package: URI, for example
                        // package:com.example.app, which points the settings screen at this app
                        // rather than at a list of apps.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        StartActivityUtil.startActivity(context, intent);
                        // The callback fires after the settings screen has been started, and is
                        // skipped when none was set on the Builder.
                        if (callBack != null) {
                            callBack.OnPermissionDeniedDialogClick();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continuing without an explanation lets the system prompt appear again; the only
        // explanation this class gives is the denial dialog.
        token.continuePermissionRequest();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String buttonText;
        private OnPermissionCallBack callBack;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Only way to get a Builder; any value not set stays null and reaches the dialog or the
         * callback check as null.
         */
        public static Builder withContext(Context context) {
            return new Builder(context);
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder withOnPermissionCallBack(OnPermissionCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public DialogOnPermissionDeniedListener build() {
            return new DialogOnPermissionDeniedListener(this);
        }
    }
}
