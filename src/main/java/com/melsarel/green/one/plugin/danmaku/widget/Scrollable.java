/*
 * Contract for a vertically scrollable view: adding, removing or clearing scroll listeners,
 * scrolling to a vertical offset, reading the current offset, and giving a parent view group for
 * touch interception.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.view.ViewGroup;

public interface Scrollable {

  void clearScrollViewCallbacks();

  void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

  void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

  @Deprecated
  void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

  void scrollVerticallyTo(int y);

  void setTouchInterceptionViewGroup(ViewGroup viewGroup);

  int getCurrentScrollY();
}
