/*
 * Screen metrics, dp-to-pixel conversion and soft keyboard control. Sizes come from the resources'
 * DisplayMetrics, keyboard calls go through InputMethodManager, and isKeyBoardOpen infers the
 * keyboard from how much of the window is hidden.
 */
package com.obvifen.base.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、单位换算与软键盘
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3dp at density 1.5 is
		// 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusbarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 屏幕对角线尺寸（英寸，四舍五入），如 8 寸屏返回 8
	 */
	public static int getScreenType(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// xdpi and ydpi are physical pixels per inch, so w and h are inches; e.g. 1200×1920 at 240
		// dpi gives 5 and 8, a diagonal of about 9.43, rounded to 9.
		double w = dm.widthPixels / (double) dm.xdpi;
		double h = dm.heightPixels / (double) dm.ydpi;
		return (int) Math.round(Math.sqrt(w * w + h * h));
	}

	/**
	 * 关闭当前焦点所在输入框的软键盘
	 */
	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token still lets the keyboard be
			// hidden.
			view = activity.getWindow().getDecorView();
		}
		closeKeyboard(activity, view);
	}

	public static void closeKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyboard(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 可见区域比屏幕矮出四分之一以上时认为软键盘打开
	 */
	public static boolean isKeyBoardOpen(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int screenHeight = root.getRootView().getHeight();
		// E.g. a 2000 px root whose visible frame ends at 1200 hides 800 px, more than 500, so the
		// keyboard counts as open.
		return screenHeight - r.bottom > screenHeight / 4;
	}
}
