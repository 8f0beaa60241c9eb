/*
 * Mutable holder for one download's progress, timing, speed and error text. It can mirror progress
 * onto a bound ProgressBar, and create and bindProgress return the object so calls can be chained.
 */
package com.obvifen.base.download;

import android.widget.ProgressBar;

/**
 * 下载回调参数
 *
 */
public class DownloadState {

    private ProgressBar mProgressBar;

    public int id;

    /**
     * 进度0~100
     */
    public int progress;

    /**
     * 单位:毫秒
     */
    public long timer;

    /**
     * 已经下载的字节数
     */
    public int soFarBytes;

    /**
     * 文件总字节数
     */
    public int totalBytes;

    /**
     * 是否中断，true用户手动暂停，false网络异常导致
     */
    public boolean isBreak;

    /***
     * 开始时间
     */
    public long startTime;

    /***
     * 结束时间
     */
    public long endTime;

    /**
     * 展示错误信息
     */
    public String error;

    /**
     * 速度，单位：kb/s
     */
    public int speed;

    public static DownloadState create() {
        return new DownloadState();
    }

    /**
     * 绑定要设置进度的ProgressBar
     */
    public DownloadState bindProgress(ProgressBar progressBar) {

        this.mProgressBar = progressBar;
        return this;
    }

    public int getTimer() {
        // Integer division truncates: 2999 ms gives 2.
        return (int) (timer / 1000);
    }

    public int getCostSecond() {
        // Example: startTime 1000 and endTime 4500 give 3 seconds.
        return (int) ((endTime - startTime) / 1000);
    }

    /**
     * 设置进度
     */
    public void setProgress(int value) {

        this.progress = value;

        // Negative values are stored but not pushed to the bar; without a bound bar the value is
        // only stored.
        if (mProgressBar != null && value >= 0) {
            mProgressBar.setProgress(progress);
        }

    }

}
