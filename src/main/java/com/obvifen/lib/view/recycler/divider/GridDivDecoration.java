/*
 * Draws the theme's list divider on the right and bottom of each grid cell. getItemOffsets
 * reserves that space around each item and onDraw paints into it. Without a listDivider in the
 * theme, both methods do nothing.
 */
package com.obvifen.lib.view.recycler.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分割线：每一格的右边和下边各画一条主题的 listDivider
 */
public class GridDivDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public GridDivDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Every cell gets the right and bottom offset, including cells in the last column and row.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom line extends one divider width past the cell's right edge, so it also
            // fills the corner where it meets the right line.
            mDivider.setBounds(child.getLeft(), bottom, child.getRight() + mDivider.getIntrinsicWidth(),
                    bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            int right = child.getRight() + params.rightMargin;
            // The right line runs from the cell's top to the bottom value above, which includes
            // the bottom margin.
            mDivider.setBounds(right, child.getTop(), right + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }
}
