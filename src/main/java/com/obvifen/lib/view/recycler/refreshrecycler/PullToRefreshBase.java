/*
 * Extends the library pull-to-refresh container only to change the listener type.
 * setOnRefreshListener wraps the given listener in the library's own listener, so each pull-down
 * or pull-up calls it with this subclass instance instead of the library base type. The listener
 * is also kept in mOnRefreshListener2, so subclasses can raise the same callbacks themselves.
 */
package com.obvifen.lib.view.recycler.refreshrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新 / 上拉加载的容器，拖动与头尾提示同 micro.record 的 PullToRefreshBase；
 * 回调 OnRefreshListener2 时交出本控件
 */
public abstract class PullToRefreshBase<T extends View>
        extends com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase<T> {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        // Each call replaces both the stored listener and the library registration.
        mOnRefreshListener2 = listener;
        super.setOnRefreshListener(new com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                // The refreshView passed by the library is dropped in favour of this, the same
                // object typed as this class.
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }

            @Override
            public void onPullUpToRefresh(com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshBase.this);
            }
        });
    }
}
