package com.melsarel.green.one.custom.view.wheel.adpter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器
 *
 */
public interface WheelViewAdapter {
    /**
     * 获取Items总数
     * @return Items总数
     */
    public int getItemsCount();

    /**
     * 获取Index指定位置的view
     * @param index 项的位置
     * @param cachedView null或曾经被使用过的view
     * @param parent
     * @return 
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取空项
     * @param cachedView null或曾经被使用过的view
     * @param parent
     * @return 
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 加入数据集监听
     * @param observer 注册View
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 反注册数据集监听
     * @param observer 已注册的View
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
