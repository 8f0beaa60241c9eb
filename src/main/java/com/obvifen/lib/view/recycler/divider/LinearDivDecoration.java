/*
 * Draws a divider after each item of a vertical or horizontal list. getItemOffsets reserves the
 * divider's size plus the insets, and onDraw paints it into that gap. Both use hasDivider, so the
 * last item gets no divider when drawLast is false. The divider comes from the theme's listDivider
 * or a given drawable, and setOrientation should match the list's layout manager.
 */
package com.obvifen.lib.view.recycler.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：默认用主题的 listDivider，可指定图片；paddings（dp）为分割线两端与上下的留白
 */
public class LinearDivDecoration extends RecyclerView.ItemDecoration {
    private final Context mContext;
    private final Drawable mDivider;
    private final boolean mDrawLast;
    /**
     * Vertical by default; the orientation is not read from the layout manager.
     */
    private int mOrientation = LinearLayoutManager.VERTICAL;
    /**
     * Insets in pixels, set by setPaddings; all zero until then.
     */
    private int mLeft, mTop, mRight, mBottom;

    public LinearDivDecoration(Context context) {
        this(context, true);
    }

    /**
     * @param drawLast 最后一项下面是否也画分割线
     */
    public LinearDivDecoration(Context context, boolean drawLast) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mDrawLast = drawLast;
    }

    /**
     * Uses the given drawable resource instead of the theme divider.
     */
    public LinearDivDecoration(Context context, int drawableRes, boolean drawLast) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mDrawLast = drawLast;
    }

    public LinearDivDecoration setOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /**
     * Converts dp to pixels by truncation. At density 2, setPaddings(16, 0, 16, 0) gives 32 px at
     * each end and no space above or below. Call it before the list lays out so that the offsets
     * include the insets.
     */
    public LinearDivDecoration setPaddings(int left, int top, int right, int bottom) {
        float density = mContext.getResources().getDisplayMetrics().density;
        mLeft = (int) (left * density);
        mTop = (int) (top * density);
        mRight = (int) (right * density);
        mBottom = (int) (bottom * density);
        return this;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Positions below itemCount - 1 get a divider. With 5 items, positions 0 to 3 always do,
        // and position 4 only with drawLast. A view no longer in the adapter reports -1, so it
        // counts as having one. A missing divider drawable turns off every divider.
        return mDivider != null && (mDrawLast || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists reserve space below the item: the divider height plus the top and
            // bottom insets.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight() + mTop + mBottom);
        } else {
            // Horizontal lists reserve space to the right: the divider width plus the left and
            // right insets.
            outRect.set(0, 0, mDivider.getIntrinsicWidth() + mLeft + mRight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the item's bottom margin plus the top inset, and spans the list
                // width minus its padding and the left and right insets.
                int top = child.getBottom() + params.bottomMargin + mTop;
                mDivider.setBounds(parent.getPaddingLeft() + mLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - mRight, top + mDivider.getIntrinsicHeight());
            } else {
                // The horizontal mirror case: starts right of the item's margin plus the left
                // inset, and spans the list height minus its padding and the top and bottom
                // insets.
                int left = child.getRight() + params.rightMargin + mLeft;
                mDivider.setBounds(left, parent.getPaddingTop() + mTop,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - mBottom);
            }
            mDivider.draw(c);
        }
    }
}
