/*
 * Shows short or long toasts from any thread by posting to the main looper, reusing one static
 * Toast so a new message replaces the current text instead of queuing another toast.
 */
package com.obvifen.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    protected static Toast toast;
    private static Context mContext;

    public static void showToast(Context context, final String text){
        // Read later inside run(), so a second call before the post runs swaps the context; once
        // the toast exists this context is no longer used.
        mContext=context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the first call ever creates the toast; later calls of either method update
                // the same instance's text and duration.
                if (toast==null){
                    toast=Toast.makeText(mContext,text,Toast.LENGTH_SHORT);
                }else{
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });

    }

    public static void showToastLong(Context context, final String text){
        mContext=context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast==null){
                    toast=Toast.makeText(mContext,text,Toast.LENGTH_LONG);
                }else{
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });

    }
}
