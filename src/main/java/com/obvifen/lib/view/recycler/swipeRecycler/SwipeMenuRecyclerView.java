/*
 * A RecyclerView subclass whose only code is the two-argument constructor passing context and
 * attributes on to RecyclerView.
 */
package com.obvifen.lib.view.recycler.swipeRecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表项为 SwipeMenuLayout（侧滑菜单）的 RecyclerView
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
