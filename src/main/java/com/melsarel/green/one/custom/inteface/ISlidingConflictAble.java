/*
 * Records a child's sliding state, direction and start coordinates, and clears it again.
 */
package com.melsarel.green.one.custom.inteface;

public interface ISlidingConflictAble {
	public void setChildSlidingViewState(boolean isCurSlidingView, boolean isHorizontalSliding,int startMouseX,int startMouseY);
	
	public void clearChildSlidingViewState();
}
