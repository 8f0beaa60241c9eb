/*
 * Runs work off the UI thread with AsyncTask, split into three callbacks. startAsyncTask builds a
 * task that calls the prepare callback first, then the background callback with a progress
 * listener, then the post callback with the result, and starts it at once. An optional progress
 * dialog receives progress values and is dismissed before the post callback runs.
 */
package com.obvifen.micro.record.util.thread.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class AsyncTaskEmulate {

    /**
     * Background work; it may report progress through the listener it is given.
     */
    public static interface BackgroundCall<V> {
        public V call(IProgressListener pProgressListener);
    }

    /**
     * Its return value is ignored by startAsyncTask.
     */
    public static interface PrepareCall<V> {
        public V call();
    }

    public static interface PostCall<V> {
        public void handle(V pParam);
    }

    /**
     * 开始一个 异步任务
     *
     * @param pPrepareCall
     *            准备工作
     * @param pBackgroundCall
     *            后台工作
     * @param pPostCall
     *            结束工作
     * @param pProgressDialog
     *            进度对话框，如果不需要指定为null
     * @return AsyncTask对象
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(
            final PrepareCall<Void> pPrepareCall,
            final BackgroundCall<Result> pBackgroundCall,
            final PostCall<Result> pPostCall, final ProgressDialog pProgressDialog) {
        @SuppressWarnings("unchecked")
        final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

            @Override
            protected Result doInBackground(Params... params) {
                try {
                    // Any exception from the background call is printed and turned into a null
                    // result, so pPostCall must accept null.
                    return pBackgroundCall.call(new IProgressListener() {

                        @Override
                        public void onProgressChanged(int pProgress) {
                            // The listener calls onProgressUpdate directly instead of through
                            // publishProgress, so the dialog update runs on whichever thread
                            // invokes the listener.
                            onProgressUpdate(new Integer[]{pProgress});
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // The dialog is dismissed before pPostCall sees the result; a null dialog is
                // skipped.
                if (pProgressDialog != null)
                    pProgressDialog.dismiss();
                pPostCall.handle(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs before doInBackground starts; pPrepareCall is dereferenced here, so it must
                // be non-null.
                pPrepareCall.call();
            }

            public void onProgressUpdate(Integer... values) {
                if (pProgressDialog != null)
                    pProgressDialog.setProgress(values[0]);
            }

        };
        // Starts the task immediately with no parameters and returns it so the caller can track or
        // cancel it.
        task.execute((Params[]) null);
        return task;
    }
}
