/*
 * Converts between dp and pixels using the display density, and reports the current display size
 * in pixels.
 */
package com.obvifen.micro.record.util;

import android.content.Context;

public class ScreenUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to nearest: 11dp at density 1.5 is 16.5, which gives 17.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dip(Context context, float px) {
		// Not rounded, unlike dip2px.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static int getSizeOfDip(Context context, int dip) {
		return dip2px(context, dip);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
