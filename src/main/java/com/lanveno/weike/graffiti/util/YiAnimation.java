/*
 * Shows or hides a view group with a half-turn rotation pivoted at its bottom center. The in
 * animation makes every child visible, focusable and clickable, then swings the group from -180 to
 * 0 degrees. The out animation swings it back to -180 after the given delay and leaves the end
 * step to a listener built on the group.
 */
package com.lanveno.weike.graffiti.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lanveno.weike.AnimationOutListener;

public class YiAnimation {

	/**
	 * 
	 * @param view
	 *            要显示的视图组
	 * @param duration
	 *            动画时长
	 * 
	 */
	public static void startAnimationIN(final ViewGroup view,
			int duration) {
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setVisibility(View.VISIBLE);
			view.getChildAt(i).setFocusable(true);
			view.getChildAt(i).setClickable(true);
		}
		// Pivots at half the width and the full height, and setFillAfter keeps the final angle
		// after the animation ends.
		RotateAnimation ra = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				1f);

		ra.setFillAfter(true);
		ra.setDuration(duration);
		view.startAnimation(ra);

	}

	public static void startAnimationOUT(final ViewGroup view,
			int duration, int startOffset) {
		RotateAnimation ra = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				1f);

		ra.setFillAfter(true);
		ra.setDuration(duration);
		ra.setStartOffset(startOffset);
		ra.setAnimationListener(new AnimationOutListener(
				view));

		view.startAnimation(ra);

	}
}
