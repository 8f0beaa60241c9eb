/*
 * Wraps the FileDownloader library. initConfig installs an OkHttp-based connection, sets the
 * default save root and binds the download service; getRootDir's later fallbacks read the app
 * context that FileDownloadHelper received from FileDownloader.init, so initConfig is expected to
 * run first. download builds a single task saved under the root directory, named from the URL's
 * last path segment and tagged with its URL and file name. downloads and downloadList hand task
 * lists to a queue set for parallel or serial execution. The remaining methods pause or start
 * tasks through the library singleton and measure or empty the download directory.
 */
package com.obvifen.base.download;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.download.listener.DownloadBaseListener;
import com.obvifen.base.http.OkHttpManager;
import com.obvifen.base.log.LogMan;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/**
 * 文件下载器
 *
 */
public class DownloadMan {

    public static final String TAG = DownloadMan.class.getSimpleName();

    /**
     * 根目录
     */
    private static final String ROOT_DIR = "gnw/download";

    /**
     * 重试次数
     */
    private static final int RETRY_TIMES = 3;

    /**
     * 请求URL
     */
    public static final int TAG_URL = 0xB;

    /**
     * 文件名
     */
    public static final int TAG_FILE_NAME = 0xC;

    /**
     * Set to true only by clearAllTask; nothing in this class resets it.
     */
    public static boolean isExternalInstallation = false;

    /**
     * 异步后台下载
     *
     * 规则：如果文件必存在, 不会重新下载
     *
     * @param url
     *            请求URL
     * @param listener
     *            是否支持跟踪下载进度的事件回调
     * @return 下载任务
     */
    public static BaseDownloadTask download(String url, DownloadBaseListener listener) {
        return download(url, listener, false);
    }

    /**
     * 异步后台下载
     *
     * @param url
     *            请求URL
     * @param listener
     *            是否支持跟踪下载进度的事件回调
     * @param replace
     *            是否重新下载
     * @return 下载任务
     */
    public static BaseDownloadTask download(final String url, DownloadBaseListener listener, boolean replace) {
        // A null or empty URL yields null instead of a task.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String fileName = getFileName(url);
        String filePath = new File(getRootDir(), fileName).getAbsolutePath();

        // The task is only configured and returned here; replace forces a fresh download even if
        // the file exists, with three automatic retries and no Wi-Fi requirement.
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setTag(url).setForceReDownload(replace).setAutoRetryTimes(RETRY_TIMES)
                .setWifiRequired(false).setPath(filePath).setTag(url);

        // Keyed tags let listeners read the URL and file name back with getTag(key).
        task.setTag(TAG_URL, url);
        task.setTag(TAG_FILE_NAME, fileName);

        task.setListener(listener);

        return task;

    }

    /**
     * 下载根目录
     */
    public static File getRootDir() {

        File rootFile;

        // Fallback order: the gnw/download folder on mounted external storage, then the same
        // folder in each app-specific external files directory, then the internal files directory;
        // the first that exists or can be created wins.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            rootFile = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);

            if (rootFile.exists() || rootFile.mkdirs()) {
                return rootFile;
            }
        }

        final Context context = FileDownloadHelper.getAppContext();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (dirs != null) {
            for (File dir : dirs) {
                rootFile = new File(dir, ROOT_DIR);
                if (rootFile.exists() || rootFile.mkdirs()) {
                    return rootFile;
                }
            }
        }

        // Last resort, returned whatever mkdirs reports.
        rootFile = new File(context.getFilesDir(), ROOT_DIR);

        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        return rootFile;

    }

    /**
     * 多文件下载，并发或串行操作
     *
     * @param urls
     *            下载地址集合
     * @param listener
     *            下载状态回调(推荐FileDownLoadFileAllListener)
     */
    public static void downloads(List<String> urls, DownloadBaseListener listener) {
        downloads(urls, listener, false);
    }

    /**
     * 多文件下载，并发或串行操作
     *
     * @param urls
     *            下载地址集合
     * @param listener
     *            下载状态回调(推荐FileDownLoadFileAllListener)
     * @param isSerialQueues
     *            是否以串行队列的方式, 自动建议为false
     */
    public static void downloads(List<String> urls, DownloadBaseListener listener, boolean isSerialQueues) {

        // The listener is shared by every task in this queue set.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> tasks = new ArrayList<BaseDownloadTask>();

        String url = null;
        String fileName = null;
        String filePath = null;

        // An empty list gives an empty queue; a null list throws NullPointerException here.
        int size = urls.size();
        for (int i = 0; i < size; i++) {

            url = urls.get(i);
            fileName = getFileName(url);
            // getRootDir is evaluated again for each URL, so each iteration may create the
            // directory.
            filePath = new File(getRootDir(), fileName).getAbsolutePath();

            // Unlike download, no forced re-download or per-task listener; the listener, retries
            // and Wi-Fi rule come from the queue set.
            final BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(filePath).setTag(url).setTag(TAG_URL, url)
                    .setTag(TAG_FILE_NAME, fileName);

            tasks.add(task);

        }

        // 禁用进度监听回调
        queueSet.disableCallbackProgressTimes();

        // 自动重试下载，重试3次
        queueSet.setAutoRetryTimes(RETRY_TIMES).setWifiRequired(false);

        // Serial mode runs tasks one after another in list order; otherwise they run in parallel.
        if (isSerialQueues) {
            queueSet.downloadSequentially(tasks);
        } else {
            queueSet.downloadTogether(tasks);
        }
    }

    /**
     * 多文件下载，并发或串行操作
     *
     * @param tasks
     *            下载任务集合
     * @param listener
     *            下载状态回调(推荐FileDownLoadFileAllListener)
     */
    public static void downloadList(List<BaseDownloadTask> tasks, DownloadBaseListener listener) {
        downloadList(tasks, listener, false);
    }

    /**
     * 多文件下载，并发或串行操作
     *
     * @param tasks
     *            下载任务集合
     * @param listener
     *            下载状态回调(推荐FileDownLoadFileAllListener)
     * @param isSerialQueues
     *            是否以串行队列的方式, 自动建议为false
     */
    public static void downloadList(List<BaseDownloadTask> tasks, DownloadBaseListener listener, boolean isSerialQueues) {
        // Tasks are used as given: no retry, Wi-Fi or progress settings are applied here, unlike
        // downloads.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        if (isSerialQueues) {
            queueSet.downloadSequentially(tasks);
        } else {
            queueSet.downloadTogether(tasks);
        }
    }

    /**
     * 启动开始任务
     *
     * @param listener
     *            下载状态回调
     * @param isSerial
     *            是否排序队列的方式，自动建议为false
     */
    public static void start(DownloadBaseListener listener, boolean isSerial) {
        // Acts on the tasks the library has registered under this listener.
        FileDownloader.getImpl().start(listener, isSerial);
    }

    /**
     * 暂停下载任务集合
     *
     * @param listener
     *            下载状态回调
     */
    public static void pause(DownloadBaseListener listener) {
        FileDownloader.getImpl().pause(listener);
    }

    /**
     * 暂停下载任务
     *
     * @param downloaderId
     *            下载任务ID
     */
    public static void pause(int downloaderId) {
        FileDownloader.getImpl().pause(downloaderId);
    }

    /**
     * 暂停全部下载任务
     */
    public static void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public static void initConfig(Context context) {

        // The library calls customMake when it needs an HTTP client for its connections.
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new OkHttpConnection.Creator(new OkHttpConnection.ClientMaker() {
            @Override
            public OkHttpClient customMake() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // you can set the connection timeout.
                builder.connectTimeout(15_000, TimeUnit.MILLISECONDS);
                // Connects directly, ignoring any system proxy.
                builder.proxy(Proxy.NO_PROXY);
                try {
                    // If building the socket factory throws IOException it is logged; in that
                    // case, or when the factory is null, the client keeps OkHttp's default TLS
                    // setup.
                    SSLSocketFactory sslSocketFactory = OkHttpManager.getInstance().getTrustCerSocketFactory();
                    if (null != sslSocketFactory) {
                        builder.sslSocketFactory(sslSocketFactory);
                    }
                } catch (IOException e) {
                    LogMan.writeToSdCard(TAG, "初始化Liulishuo的sslSocketFactory失败：" + e.getMessage());
                }
                return builder.build();
            }
        })));

        // Default save path for tasks created without an explicit path; set after init because
        // getRootDir may need the library's app context.
        FileDownloadUtils.setDefaultSaveRootPath(getRootDir().getAbsolutePath());

        FileDownloader.getImpl().bindService();

    }

    /**
     * 从指定的url获取下载文件名称
     */
    public static String getFileName(String url) {
        String str = url.substring(url.lastIndexOf("/"));
        return str;
    }

    /**
     * 下载文件大小，返回b,kb,M,G
     */
    public static String getDirSize() {
        // Human-readable size text, as produced by FileUtil.
        return FileUtil.getAutoFileOrFilesSize(getRootDir().getAbsolutePath());
    }

    /**
     * 下载文件大小
     */
    public static long getDirLongSize() {
        return FileUtil.getAutoFileOrFilesLongSize(getRootDir());
    }

    /**
     * 清空缓存
     */
    public static int cleanDir() {
        // Counts each top-level entry for which FileUtil.deleteFile returns true; if listFiles
        // returns null, the NullPointerException is caught and 0 is returned.
        int number = 0;
        try {
            File[] childFiles = getRootDir().listFiles();
            for (File childFile : childFiles) {
                boolean del = FileUtil.deleteFile(childFile);
                if (del) {
                    number += 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    public static void clearAllTask() {
        // The flag is set before the library's stored task data is cleared.
        isExternalInstallation = true;
        FileDownloader.getImpl().clearAllTaskData();
    }

}
