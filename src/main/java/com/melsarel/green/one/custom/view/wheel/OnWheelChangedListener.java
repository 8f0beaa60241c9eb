package com.melsarel.green.one.custom.view.wheel;

/**
 * 滚轮事件监听接口
 *
 */
public interface OnWheelChangedListener {
    /**
     * 滚动时调用
     * 
     * @param wheel
     *            滚轮对象
     * @param oldValue
     *            老值
     * @param newValue
     *            新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
