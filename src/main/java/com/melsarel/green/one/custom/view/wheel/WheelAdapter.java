package com.melsarel.green.one.custom.view.wheel;

/**
 * 滚轮适配器接口
 *
 */
public interface WheelAdapter {
    /**
     * 获取适配器Items总数
     * @return Items总数
     */
    public int getItemsCount();

    /**
     * 获取指定位置的Item
     * 
     * @param index Item项的位置
     * @return  返回Item内容或NULL
     */
    public String getItem(int index);

    /**
     * 获取最大Item的长度
     * 
     * @return length of longest item
     */
    public int getMaximumLength();
}
