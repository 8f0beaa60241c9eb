/*
 * Converts density-independent pixels to pixels and reads display metrics from the context's
 * resources.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算（dip2px、getScreenWidth 来自 com.obvifen.base.commons.ScreenUtil）
 */
public class ScreenUtil extends com.obvifen.base.commons.ScreenUtil {

	public static int getSizeOfDip(Context context, float dp) {
		// The cast truncates: 10.5 dp at density 2 gives 21 px, but 10.3 dp gives 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float convertDpToPixel(float dp, Context context) {
		// Scales by densityDpi over DENSITY_DEFAULT (160): 10 dp at 480 dpi gives 30.0, without
		// rounding.
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 当前方向下的屏幕宽度 */
	public static int getCurrentScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
