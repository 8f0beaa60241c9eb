/*
 * Notification item for FileDownloader's notification support. One NotificationCompat builder is
 * created per item and reused. show rebuilds the text from the base description plus a status
 * word, then posts it under the item's id. updateInfo records the percentage printed in the
 * progress text before passing byte counts to the base class. cancel removes the posted
 * notification.
 */
package com.obvifen.base.download;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.obvifen.base.log.LogMan;

/**
 * Notification下载
 *
 */
public class DownloadNotify extends BaseNotificationItem {
    
    private NotificationCompat.Builder mBuilder;
    
    private int mProgress;
    
    public DownloadNotify(int id, String title, String desc, int smallIconRes, PendingIntent pendingIntent) {
        super(id, title, desc);
        mBuilder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        // Starts as an ongoing, minimum-priority notification; the tap intent is attached only
        // when one is supplied.
        mBuilder.setOngoing(true).setPriority(NotificationCompat.PRIORITY_MIN).setContentTitle(title).setContentText(desc).setSmallIcon(smallIconRes);
        if (pendingIntent != null) {
            mBuilder.setContentIntent(pendingIntent);
        }
    }
    
    public void updateInfo(int progress, int sofar, int total) {
        // Stored before update so the next show prints the new percentage.
        this.mProgress = progress;
        update(sofar, total);
    }
    
    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        this.updateStatus(status);
        // Read fresh on each call, so status words never pile up; "app.apk" at 42 shows "app.apk
        // 进度 42%".
        String desc = getDesc();
        
        switch (status) {
        case FileDownloadStatus.warn:
            desc += " 错误";
            break;
        case FileDownloadStatus.pending:
            desc += " 等待";
            break;
        case FileDownloadStatus.started:
            desc += " 开始";
            break;
        case FileDownloadStatus.progress:
            desc += " 进度 " + mProgress + "%";
            break;
        case FileDownloadStatus.retry:
            desc += " 重试";
            break;
        case FileDownloadStatus.completed:
            desc += " 完成";
            // Completed and error clear the ongoing flag so the user can dismiss the notification;
            // warn uses the same text as error but stays ongoing.
            mBuilder.setOngoing(false);
            break;
        case FileDownloadStatus.paused:
            desc += " 暂停";
            break;
        case FileDownloadStatus.error:
            desc += " 错误";
            mBuilder.setOngoing(false);
            break;
        default:
            break;
        }
        
        mBuilder.setContentTitle(getTitle()).setContentText(desc);
        if (statusChanged) {
            mBuilder.setTicker(desc);
        }
        // Bar maximum is total bytes and its value is bytes so far; it is indeterminate when
        // isShowProgress is false.
        mBuilder.setProgress(getTotal(), getSofar(), !isShowProgress);
        try {
            // NullPointerException and SecurityException are logged, not rethrown.
            getManager().notify(getId(), mBuilder.build());
        } catch (NullPointerException e) {
            LogMan.writeToSdCard("DownloadMan", e.getMessage());
        } catch (SecurityException e) {
            LogMan.writeToSdCard("DownloadMan", e.getMessage());
        }
    }
    
    @Override
    public void cancel() {
        try {
            getManager().cancel(getId());
        } catch (NullPointerException e) {
            LogMan.writeToSdCard("DownloadMan", e.getMessage());
        }
    }
}
