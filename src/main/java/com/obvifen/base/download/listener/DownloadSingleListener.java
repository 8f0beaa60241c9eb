/*
 * Tracks one download in a shared DownloadState while keeping the notification and logging of its
 * parents. started records the task id and start time, connected marks when transfer timing
 * begins, and progress stores byte counts, percentage and a sampled speed. paused, error and
 * completed fold the elapsed transfer time into the state's timer via addTimer. Completion also
 * sets progress to 100 and an average speed, while error marks the state broken with progress -1
 * and a readable reason.
 */
package com.obvifen.base.download.listener;

import android.content.Context;
import android.text.format.Formatter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.obvifen.base.download.DownloadNotify;
import com.obvifen.base.download.DownloadState;
import com.obvifen.base.download.DownloadTips;

public class DownloadSingleListener extends DownloadNotifyListener
{
    private Context mContext;
    private DownloadState mStateHolder;

    /**
     * Set when a connection is made and cleared by addTimer, so elapsed time is added once per
     * connection even if pause and error both follow.
     */
    private long mTimeStub; // 计时
    private long mLastProgressTime; // 最后一次processtime
    private int mLastSoFarBytes; // 最后一次下载byte

    public DownloadSingleListener(DownloadState stateHolder)
    {
        init(stateHolder,false,null);
    }

    public DownloadSingleListener(DownloadState stateHolder,boolean showNotify)
    {
        init(stateHolder,showNotify,null);
    }

    public DownloadSingleListener(DownloadState stateHolder,boolean showNotify, DownloadNotify notify)
    {
        init(stateHolder,showNotify,notify);
    }

    private DownloadSingleListener init(DownloadState stateHolder,boolean showNotify, DownloadNotify notify)
    {
        mContext = FileDownloadHelper.getAppContext();
        this.mStateHolder = stateHolder;

        initNotify(showNotify,notify);

        return this;
    }


    // -----------------------------------------------------------------------------------------------------

    protected String formatSpeed()
    {
        return Formatter.formatFileSize(mContext,mStateHolder.speed);
    }


    // -----------------------------------------------------------------------------------------------------

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        super.pending(task,soFarBytes,totalBytes);
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes)
    {
        super.connected(task,etag,isContinue,soFarBytes,totalBytes);
        mTimeStub = System.currentTimeMillis();
    }

    @Override
    protected void started(BaseDownloadTask task)
    {
        // State is set before super.started runs its logging and notification, and isBreak is
        // cleared so a restarted task no longer reads as failed.
        mStateHolder.id = task.getId();
        mStateHolder.startTime = System.currentTimeMillis();
        mStateHolder.isBreak = false;

        super.started(task);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        super.progress(task,soFarBytes,totalBytes);

        mStateHolder.soFarBytes = soFarBytes;
        mStateHolder.totalBytes = totalBytes;

        mStateHolder.setProgress(calcProgress(soFarBytes,totalBytes));


        // 速度 间隔超过1秒时计算
        int seconds = (int)((System.currentTimeMillis() - mLastProgressTime) / 1000);
        // Integer seconds must exceed 1, so the gap must be at least 2000 ms. After 2300 ms and
        // 400000 new bytes, speed is 400000 / 2 = 200000 bytes per second. The first call compares
        // against a time of 0, so it always takes this branch and sets the baseline.
        if(seconds > 1)
        {
            // 每秒下载Byte
            mStateHolder.speed = (soFarBytes - mLastSoFarBytes) / seconds;

            mLastSoFarBytes = soFarBytes;
            mLastProgressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void completed(BaseDownloadTask task)
    {
        // startTime is nonzero only after started has run, so a task completing without it leaves
        // timer and speed untouched.
        if(mStateHolder.startTime != 0){

            mStateHolder.endTime = addTimer();

            // 平均速度
            if(mStateHolder.getTimer() != 0){

                // The average uses totalBytes from the last progress call and is skipped when
                // getTimer returns 0.
                mStateHolder.speed = mStateHolder.totalBytes / mStateHolder.getTimer();
            }
        }

        mStateHolder.setProgress(100);

        super.completed(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        super.paused(task,soFarBytes,totalBytes);

        addTimer(); // 中断时 统计下载时间
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e)
    {
        super.error(task,e);

        addTimer(); // 中断时 统计下载时间
        mStateHolder.isBreak = true;
        mStateHolder.setProgress(-1);
        mStateHolder.error = DownloadTips.getExceptionMessage(mContext,e); // 取得下载错误原因
    }


    // -----------------------------------------------------------------------------------------------------

    private long addTimer()
    {
        // Adds the time since mTimeStub, if set, to the timer and returns the current time, which
        // completion stores as endTime.
        long time = System.currentTimeMillis();
        if(mTimeStub != 0)
        {
            mStateHolder.timer += time - mTimeStub;
            mTimeStub = 0;
        }

        return time;
    }
}
