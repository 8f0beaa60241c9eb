/*
 * Swaps a view for another one in its parent, at the same child index and with the same layout
 * params. The new view is inflated from a layout resource, or the given view is used when the id
 * is 0.
 */
package com.melsarel.green.one.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用另一个布局替换界面上的一个视图（同一位置、同样的布局参数）
 */
public class ReplaceViewHelper {

	private final Context mContext;

	public ReplaceViewHelper(Context context) {
		mContext = context;
	}

	/**
	 * 把 targetView 换成 layoutId 的内容（layoutId 为 0 时换成 view），返回新视图；
	 * targetView 没有父视图时不替换，返回 null
	 */
	public View toReplaceView(View targetView, int layoutId, View view) {
		if (targetView == null || !(targetView.getParent() instanceof ViewGroup)) {
			return null;
		}
		ViewGroup parent = (ViewGroup) targetView.getParent();
		// Inflating with attach false gives a detached view. A null result leaves the tree
		// untouched.
		View replacement = layoutId != 0 ? LayoutInflater.from(mContext).inflate(layoutId, parent, false) : view;
		if (replacement == null) {
			return null;
		}
		// The index is read before removal so the replacement takes the old position.
		int index = parent.indexOfChild(targetView);
		parent.removeView(targetView);
		parent.addView(replacement, index, targetView.getLayoutParams());
		return replacement;
	}
}
