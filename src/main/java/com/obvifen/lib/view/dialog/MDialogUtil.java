/*
 * Static helpers that replace a caller-held dialog with a new MaterialDialog. One is a progress
 * dialog tied to its parent; the other is an editor with confirm and cancel buttons that hands the
 * entered text to a callback. Both return null without showing anything when the context is null
 * or a finishing activity. The caller keeps the returned dialog and later closes it with
 * hideLoading or hide.
 */
package com.obvifen.lib.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obvifen.lib.R;
import com.obvifen.lib.view.XEditText;

public class MDialogUtil {


    public static MaterialDialog showLoading(Context ctx, Dialog dialog, String message) {
        return showLoading(ctx, dialog, message, 0);
    }

    public static MaterialDialog showLoading(Context ctx, Dialog dialog, String message, int color) {
        MaterialDialog dia = null;
        // Non-activity contexts always pass this check, while activities must not be finishing.
        // The old dialog is dismissed only when a new one is about to be shown.
        if (ctx != null && (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing())) {
            // 先关闭已有的对话框
            if (dialog != null) {
                dialog.dismiss();
            }
            dia = new MaterialDialog.Builder(ctx)
                    .themeColor(color)
                    .ableProgressMode(true)
                    .content(message)
                    .cancelWithParent(true)
                    .show();
        }
        return dia;
    }

    public static void hideLoading(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Same null-tolerant dismissal as hideLoading.
     */
    public static void hide(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public static MaterialDialog showSimpleEditor(Context ctx, Dialog dialog, String title, String hint, final IEditorCallback callback) {
        MaterialDialog dia = null;
        if (ctx != null && (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing())) {
            // 先关闭已有的对话框
            if (dialog != null) {
                dialog.dismiss();
            }
            View editView = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_editor, null);
            final XEditText editText = (XEditText) editView.findViewById(R.id.ed_nick);
            editText.setHint(hint);
            // Tapping the field's right-hand drawable clears the text.
            editText.setDrawableRightListener(new XEditText.DrawableRightListener() {
                @Override
                public void onDrawableRightClick(View view) {
                    editText.setText("");
                }
            });
            dia = new MaterialDialog.Builder(ctx)
                    .title(title)
                    .cancelOnTouchOutside(false)
                    .positiveTxt(R.string.str_confirm)
                    .negativeTxt(R.string.str_cancel)
                    .customView(editView)
                    .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Looks the field up again through the dialog's custom view. The
                            // callback is dereferenced here, so it must not be null, and it
                            // receives the dialog together with the current text.
                            XEditText editText = (XEditText) dialog.getCustomView().findViewById(R.id.ed_nick);
                            callback.onInput(dialog, editText.getText().toString());
                        }
                    })
                    .show();
        }
        return dia;
    }

    /**
     * Receives the text in the editor field at the moment the positive button is pressed.
     */
    public interface IEditorCallback {
        void onInput(MaterialDialog materialDialog, String input);
    }
}
