/*
 * TextView used as a red count badge laid over another view. setTargetView places the badge beside
 * the target in a FrameLayout, wrapping the target in a new one when its parent is another kind of
 * group. setBadgeCount shows the number, capped as 99+, and hides the badge at zero or below;
 * setBadgeRound turns it into a small dot.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标视图的一角显示未读数，数为 0 时隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// FrameLayout params with END and TOP put the badge in that corner; setBadgeGravity casts
		// to these params, so it works only while they are FrameLayout ones.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = dip2px(4);
		setPadding(pad, 0, pad, 0);
		setBackground(9, Color.RED);
		// Hidden until a count or a dot is set.
		setVisibility(View.GONE);
	}

	/** 圆角背景，radius 为 dp */
	public void setBackground(int dipRadius, int badgeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(dip2px(dipRadius));
		drawable.setColor(badgeColor);
		setBackgroundDrawable(drawable);
	}

	/** 小圆点（不显示数字） */
	public void setBadgeRound() {
		setText("");
		setMinWidth(dip2px(8));
		setMinHeight(dip2px(8));
		setBackground(4, Color.RED);
		setVisibility(View.VISIBLE);
	}

	public void setBadgeCount(int count) {
		setText(count > 99 ? "99+" : String.valueOf(count));
		// E.g. 150 shows 99+; zero or a negative count hides the badge while its text is still
		// set.
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/** 把目标视图放进一个 FrameLayout，角标叠在它上面 */
	public void setTargetView(View target) {
		// Leaves any earlier parent first, so one badge can move between targets.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// A null target, or one without a parent, leaves the badge detached.
		if (target == null) return;
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The wrapper takes the target's index and layout params so the siblings keep their
			// places, and the target then fills the wrapper.
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			container.setLayoutParams(target.getLayoutParams());
			target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(container, index);
			container.addView(target);
			// Added after the target, so the badge is drawn on top of it.
			container.addView(this);
		}
	}

	private int dip2px(float dip) {
		// The 0.5 rounds to the nearest pixel, e.g. 9 dp at density 1.5 gives 13.5 + 0.5, so 14.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
