/*
 * Static helpers; addOnGlobalLayoutListener runs a task once, after the view's next layout pass.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 滚动相关的小工具
 */
public final class ScrollUtils {

	private ScrollUtils() {
	}

	/** 视图下一次完成布局时执行一次 runnable */
	public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself before running the task, so the runnable runs only
				// once even though global layout events keep firing.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				runnable.run();
			}
		});
	}
}
