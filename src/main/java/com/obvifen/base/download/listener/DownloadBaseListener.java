/*
 * Logs each download lifecycle callback from the file downloader as a multi-line block built by
 * goString, holding the event name, task id, URL and a detail string. Pending, started, connected,
 * blockComplete and retry go through LogMan.d, while completed, paused, error and warn go through
 * LogMan.writeToSdCard, and progress logs nothing. calcProgress turns byte counts into a whole
 * percentage that subclasses reuse for their state and notifications.
 */
package com.obvifen.base.download.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.log.LogMan;

import java.util.Locale;

public class DownloadBaseListener extends FileDownloadListener
{
    private static final String TAG = DownloadMan.TAG;
    // -----------------------------------------------------------------------------------------------------


    /**
     * 计算进度完成百分比
     */
    public int calcProgress(int soFarBytes,int totalBytes)
    {
        // Dividing as doubles keeps the fraction: 512 of 2048 bytes gives 0.25, then 25, and 999
        // of 1000 truncates to 99. A totalBytes of 0 gives NaN (cast to 0) when soFarBytes is also
        // 0, otherwise Infinity (cast to Integer.MAX_VALUE).
        double speed = (double)soFarBytes / totalBytes;
        speed = 100 * speed;
        return (int)speed;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        // 准备前
        LogMan.d(TAG,goString(task,"Pending",String.format(Locale.getDefault(),"%d/%d",soFarBytes,totalBytes)).toString());
    }

    @Override
    protected void started(BaseDownloadTask task)
    {
        // 开始
        LogMan.d(TAG,goString(task,"Started","").toString());
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes)
    {
        // 连接上
        LogMan.d(TAG, goString(task,"Connected",String.format(Locale.getDefault(),"%B %d/%d",isContinue,soFarBytes,totalBytes)).toString());
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        // 正在下载 大量日志不记录
    }

    @Override
    protected void blockComplete(BaseDownloadTask task)
    {
        LogMan.d(TAG,goString(task,"BlockComplete","").toString());
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes)
    {
        // The message of ex may be null, in which case the StringBuilder in goString appends the
        // text null as the detail.
        LogMan.d(TAG,goString(task,"Retry",ex.getMessage()).toString());
    }

    @Override
    protected void completed(BaseDownloadTask task)
    {
        // 完成时记录
        LogMan.writeToSdCard(TAG,goString(task,"Completed","").toString());
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        LogMan.writeToSdCard(TAG,goString(task,"Paused",String.format(Locale.getDefault(),"%d/%d",soFarBytes,totalBytes)).toString());
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e)
    {
        LogMan.writeToSdCard(TAG,goString(task,"Error",String.format(Locale.getDefault(),"%s-%s",e.getMessage(),e.toString())).toString());
    }

    @Override
    protected void warn(BaseDownloadTask task)
    {
        LogMan.writeToSdCard(TAG,goString(task,"Warn","").toString());
    }

    // -----------------------------------------------------------------------------------------------------

    private StringBuilder goString(BaseDownloadTask task,String desc,String detail)
    {
        // For a completed task with id 7 this yields [Task]Completed, [Id]7, the task URL and an
        // empty [Detail], each on its own line. It returns the builder, so every caller ends with
        // toString.
        StringBuilder sb = new StringBuilder();
        sb.append("[Task]").append(desc);
        sb.append("\n[Id]").append(task.getId());
        sb.append("\n[Url]").append(task.getUrl());
        sb.append("\n[Detail]").append(detail);
        return sb;
    }
}
