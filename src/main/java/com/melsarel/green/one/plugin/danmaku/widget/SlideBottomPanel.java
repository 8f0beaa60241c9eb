/*
 * Vertical LinearLayout whose second child is a panel that is hidden after inflation and slides in
 * or out from below with a 200 ms translate animation; the first child stays put. Without a second
 * child, the panel methods do nothing. isPanelShowing reads the panel's visibility, so displaying
 * or hiding is skipped when the panel is already in that state.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 底部输入栏：第一个子视图是输入条，第二个是可以从下面滑出、收起的面板（如弹幕模板列表）
 */
public class SlideBottomPanel extends LinearLayout {

	private static final long ANIMATION_DURATION = 200;

	public SlideBottomPanel(Context context) {
		this(context, null);
	}

	public SlideBottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View panel = getPanel();
		if (panel != null) {
			panel.setVisibility(GONE);
		}
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	public boolean isPanelShowing() {
		View panel = getPanel();
		return panel != null && panel.getVisibility() == VISIBLE;
	}

	/** 滑出面板 */
	public void displayPanel() {
		View panel = getPanel();
		if (panel == null || isPanelShowing()) {
			return;
		}
		panel.setVisibility(VISIBLE);
		// The panel starts one panel-height below its place, or the whole layout's height if the
		// panel reports height 0 because it has never been measured while GONE.
		TranslateAnimation animation = new TranslateAnimation(0, 0, panel.getHeight() > 0 ? panel.getHeight() : getHeight(), 0);
		animation.setDuration(ANIMATION_DURATION);
		panel.startAnimation(animation);
	}

	/** 收起面板 */
	public void hidePanel() {
		View panel = getPanel();
		if (panel == null || !isPanelShowing()) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, panel.getHeight());
		animation.setDuration(ANIMATION_DURATION);
		panel.startAnimation(animation);
		// Visibility turns GONE right away, so isPanelShowing returns false from this point.
		panel.setVisibility(GONE);
	}

	/** 不带动画地收起面板 */
	public void hide() {
		View panel = getPanel();
		if (panel != null) {
			// Clears any running slide first, so no animation stays attached to the hidden panel.
			panel.clearAnimation();
			panel.setVisibility(GONE);
		}
	}

	/** 显示或隐藏整个输入栏 */
	public void setBottomBarShown(boolean shown) {
		setVisibility(shown ? VISIBLE : GONE);
	}
}
