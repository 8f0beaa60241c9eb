/*
 * Extends the logging listener with a status-bar notification driven by DownloadNotify. initNotify
 * stores the show flag and an optional notify object. started creates one from the task id and
 * filename only when the flag is set and none exists, and the later callbacks forward a status
 * code and byte counts to updateNotify. Updates happen only while a notify object is present, so
 * one passed in directly is shown even when the flag is false.
 */
package com.obvifen.base.download.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.download.DownloadNotify;

public class DownloadNotifyListener extends DownloadBaseListener
{
    private static final String TAG = DownloadMan.TAG;

    protected boolean iShowNotify;
    protected DownloadNotify iNotify;


    // region　通知栏操作
    // -----------------------------------------------------------------------------------------------------

    public DownloadNotifyListener initNotify(boolean showNotify, DownloadNotify notify)
    {
        this.iShowNotify = showNotify;
        this.iNotify = notify;
        return this;
    }

    public void cancel()
    {
        // Requires a notify object, since iNotify is dereferenced without a check both here and in
        // goString.
        iNotify.cancel();
        LogUtil.i(TAG,goString("Canceled").toString());
    }

    /**
     * 是否显示通道说明
     * @param autoCancel 自动取消吗
     * @param progressStatus 进度条状态
     * @param isUpdate 是否更新详细进度
     */
    public void updateNotify(boolean autoCancel,int progressStatus,boolean isUpdate,int soFarBytes,int totalBytes)
    {
        if(isShow())
        {
            // The percentage and byte counts are pushed only when isUpdate is true; started and
            // error pass false with zero counts, so updateInfo is not called for them.
            if(isUpdate){
                // 更新自定义信息
                iNotify.updateInfo(calcProgress(soFarBytes,totalBytes),soFarBytes,totalBytes);
            }
            iNotify.show(autoCancel,progressStatus,isUpdate);
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // endregion


    // region　Base

    @Override
    protected void started(BaseDownloadTask task)
    {
        // 开始
        if(iShowNotify) {
            // Creating the notify before super.started and updateNotify is what lets isShow pass
            // for the started status.
            createNotify(task.getId(),task.getFilename(),"Download");
        }

        super.started(task);

        // 6: started
        updateNotify(true,6,false,0,0);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        super.progress(task,soFarBytes,totalBytes);

        // 3: progress
        updateNotify(false,3,true,soFarBytes,totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task)
    {
        // Both byte arguments are the task total, so calcProgress reports 100 for the finished
        // notification.
        super.completed(task);

        // -3: completed
        updateNotify(true,-3,true,task.getSmallFileTotalBytes(),task.getSmallFileTotalBytes());
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
    {
        super.paused(task,soFarBytes,totalBytes);

        // -2: paused
        updateNotify(true,-2,true,soFarBytes,totalBytes);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e)
    {
        super.error(task,e);
        // -1: error
        updateNotify(true,-1,false,0,0);
    }

    // -----------------------------------------------------------------------------------------------------
    // endregion


    // -----------------------------------------------------------------------------------------------------

    private BaseNotificationItem createNotify(int notifyId,String title,String desc)
    {
        //就是创建一个Notification
        if(null==iNotify) {

            // Built only when no notify was supplied, using the task id as notification id, the
            // filename as title and the default Android app icon.
            iNotify = new DownloadNotify(notifyId,title,desc,android.R.mipmap.sym_def_app_icon,null);
        }

        LogUtil.i(TAG,goString("Created").toString());
        return iNotify;
    }

    private boolean isShow()
    {
        return null!=iNotify;
    }

    private StringBuilder goString(String detail)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("\n[Notify]").append(iNotify.getId());
        sb.append("\n[Title]").append(iNotify.getTitle());
        sb.append("\n[Detail]").append(detail);
        return sb;
    }
}
