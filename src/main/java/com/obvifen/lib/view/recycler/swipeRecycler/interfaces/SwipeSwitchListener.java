package com.obvifen.lib.view.recycler.swipeRecycler.interfaces;

import com.obvifen.lib.view.recycler.swipeRecycler.SwipeMenuLayout;

/**
 * For listening closed or opened at swipe.
 */
public interface SwipeSwitchListener {
    /**
     * begin Menu Opened
     */
    void beginMenuOpened(SwipeMenuLayout iSwipeLayout);

    /**
     * begin Menu Closed
     */
    void beginMenuClosed(SwipeMenuLayout iSwipeLayout);

    /**
     * end Menu Opened
     */
    void endMenuOpened(SwipeMenuLayout iSwipeLayout);

    /**
     * end Menu Closed
     */
    void endMenuClosed(SwipeMenuLayout iSwipeLayout);
}
