package com.obvifen.lib.view.recycler.swipeRecycler.interfaces;

import com.obvifen.lib.view.recycler.swipeRecycler.SwipeMenuLayout;

/**
 * Interface definition for a listener to be notified of menu swipe fraction changes.
 */
public interface SwipeFractionListener {

    /**
     * To be invoked when the SwipeMenuLayout is swipe fraction.
     *
     * @param istSwipeLayout : UI menu swipeLayout
     * @param fraction       : 0 max
     */
    void beginMenuSwipeFraction(SwipeMenuLayout istSwipeLayout, float fraction);

    /**
     * To be invoked when the UI menu is swipe fraction.
     *
     * @param istSwipeLayout : UI menu swipeLayout
     * @param fraction       : 0 max
     */
    void endMenuSwipeFraction(SwipeMenuLayout istSwipeLayout, float fraction);
}
