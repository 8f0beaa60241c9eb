package com.obvifen.base.image;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 同时下载多个图片，以监听事件进行回馈
 */
public abstract class MultiLoadTarget {
    /**
     * Keyed by url, so a duplicate url keeps one entry holding the later result.
     */
    private HashMap<String,Bitmap> mBitmaps = new HashMap<>();
    private int mTargetCount;//目标数量
    private int mReportedCount;//已回馈数量

    public void setTarget(int count){
        mTargetCount = count;
        mReportedCount = 0;
    }

    /**
     * 回馈图片加载过程
     * @param position 图片的位置
     * @param url 图片的地址
     * @param bm 加载的图片，失败时为null
     */
    public void add(int position,String url,Bitmap bm){
        mBitmaps.put(url,bm);
        mReportedCount++;
        // Fires once every target has reported, whatever the order of arrival.
        if(mReportedCount >= mTargetCount ){
            onResReady(mBitmaps);
        }
    }

    /**
     * 所有资源请求完成时回调
     */
    public abstract void onResReady(HashMap<String,Bitmap> bitmaps);

    /**
     * 错误回调
     * @param position 错误图片位置
     */
    public abstract void onError(int position);
}
