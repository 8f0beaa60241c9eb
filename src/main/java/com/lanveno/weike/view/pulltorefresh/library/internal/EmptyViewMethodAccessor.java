package com.lanveno.weike.view.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	
	/**
	 * @param emptyView - The empty View that should be used when the AdapterView is empty.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Takes the same empty View as setEmptyView. The difference is left to implementers.
	 */
	public void setEmptyViewInternal(View emptyView);
}
