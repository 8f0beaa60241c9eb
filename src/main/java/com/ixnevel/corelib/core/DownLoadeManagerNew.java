/*
 * Downloads a list of files one after another on a single new background thread, skipping any file
 * already present with non-zero size. Each file's success or failure, and then the list of
 * successful files, is posted to the main thread through one shared Handler. The callbacks
 * therefore arrive in list order, and downloadCompleted comes last. Each file is written to a
 * ".tmp" sibling and renamed into place, so a partial download never sits at the final path.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.entity.FileDownloadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载一组文件（已下载的跳过），每个文件的结果和全部结束都在主线程回调
 */
public class DownLoadeManagerNew {

    public interface OnDownLoadCallback {
        void downloadFilesFailed(int code, String message, FileDownloadEntity entity);

        void downloadFilesSuccess(FileDownloadEntity entity);

        void downloadCompleted(ArrayList<FileDownloadEntity> entities);
    }

    /**
     * One shared client for every call, so all downloads reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void download(final List<FileDownloadEntity> entities, final OnDownLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only by the worker thread; the main thread reads it in the final post,
                // which is queued after every add.
                final ArrayList<FileDownloadEntity> done = new ArrayList<FileDownloadEntity>();
                for (final FileDownloadEntity e : entities) {
                    // Blocking call: the loop finishes each file before it starts the next.
                    final String error = downloadOne(e);
                    if (error == null) {
                        done.add(e);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error == null) {
                                callback.downloadFilesSuccess(e);
                            } else {
                                // Every failure reports code -1; the reason text comes from
                                // downloadOne.
                                callback.downloadFilesFailed(-1, error, e);
                            }
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadCompleted(done);
                    }
                });
            }
        }).start();
    }

    /** 返回 null 表示成功，否则为失败原因 */
    private static String downloadOne(FileDownloadEntity e) {
        File file = new File(e.filePath);
        // An existing non-empty file counts as done without any network request, so it is never
        // downloaded again.
        if (file.isFile() && file.length() > 0) {
            return null;
        }
        if (e.url == null || e.url.length() == 0) {
            return "no url";
        }
        // try-with-resources closes the response, and so releases the connection, on every return
        // path.
        try (Response response = client.newCall(new Request.Builder().url(e.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "HTTP " + response.code();
            }
            // Creates missing parent folders; if this fails, FileOutputStream throws an
            // IOException that is caught below.
            file.getParentFile().mkdirs();
            File tmp = new File(e.filePath + ".tmp");
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The rename happens after both streams are closed, so the file is complete when it
            // appears; for example, "a.mp3.tmp" becomes "a.mp3".
            return tmp.renameTo(file) ? null : "rename failed";
        } catch (IOException | IllegalArgumentException ex) {
            // String.valueOf turns a null message into the text "null" rather than a null return,
            // which the caller would read as success.
            return String.valueOf(ex.getMessage());
        }
    }
}
