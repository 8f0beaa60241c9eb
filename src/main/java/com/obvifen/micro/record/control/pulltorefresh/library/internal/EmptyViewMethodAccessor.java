package com.obvifen.micro.record.control.pulltorefresh.library.internal;

import android.view.View;

/**
 * Lets the empty view be set through either the public or the internal setter.
 */
public interface EmptyViewMethodAccessor {

    /**
     * @param newEmptyView
     *            - Empty View to be used
     */
    public void setEmptyView(View newEmptyView);

    public void setEmptyViewInternal(View newEmptyView);
}
