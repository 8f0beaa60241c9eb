/*
 * No-op SwipeFractionListener. Both callbacks ignore the layout and the fraction, so a subclass
 * can override only the callback it needs.
 */
package com.obvifen.lib.view.recycler.swipeRecycler.interfaces;

import com.obvifen.lib.view.recycler.swipeRecycler.SwipeMenuLayout;

/**
 * Basic implementation of the {@link SwipeFractionListener}.
 */
public class SimpleSwipeFractionListener implements SwipeFractionListener {

    @Override
    public void beginMenuSwipeFraction(SwipeMenuLayout istSwipeLayout, float fraction) {

    }

    @Override
    public void endMenuSwipeFraction(SwipeMenuLayout istSwipeLayout, float fraction) {

    }
}
