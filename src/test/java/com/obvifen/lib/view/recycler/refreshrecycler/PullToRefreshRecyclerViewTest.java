/*
 * Drives PullToRefreshRecyclerView with real touch events on a list laid out by hand, to check
 * that a downward drag from the top starts a refresh and reports it. The listener stores the view
 * it is handed in pulledDown, which is compared by identity with the list. onRefreshComplete is
 * then called directly to end the refreshing state.
 */
package com.obvifen.lib.view.recycler.refreshrecycler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.lib.LibTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pulling the list down at its top calls the screen's OnRefreshListener2 with the list itself,
 * and onRefreshComplete ends the refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestHost.class)
public class PullToRefreshRecyclerViewTest {

    /**
     * Set only by onPullDownToRefresh; it stays null if the drag never triggers a refresh, which
     * makes assertSame fail.
     */
    private PullToRefreshBase pulledDown;

    @Test
    public void pullDownCallsTheRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity);
        // RecyclerView lays out nothing without a layout manager.
        list.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pulledDown = refreshView;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        // The list is never added to the activity's window, so it is measured and laid out to 480
        // by 800 here; without a size it has no height to pull against.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Six moves of 100 px each, from y 100 to 700, make a drag of 650 px from the down event
        // at y 50.
        for (int y = 100; y <= 700; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));

        assertSame(list, pulledDown);
        assertTrue(list.isRefreshing());
        // Ends the refresh that the drag started; isRefreshing must turn false right after this
        // call.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }
}
