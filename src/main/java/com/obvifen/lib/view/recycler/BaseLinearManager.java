/*
 * Extends the linear layout manager so a vertical list can size its height to a row count, using
 * the first item's height for every row. setAutoFitHeight stores the flag and row limits, and
 * onMeasure reads them. Layout passes catch index errors and log them.
 */
package com.obvifen.lib.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvifen.base.commons.LogUtil;

public class BaseLinearManager extends LinearLayoutManager{

	private boolean iAutoFitHeight;

	/**
	 * A maxRow of -1 means the row count follows the item count; any other value picks maxRow or
	 * minRow.
	 */
	private int iMinRow , iMaxRow ;

	public BaseLinearManager(Context context) {
		super( context);
	}

	public BaseLinearManager(Context context, int orientation) {
		super(context , orientation , false);
	}

	public BaseLinearManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}


	/**
	 * Passes minRow 0 and maxRow -1, so the height becomes item count times row height.
	 */
	public BaseLinearManager setAutoFitHeight(boolean autoFitHeight){
		return setAutoFitHeight(autoFitHeight , 0 , -1);
	}

	public BaseLinearManager setAutoFitHeight(boolean autoFitHeight , int minRow , int maxRow){
		this.iAutoFitHeight = autoFitHeight;
		this.iMinRow = minRow ;
		this . iMaxRow = maxRow ;
		return this ;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		// Needs at least one attached child, so the first measure pass before any layout uses
		// default sizing.
		if (iAutoFitHeight && getOrientation() == OrientationHelper.VERTICAL && getChildCount() >= 1) {
			try {
				View view = recycler.getViewForPosition(0);
				if (view != null) {
					int height ;
					int itemCount = getItemCount();
					// Example with minRow 1 and maxRow 3: five items give 3 rows, and one item or
					// none gives 1 row. With maxRow -1 and four items, the list is 4 rows high.
					if (iMaxRow != -1){
						if (itemCount > 1){
							height = iMaxRow ;
						}else {
							height = iMinRow ;
						}
					}else {
						height = itemCount;
					}
					measureChild(view, widthSpec, heightSpec);
					int measuredWidth = View.MeasureSpec.getSize(widthSpec);
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
					// Example: a decorated height of 100 with top and bottom margins of 8 gives
					// 116 per row. Three rows then give 348.
					int measuredHeight = (getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin) * height;
					setMeasuredDimension(measuredWidth, measuredHeight);
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				super.onMeasure(recycler, state, widthSpec, heightSpec);
			}
		}else{
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// An index error here is logged and that layout pass is dropped instead of crashing.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			LogUtil.e("Error","IndexOutOfBoundsException in RecyclerView happens");
		}
	}
}
