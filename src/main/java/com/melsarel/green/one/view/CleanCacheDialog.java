/*
 * Shows the clean-cache layout as a fixed-size dialog that sets no values and no listeners of its
 * own. Its only work is sizing: the content view is forced to 250 by 59 dp and centered vertically
 * within its FrameLayout parent.
 */
package com.melsarel.green.one.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.lib.view.dialog.BaseDialog;
import com.melsarel.green.one.R;

public class CleanCacheDialog extends BaseDialog {

	public CleanCacheDialog(Context context, int themeResId, Bundle bundle, boolean isNecessary) {
		super(context, themeResId, bundle, isNecessary);
	}

	@Override
	protected int loadLayout() {
		return R.layout.dialog_clean_cache;
	}

	@Override
	protected void setView(View view) {
		// Sizes are given in dp and converted to pixels, so the dialog keeps the same physical
		// size across screen densities.
		int contentViewWidth = ScreenUtil.dip2px(mContext, 250);
		int contentViewHeight = ScreenUtil.dip2px(mContext, 59);
		
		// The cast needs the content view's parent to be a FrameLayout; any other parent type
		// throws ClassCastException here.
		FrameLayout.LayoutParams contentviewLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		contentviewLayoutParams.height = contentViewHeight;
		contentviewLayoutParams.width = contentViewWidth;
		contentviewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(contentviewLayoutParams);
	}

	@Override
	protected void setValue(Bundle bundle) {
	}

	@Override
	protected void setListener() {
	}

}
