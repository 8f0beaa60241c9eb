package com.melsarel.green.one.custom.view.wheel;

/**
 * Receives start and end notifications for one wheel's scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮开始滚动时触发
     * 
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 停止滚动时触发
     * 
     * @param wheel 滚轮对象
     */
    void onScrollingFinished(WheelView wheel);
}
