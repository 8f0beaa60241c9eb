/*
 * Application-wide singleton that queues and starts download tasks keyed by URL. Normal tasks
 * enter a waiting map and are moved into a running map while it holds fewer than taskNumber
 * entries. Each move submits the task's runnable to the fixed pool. Advanced tasks skip both maps
 * and run on the single-thread executor, and only when the network is available. When a task ends
 * it calls removeDownloadComplete, which frees the slot and promotes the next waiting task. Every
 * map access locks on the TAG string, and the maps are static. Records and files are persisted
 * through DownloadDao and DownloadFileUtil.
 */
package com.melsarel.green.one.lib.util.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.download.interfaces.CompleteListener;
import com.melsarel.green.one.lib.util.download.interfaces.DownloadDataChangeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 该类为下载管理的入口
 * 
 */
public class DownloadTaskManager {
	/**
	 * 下载任务改变的广播
	 */
	public static final String ACTION_DOWNLOAD_CHANGE = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_CHANGE";
	
	/**
	 * Extra key carrying the downloading-task count in the ACTION_DOWNLOAD_CHANGE broadcast.
	 */
	public static final String DATA_DOWNLOADING_NUM = "downloading_num";
	
	/**
	 * Task types read from DownloadEntity.getTaskType(). Only NORMAL_TASK goes through the waiting
	 * and running maps and sends the completion broadcast.
	 */
	public static final int    NORMAL_TASK           = 0; //普通任务

    public static final int    ADVANCED_TASK         = 1; //优先任务

	private static final String              TAG                = DownloadTaskManager.class.getSimpleName();
    private static DownloadTaskManager       manager;
    //记录正在下载的任务
    private static HashMap<String, DownloadTask> runningTaskMap     = new HashMap<String, DownloadTask>();
    /**
     * A HashMap, so the task promoted next follows hash order, not the order tasks were added.
     */
    private static HashMap<String, DownloadTask> waitingTaskMap     = new HashMap<String, DownloadTask>();
    /**
     * Default running limit. It matches the fixed pool of three threads.
     */
    public final static int                      TASK_MAX_NUMBER = 3;
    /**
     * Running limit checked by executeNextDownloadTask. A change takes effect on its next call.
     * Above 3, extra runnables wait inside the fixed pool's queue.
     */
    private int                              taskNumber;
    /**
     * Bound to the thread that first calls getInstance; sendDownloadChangeBroad posts its
     * broadcasts through it.
     */
    private Handler                          handler            = new Handler();
    private Context                          mCtx;
    /**
     * When true, every promotion attempt made while the running map is full shows a toast.
     */
    private boolean                          showMaxTaskAlarm   = true;    // 是否要提示用户下载中的任务数量达到上限
    private NotificationManager              notifyMgr;

    public static int getRunningCount() {
        return runningTaskMap.size();
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setMaxTaskAlarm(boolean showMaxTaskAlarm) {
        this.showMaxTaskAlarm = showMaxTaskAlarm;
    }

    private DownloadTaskManager(Context context) {
        this.mCtx = context;
        notifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        taskNumber = TASK_MAX_NUMBER;
    }

    /**
     * The first caller fixes the instance, and only the application context is kept.
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (manager == null) {
            // context.getApplicationContext()获取全局的context
            manager = new DownloadTaskManager(context.getApplicationContext());
        }
        return manager;
    }

    /**
     * 该方法用以执行下载任务，依据是downloadEntity的status
     */
    public DownloadTask startDownloadEntitys(final DownloadEntity downloadEntity, CompleteListener listener) {
        // TAG is the lock shared by every method that touches the two maps.
        synchronized (TAG) {
        	DownloadTask downloadTask;
        	// Each advanced request builds a new task with no URL check. With no network, nothing
        	// is saved or run, but the unstarted task is still returned.
        	if(downloadEntity.getTaskType() == ADVANCED_TASK){
        		 downloadTask = new DownloadTask(mCtx, downloadEntity);
        		 if(NetWorkUtil.isNetworkAvailable(mCtx)){
        			 
	                if (listener != null) {
	                    downloadTask.addDownloadTaskCompleteListener(listener); // 设置下载完成监听
	                }
        		
                DownloadFileUtil.saveDownloadEntity(mCtx, downloadEntity);
                // Status 2 means already downloaded. Success is reported at once with state 12,
                // and nothing is run.
                if (downloadEntity.getStatus() == 2) {
                    downloadTask.downloadSuccess(true);
                } else {
                    DownloadThreadPoolManager.getInstance().executeAdvanceRunnable(downloadTask.runnable); // 直接开始
                    DownloadDataChangeListener.downloadManageDataChanged(true);
                }
        		 }
                 
        	}else{
        		 // A URL that is already running or waiting returns the existing task. The new
        		 // listener is not attached to it.
        		 downloadTask = getDownloadTask(downloadEntity.getUrl());
        			
	        		if (downloadTask == null) { // 非重复的下载请求
	                    downloadTask = new DownloadTask(mCtx, downloadEntity);
	                    if (listener != null) {
	                        downloadTask.addDownloadTaskCompleteListener(listener);
	                    }
	                    DownloadFileUtil.saveDownloadEntity(mCtx, downloadEntity);
	                    if (downloadEntity.getStatus() == 2) {
	                        downloadTask.downloadSuccess(true); 
	                    } else {
	                        // The task is queued first and then offered to the running set, so it
	                        // starts at once only if a slot is free.
	                        waitingTaskMap.put(downloadEntity.getUrl(), downloadTask);
	                        executeNextDownloadTask();
	                        DownloadDataChangeListener.downloadManageDataChanged(true);
	                    }
	                }
        	}

            // Sent for every request, including duplicates and already-finished entities.
            sendDownloadChangeBroad();
            return downloadTask;

        }
    }
    /**
     * Moves at most one task per call. For example, with a limit of 3 and 2 running, one waiting
     * task is moved and submitted; with 3 running, nothing moves.
     */
    public void executeNextDownloadTask() {
    	synchronized (TAG) {
    		if (runningTaskMap.size() < this.taskNumber) {
    			Set<String> keys = waitingTaskMap.keySet();
    			Iterator<String> it = keys.iterator();
    			if(it.hasNext()){
    				String key = it.next();
    				DownloadTask downloadTask = waitingTaskMap.get(key);
    				runningTaskMap.put(key, downloadTask);
    				waitingTaskMap.remove(key);
    				DownloadThreadPoolManager.getInstance().execute(downloadTask.runnable);
    			}
    			
    		} else if (showMaxTaskAlarm) { // 如果任务达到上限提示队列弹出
                Toast.makeText(mCtx, "下载中任务数量达到上限，已加入等待队列", Toast.LENGTH_SHORT).show();
            }
    	}
	}
    
    public void stopDownload(String url) {
        stopDownload(url, false);
    }

    /**
     * A running task is removed and stopped, and its slot goes to the next waiting task. A waiting
     * task is removed, stopped and reported to its complete listeners as STATE_STOP_BY_SELF. An
     * unknown URL does nothing.
     */
    public void stopDownload(String url, boolean deleteTemp) {
        synchronized (TAG) {
        	DownloadTask downloadTask = runningTaskMap.remove(url);

            if (downloadTask != null) {
            	 // 停止下载后删除异步任务
            	downloadTask.setIsStop(true, DownloadTaskState.STATE_RUNNING, deleteTemp);
            	executeNextDownloadTask();
            }else{
            	 DownloadTask task = waitingTaskMap.remove(url);
            	 if(task != null){
            		 task.setIsStop(true, DownloadTaskState.STATE_PAUSE, deleteTemp);
            		 task.downloadFail(DownloadTask.STATE_STOP_BY_SELF, "暂停下载", 2);
            	 }
            }
        }
    }

    /**
     * Looks in the running map first, then the waiting map, and returns null if neither holds the
     * URL.
     */
    public DownloadTask getDownloadTask(String key) {
        synchronized (TAG) {
        	DownloadTask task = runningTaskMap.get(key);
        	if(task == null){
        		task = waitingTaskMap.get(key);
        	}
            return task;
        }
    }

    /**
     * Looks only in the running map and returns null if the URL is absent.
     */
    public DownloadTask getDownloadTaskInRunning(String key) {
        synchronized (TAG) {
        	DownloadTask task = runningTaskMap.get(key);
        	if(task == null){
        		task = null;
        	}
            return task;
        }
    }

    /**
     * Looks only in the waiting map and returns null if the URL is absent.
     */
    public DownloadTask getDownloadTaskInWaiting(String key) {
        synchronized (TAG) {
        	DownloadTask task = waitingTaskMap.get(key);
        	if(task == null){
        		task = null;
        	}
            return task;
        }
    }

    /**
     * 任务结束后从运行队列中移除，并执行下一个任务
     * 
     * @param downloadTask 结束的下载任务
     */
    synchronized void removeDownloadComplete(DownloadTask downloadTask, boolean deleteTemp) {
        synchronized (TAG) {
        // Compares by instance, not URL, so a task that finishes late cannot remove a newer task
        // started for the same URL.
        String key = downloadTask.getDownloadEntity().getUrl();
        DownloadTask mDownloadTask = runningTaskMap.get(key);
        // 只有运行队列中是同一个任务时才移除
		if (mDownloadTask == downloadTask) {
			runningTaskMap.remove(key);
			executeNextDownloadTask();
		}
        }
    	
	}

    /**
     * 从数据库中获取正在下载中的任务
     * 
     * @param ctx 系统级上下文对象
     * @return 正在下载中的任务列表
     */
    public List<DownloadEntity> getDownloadingTaskList(Context ctx) {
        // Each call opens a new DAO and queries storage, so callers on the main thread do that
        // work there.
        DownloadDao downloadDao = new DownloadDao(ctx);
        return downloadDao.getDownloadingTaskList();
    }

    /**
     * 从数据库中获取已下载完成的任务
     * 
     * @param ctx 系统级上下文对象
     * @return 已下载完成的任务列表
     */
    public List<DownloadEntity> getDownloadedTaskList(Context ctx) {
        DownloadDao downloadDao = new DownloadDao(ctx);
        return downloadDao.getDownloadedTaskList();
    }

    /**
     * 从数据库中获取等待下载中的任务
     * 
     * @param ctx 系统级上下文对象
     * @return 等待下载中的任务列表
     */
    public List<DownloadEntity> getPendingTaskList(Context ctx) {
        DownloadDao downloadDao = new DownloadDao(ctx);
        return downloadDao.getPendingTaskList();
    }

    /**
     * 删除一个下载任务
     * 
     * @param downloadEntity 待删除的下载对象信息
     */
    public void deleteDownloadFileTask(Context context, DownloadEntity downloadEntity) {
        // Removes the notification and stops the task (deleting its temp data) before deleting the
        // cached file and then the stored record. A null entity does nothing.
        if (downloadEntity != null) {
            notifyMgr.cancel(downloadEntity.getId()); // 删除状态栏通知
            stopDownload(downloadEntity.getUrl(), true); // 停止下载任务
            DownloadDao downloadDao = new DownloadDao(context);
            DownloadFileUtil.deleteFileCache(downloadEntity);
            downloadDao.deleteDownloadEntityById(downloadEntity.getId());
        }
    }
    
    /**
     * 发送广播到UI层，通知下载中任务图标更新
     */
    public void sendDownloadChangeBroad() {
    	// The DAO count query runs on a new thread. The broadcast is then posted with zero delay,
    	// so it is sent from the handler's thread.
    	new Thread() {
    		
    		public void run() {
    			// 获取正在下载中任务的任务数
    			List<DownloadEntity> downloadingTaskList = getDownloadingTaskList(mCtx);
    			final int count = downloadingTaskList == null ? 0 : downloadingTaskList.size();
    			handler.postDelayed(new Runnable() {
    				
					@Override
					public void run() {
						Intent intent = new Intent(ACTION_DOWNLOAD_CHANGE );
		    			intent.putExtra(DATA_DOWNLOADING_NUM, count);		    			
						mCtx.sendBroadcast(intent);
						
					}
				}, 0);
    		}
    	}.start();
	}

}
