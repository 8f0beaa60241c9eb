/*
 * Wraps three callbacks into an Android AsyncTask and starts it at once. PrepareCall runs on the
 * UI thread before the work. BackgroundCall runs on a worker thread and can report progress
 * through an IProgressListener. PostCall receives its result back on the UI thread. An optional
 * ProgressDialog is updated with progress values and dismissed before PostCall is called.
 */
package com.obvifen.zvk.util.thread.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class AsyncTaskEmulate {
    /**
     * 模拟AsyncTask：依次执行准备、后台与结果处理回调，结束时关闭进度框
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(
            final PrepareCall<Void> prepareCall,
            final BackgroundCall<Result> backgroundCall,
            final PostCall<Result> postCall,
            final ProgressDialog progressDialog) {
        AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
            @Override
            protected Result doInBackground(Params... params) {
                // If BackgroundCall throws, the exception is only printed and null is returned, so
                // PostCall must accept a null result.
                Result data = null;
                try {
                    data = backgroundCall.call(new IProgressListener() {
                        @Override
                        public void onProgressChanged(int pProgress) {
                            onProgressUpdate(pProgress);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // The dialog may be null; when present it is dismissed before PostCall, so the
                // handler runs with the dialog already gone.
                if (progressDialog != null)
                    progressDialog.dismiss();
                postCall.handle(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                prepareCall.call();
            }

            public void onProgressUpdate(Integer... values) {
                if (progressDialog != null) {
                    progressDialog.setProgress(values[0]);
                }
            }
        };
        task.execute((Params[]) null);
        return task;
    }

    public interface PrepareCall<V> {
        V call();
    }

    /**
     * 主要逻辑块
     *
     * @param <V>
     */
    public interface BackgroundCall<V> {
        V call(IProgressListener mProgressListener);
    }

    public interface PostCall<V> {
        void handle(V result);
    }

}
