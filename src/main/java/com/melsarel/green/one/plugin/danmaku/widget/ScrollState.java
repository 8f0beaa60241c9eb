/*
 * The three scroll states, stopped, up and down, that are handed to the up-or-cancel callback of
 * ObservableScrollViewCallbacks.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

public enum ScrollState {
  STOP, UP, DOWN
}
