/*
 * Wraps one DownloadEntity and its DownloadRunnable, and turns the worker's Handler messages into
 * entity updates and listener callbacks. The runnable posts a prepare, progress, complete or error
 * code. On complete, the handler renames the cache file, stores status 2 and calls the manager's
 * removeDownloadComplete, which frees a running slot and starts the next waiting task. Only then
 * are complete listeners told. Prepare and complete listeners fire once and are then cleared.
 * Progress listeners stay only while they return true. DownloadTaskManager builds these tasks and
 * submits the runnable field to its thread pools.
 */
package com.melsarel.green.one.lib.util.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melsarel.green.one.lib.util.download.interfaces.CompleteListener;
import com.melsarel.green.one.lib.util.download.interfaces.DownloadDataChangeListener;
import com.melsarel.green.one.lib.util.download.interfaces.PrepareListener;
import com.melsarel.green.one.lib.util.download.interfaces.ProgressUpateListener;
import com.melsarel.green.one.lib.util.download.interfaces.UpdateDownloadBytesInterface;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DownloadTask {
    /**
     * Message codes the runnable posts: 1 is progress, 2 is complete and 12 is prepare. Any other
     * what value reaches the default branch as a failure or stop state.
     */
    public static final int                                DOWNLOAD_TASK_PROGRESSUPDATE     = 1;
    public static final int                                DOWNLOAD_TASK_COMPLETE           = 2;
    public static final int                                STATE_SDCARD_NOT_EXISTS          = 0;                                          // SD卡不存在错误
    public static final int                                STATE_URL_ERROR                  = 3;                                          // url解析错误
    public static final int                                STATE_FILE_SIZE_ERROR            = 4;                                          // 下载文件大小跟文件服务器标明的大小不一致
    public static final int                                STATE_ENOUGH_FREE_SPACE_ON_SDCARD= 5;                                          // SD卡空间较小，不足
    public static final int                                STATE_ENOUGH_FREE_SPACE_ON_MEMORY= 6;                                         // 内存空间较小，不足
    public static final int                                STATE_NOT_NETWORK                = 7;                                          // 找不到网络
    public static final int                                STATE_UNKNOW_HOST                = 8;                                          // 未知主机
    public static final int                                STATE_SOCKET_TIMEOUT             = 9;                                          // 连接超时
    public static final int                                STATE_OTHER                      = 10;                                         // 其他错误
    public static final int                                STATE_STOP_BY_SELF               = 11;                                         // 手动暂停下载
    public static final int                                DOWNLOAD_TASK_PREPAER            = 12;
    public static final int                                AUTO_CHOOSE_FILE_PATH            = 1;                                          // 自动选择文件保存路径
    public static final int                                NOT_AUTO_CHOOSE_FILE_PATH        = 0;
    /** 暂停下载 */
    public static final int                                STATE_PAUSE_BY_SELF              = 13;                                         // 手动暂停下载
    /** 读写权限充足 */
    public static final int                                ISMEMORY                         = 1;
    /** 读写权限不够 */
    public static final int                                NOTMEMORY                        = 0;
    /**
     * The same entity object is handed to the runnable, so both sides read and update one
     * instance.
     */
    private DownloadEntity                                 mDownloadEntity;
    private Context                                        mCtx;
    /**
     * Package-private so DownloadTaskManager can submit it to DownloadThreadPoolManager.
     */
    DownloadRunnable                                       runnable;
    private NotificationManager                            notifyMgr;
    /**
     * Reassigned, not edited in place, by updateProgress, which keeps only listeners that returned
     * true.
     */
    private LinkedList<ProgressUpateListener>              progressUpdateList               = new LinkedList<ProgressUpateListener>();
    private LinkedList<CompleteListener>                   completeList                     = new LinkedList<CompleteListener>();
    private LinkedList<PrepareListener>                    prepareList                      = new LinkedList<PrepareListener>();
    
    public static final String ACTION_DOWNLOAD_START = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START";
	final public static String BROADCAST_ACTION_FROM_FLAG = "BROADCAST_ACTION_FROM_FLAG";
	public static final String ACTION_DOWNLOAD_COMPLETE = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COMPLETE";

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * task, and handleMessage runs on that thread.
     */
    private Handler                                        handler                          = new Handler() {
                                                                                                int sum = 0;
    																							public void handleMessage(
    																									Message msg) {
    																								switch (msg.what) {
    																								// arg1 carries the percentage; obj is turned into a
    																								// long bytes-per-second rate through toString().
    																								case DOWNLOAD_TASK_PROGRESSUPDATE:
    																									// 当进度更新
    																									updateProgress(
    																											msg.arg1,
    																											Long.valueOf(msg.obj
    																													.toString()));
    																									break;
    																								// 当下载完成
    																								case DOWNLOAD_TASK_COMPLETE:
    																									// Completion counts only when the cache file is
    																									// renamed to its final name; otherwise the else
    																									// branch reports a failure.
    																									if (DownloadFileUtil
    																											.renameFileCache(mDownloadEntity)) {
    																										// 再讲状态改为下载完成
    																										mDownloadEntity
    																												.setStatus(2);
    																										// Status 2 is the value that startDownloadEntitys
    																										// later treats as already downloaded.
    																										mDownloadEntity.setSaveFileDate(System.currentTimeMillis());
    																										// 下载完成更新数据
    																										DownloadFileUtil
    																												.updateDownloadState(
    																														mCtx,
    																														mDownloadEntity);
    																										// 下载完成从下载管理中移除
    																										DownloadTaskManager
    																												.getInstance(
    																														mCtx)
    																												.removeDownloadComplete(
    																														DownloadTask.this,
    																														false);
    																										// false gives listeners state 1 (fresh download)
    																										// rather than 12 (already present).
    																										downloadSuccess(
    																												false);

    																										// Reads the stored downloading list after this
    																										// task's state was written. When it is empty,
    																										// data-change listeners are told that nothing is
    																										// downloading.
    																										List<DownloadEntity> loadingList = DownloadTaskManager
    																												.getInstance(
    																														mCtx)
    																												.getDownloadingTaskList(
    																														mCtx);
    																										if (loadingList == null || loadingList.size() <= 0) {
    																											DownloadDataChangeListener
    																													.downloadManageDataChanged(false);
    																										}
    																									} else {
    																										// Even when the rename fails, the slot is released
    																										// so the queue keeps moving. The stored status is
    																										// left unchanged, and listeners get state 2 with the
    																										// NOTMEMORY flag.
    																										DownloadTaskManager
    																												.getInstance(
    																														mCtx)
    																												.removeDownloadComplete(
    																														DownloadTask.this,
    																														false);
    																										downloadFail(
    																												msg.what,
    																												(String) msg.obj,
    																												NOTMEMORY);
    																									}
    																									break;
    																								// 当下载准备
    																								case DOWNLOAD_TASK_PREPAER:
    																									// Prepare listeners get the entity's stored
    																									// percentage and server file length once, then the
    																									// list is emptied.
    																									for (PrepareListener po : prepareList) {
    																										po.onPreExecute(
    																												mDownloadEntity
    																														.getPercentage(),
    																												mDownloadEntity
    																														.getWebFileLength());
    																									}
    																									prepareList
    																											.clear();
    																									break;
    																								// 其他情况，下载失败
    																								default:
   																									
    																									// The error code itself becomes the stored status.
    																									// For example, a timeout stores 9.
    																									mDownloadEntity
    																											.setStatus(msg.what);
    																									
    																									// 设置状态
    																									DownloadFileUtil
    																											.updateDownloadState(
    																													mCtx,
    																													mDownloadEntity);
    																									DownloadTaskManager
    																											.getInstance(
    																													mCtx)
    																											.removeDownloadComplete(
    																													DownloadTask.this,
    																													false);
    																									// By this point the task has already left the
    																									// running map, so listeners see the queue in its new
    																									// state.
    																									downloadFail(
    																											msg.what,
    																											(String) msg.obj,
    																											ISMEMORY);
    																									//删除下载中的图标
    																									if (msg.what != STATE_STOP_BY_SELF) {
    																										// The notification is kept for a self-stop (11) and
    																										// removed for every other failure code.
    																										notifyMgr
    																												.cancel(mDownloadEntity
    																														.getId()); // 删除状态栏通知
    																									}
    																									break;
    																								}
    																							}
    																						};

    /**
     * The runnable gets this task's handler so that its messages come back through handleMessage
     * above.
     */
    DownloadTask(Context ctx, DownloadEntity de) {
        this.mDownloadEntity = de;
        this.mCtx = ctx;
        notifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        this.runnable = new DownloadRunnable(ctx, de, handler);
    }

    /**
     * 
     * @param flag
     *            : 读写状态
     */
    public synchronized void downloadFail(int state, String obj, int flag) {
        // Each complete listener gets its own DownloadFileState holding the code and message. The
        // list is then cleared, so a failure is reported to a listener once.
        for (CompleteListener po : completeList) {
            DownloadFileState dfs = new DownloadFileState();
            dfs.state = state;
            dfs.message = obj;
            po.onPostExecute(dfs);
        }
        completeList.clear();
    }

    /**
     * Builds a success state for each listener with the entity id, the save path (save directory
     * joined with the file name) and the entity itself. It then clears the list.
     */
    public synchronized void downloadSuccess(boolean isDownloaded) {
        for (CompleteListener po : completeList) {
            DownloadFileState dfs = new DownloadFileState();
            dfs.id = mDownloadEntity.getId();
            // For example, a task started on an entity whose status is already 2 calls this with
            // true and reports 12. A finished download reports 1.
            dfs.state = (isDownloaded ? 12 : 1);
            // The tip text comes from the pluggable tip interface and is empty if none is set.
            dfs.message = DownloadTaskUtil.getDownloadTip(mCtx, 1); // 文本提示
            dfs.savePath = new File(mDownloadEntity.getSaveDirPath(), mDownloadEntity.getSaveFileName()).getPath();
            dfs.dataEntity = mDownloadEntity;
            po.onPostExecute(dfs);
        }
        completeList.clear();
		// Only normal tasks send the completion broadcast; advanced tasks finish silently.
		if (mDownloadEntity.getTaskType() == DownloadTaskManager.NORMAL_TASK) {
			sendDownloadCompleteBroadCastReceiver();
    	}
    }

    /**
     * Calls each listener and keeps it only if it returns true. For example, if one of two
     * listeners returns false, the new list holds one.
     */
    private synchronized void updateProgress(int progress, long bytesPerSecond) {
        LinkedList<ProgressUpateListener> tempList = new LinkedList<ProgressUpateListener>();
        for (ProgressUpateListener po : progressUpdateList) { // 在下载线程中，下载未被暂停可以获取到下载文件监听
            if (po.onProgressUpdate(progress, bytesPerSecond)) {
                tempList.add(po);
            }
        }
        progressUpdateList = tempList;
    }

    /**
     * Only isStop and deleteTemp reach the runnable.
     */
    void setIsStop(boolean isStop, int stopReason, boolean deleteTemp) {
        runnable.setIsStop(isStop, deleteTemp);
    }

    public synchronized void addDownloadTaskPrepareListener(PrepareListener listener) {
        prepareList.add(listener);
    }

    public synchronized void addDownloadTaskProgressUpdateListener(ProgressUpateListener listener) {
        progressUpdateList.add(listener);
        // A percentage other than -1 is replayed at once, so a late listener immediately gets the
        // current progress and rate.
        if (runnable.percentage != -1) {
            updateProgress(runnable.percentage, runnable.bytePerSecond);
        }
    }

    public synchronized void addDownloadTaskCompleteListener(CompleteListener listener) {
        completeList.add(listener);
    }

    public DownloadEntity getDownloadEntity() {
        return mDownloadEntity;
    }

    /** 下载完成发送广播到UI层，已通知监听器 */
    private void sendDownloadCompleteBroadCastReceiver() {
    	// The whole entity goes in the DATA extra. The manager then sends its own broadcast with
    	// the updated downloading count.
    	Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE );
    	intent.putExtra("DATA", mDownloadEntity);
    	mCtx.sendBroadcast(intent);
    	DownloadTaskManager.getInstance(mCtx).sendDownloadChangeBroad();
    }

    public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes) {
        runnable.setUpdateDownloadBytes(updateDownloadBytes);
    }

}
