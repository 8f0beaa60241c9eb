/*
 * A pull-to-refresh container holding a RecyclerView, where the pull gestures start only at the
 * list's top or bottom edge. With setHasPullUpFriction(false), a scroll listener also calls the
 * pull-up callback when the list reaches its end. That call is guarded by mLoadingMore, which
 * onRefreshComplete clears.
 */
package com.obvifen.lib.view.recycler.refreshrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新、上拉加载的 RecyclerView。setHasPullUpFriction(false)：不用上拉，滑到底就加载下一页
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    /**
     * True from an automatic load-more request until onRefreshComplete, which blocks repeat
     * requests while one page loads.
     */
    private boolean mLoadingMore;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // The inner list receives the container's XML attributes, including any id. Clearing it
        // leaves the id on the container only.
        recyclerView.setId(View.NO_ID);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks about scrolling up, so the pull can start only when the list cannot scroll
        // further toward its first item.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /**
     * true changes nothing and keeps load-more on the pull-up gesture. false adds a scroll
     * listener, after which onRefreshComplete must be called after each page, or no further page
     * is requested.
     */
    public void setHasPullUpFriction(boolean hasPullUpFriction) {
        if (hasPullUpFriction) {
            return;
        }
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls that reach the bottom trigger a load, and only once until
                // the flag is reset.
                if (dy > 0 && !mLoadingMore && mOnRefreshListener2 != null && isReadyForPullEnd()) {
                    mLoadingMore = true;
                    mOnRefreshListener2.onPullUpToRefresh(PullToRefreshRecyclerView.this);
                }
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Reset after super, so the next scroll to the bottom can request another page.
        mLoadingMore = false;
    }
}
