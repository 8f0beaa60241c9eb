/*
 * Hides every direct child of the given group once an out animation ends, setting each to GONE and
 * making it neither focusable nor clickable; start and repeat events are ignored.
 */
package com.lanveno.weike;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 转出动画结束后把视图组的子视图隐藏并设为不可点
 */
public class AnimationOutListener implements Animation.AnimationListener {

	private final ViewGroup view;

	public AnimationOutListener(ViewGroup view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only direct children are changed; deeper views disappear because their parent is GONE.
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setVisibility(View.GONE);
			view.getChildAt(i).setFocusable(false);
			view.getChildAt(i).setClickable(false);
		}
	}
}
