/*
 * A GridLayoutManager with the given column count and the default vertical orientation.
 */
package com.obvifen.lib.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 纵向网格布局
 */
public class BaseGridManager extends GridLayoutManager {

	public BaseGridManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
