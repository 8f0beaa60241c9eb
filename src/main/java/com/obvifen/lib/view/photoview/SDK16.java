/*
 * Holds the API 16 call View.postOnAnimation behind TargetApi, running the runnable on the next
 * animation frame.
 */
package com.obvifen.lib.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
