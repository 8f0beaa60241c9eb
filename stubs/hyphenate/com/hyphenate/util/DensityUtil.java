/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.util.DensityUtil, written from the app's callers. */
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
