package com.melsarel.green.one.custom.view.wheel;

/**
 * 滚轮点击监听接口
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 滚轮Item被点击时调用
     * @param wheel 滚轮
     * @param itemIndex 点击Item的位置
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
