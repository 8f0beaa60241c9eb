/*
 * Declares two ways to set a list's empty view: a public one and an internal one.
 */
package com.obvifen.lib.view.recycler.refreshrecycler.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
   public void setEmptyView(View emptyView);
   public void setEmptyViewInternal(View emptyView);
}
