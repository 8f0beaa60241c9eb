/*
 * Wraps an Android AsyncTask around three callbacks: a prepare call run in onPreExecute, a
 * background call run in doInBackground, and a post call that is handed the result in
 * onPostExecute. startAsyncTask builds the task, starts it at once with no parameters and returns
 * it. An optional ProgressDialog is dismissed before the post call runs. Progress that the
 * background call reports through its IProgressListener goes to the Integer overload of
 * onProgressUpdate, which sets the dialog's progress.
 */
package com.lanveno.weike.util.thread.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Asynctask模拟
 */
public class AsyncTaskEmulate {
	/**
	 * 准备调用接口
	 */
	public static interface PrepareCall<V> { // 这个是AsyncTask的onPreExecute方法的简化
		V call();
	}

	/**
	 * 后台执行调用接口
	 */
	public static interface BackgroundCall<V> {
		V call(IProgressListener progressListener); // 通过IProgressListener的onProgressChanged方法回传进度
	}

	/**
	 * 后续处理接口
	 */
	public static interface PostCall<V> {
		void handle(V v);
	}

	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(
			final PrepareCall<Void> prepareCall,
			final BackgroundCall<Result> backgroundCall,
			final PostCall<Result> postCall, final ProgressDialog dialog) {
		AsyncTask<Params, Progress, Result> asyncTask = new AsyncTask<Params, Progress, Result>() {

			@Override
			protected Result doInBackground(Params... params) {
				// Stays null if the background call throws; the exception is only printed, and
				// null still reaches onPostExecute, so the post call must accept a null result.
				Result result = null;
				try {
					result = backgroundCall
							.call(new IProgressListener() {

								@Override
								public void onProgressChanged(int progress) {
									Integer[] values = { progress };
									onProgressUpdate(values);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				if (dialog != null) // 有对话框时使其消失
					dialog.dismiss();
				// Runs after the dialog has been dismissed.
				postCall.handle(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The returned value is discarded, and prepareCall has no null check, so it is a
				// required argument.
				prepareCall.call();
			}

			// 以Integer为参数的重载，由进度回调调用，用于更新对话框进度
			public void onProgressUpdate(Integer... progress) {
				if (dialog != null) {
					dialog.setProgress(progress[0]);
				}
			}
		};
		// The null cast means doInBackground receives a null params array, which the background
		// call never reads.
		asyncTask.execute((Params[]) null); // 不传参数
		return asyncTask;
	}

}
