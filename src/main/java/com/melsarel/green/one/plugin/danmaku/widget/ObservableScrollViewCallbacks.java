/*
 * Declares the callbacks a scroll listener receives: each scroll offset change, a touch-down, and
 * a touch-up or cancel that reports a ScrollState.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

public interface ObservableScrollViewCallbacks {

  void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

  void onDownMotionEvent();

  void onUpOrCancelMotionEvent(ScrollState scrollState);
}
