/*
 * Converts dp to pixels, adding 0.5 before truncating so the result rounds: 3 dp at density 1.5
 * gives 5.
 */
package com.melsarel.green.one.lib.xclcharts.common;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
