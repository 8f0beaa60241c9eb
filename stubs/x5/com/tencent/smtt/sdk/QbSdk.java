// Stand-in for the Tencent TBS QbSdk: the X5 WebView stand-in hands on to the system WebView, so
// the environment is ready at once: init reports the core and the view as initialised, and there
// is no X5 core version (0).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void reset(Context context) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
