/*
 * Builds ProgressDialogs whose default message follows the current language, can tie the back key
 * to closing the owning activity, and dismisses a dialog only while it is showing and its activity
 * is not finishing.
 */
package com.melsarel.green.one.lib.util.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.melsarel.green.one.lib.util.LanguageUtil;

public class DialogUtil {

    public static ProgressDialog getProgressDialogCancelIsFalse(final Activity activity, String message) {

        final ProgressDialog pd = getProgressDialog(activity, message);
        // Touches outside do not close the dialog; with the key listener below, the back key is
        // what ends it, and that also finishes the activity.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    pd.dismiss();
                    activity.finish();
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // still runs after the activity is told to finish.
                return false;
            }
        });

        return pd;
    }

    public static ProgressDialog getProgressDialog(Context context, String message) {

        // Only null gets a default text; an empty string is kept as given.
        if (message == null) {
            // 2 is the English language code
            if (LanguageUtil.getLanguage() == 2) {
                message = "Loading";
            } else {
                message = "正在加载中";
            }
        }

        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);

        return pd;

    }

    public static ProgressDialog getProgressDialog(Context context) {
        return getProgressDialog(context, null);
    }

    public static void dismissProgressDialog(Activity activity,Dialog pd) {
        try {
            // The dismiss is skipped while the activity is finishing, and any exception that still
            // occurs is logged at debug level and swallowed rather than passed to the caller.
            if (pd != null && pd.isShowing() && !activity.isFinishing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            Log.d(DialogUtil.class.getSimpleName(), e.toString(), e);
        }

    }
    
}
