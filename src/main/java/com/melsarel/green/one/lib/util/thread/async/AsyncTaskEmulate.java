/*
 * Wraps Android's AsyncTask so callers supply three callbacks instead of subclassing. prepare runs
 * in onPreExecute, background runs in doInBackground, and post receives the result in
 * onPostExecute after the optional ProgressDialog is dismissed. Progress reported through the
 * listener handed to background is forwarded to onProgressUpdate, which sets the dialog's
 * progress. The task is executed before it is returned.
 */
package com.melsarel.green.one.lib.util.thread.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * AsyncTask 
 *
 */

public class AsyncTaskEmulate
{

	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(final PrepareCall<Void> prepare, final BackgroundCall<Result> background, final PostCall<Result> post, final ProgressDialog progressDialog)
	{
		// use asyncTask
		@SuppressWarnings("unchecked")
		AsyncTask<Params, Progress, Result> asyncTask = new AsyncTask<Params, Progress, Result>()
		{
			@Override
			protected Result doInBackground(Params... params)
			{

				Result result = null;
				// An exception from background is printed and swallowed, so the result stays null
				// and post still runs.
				try
				{
					result = background.call(new IProgressListener()
					{

						@Override
						public void onProgressChanged(int progress)
						{
							onProgressUpdate(progress);
						}

					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);
				//处理结果
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// post runs after the dialog is dismissed, even when the result is null.
				post.handle(result);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				prepare.call();
			}

			public void onProgressUpdate(final Integer... values)
			{
				// 刷新进度条 values是进度百分比
				if (progressDialog != null)
				{
					// Only the first value is used, for example 40 sets the dialog to 40.
					progressDialog.setProgress(values[0]);
				}
			}

		};
		//执行
		asyncTask.execute((Params[]) null);
		return asyncTask;
	}

	/**
	 * 后端程序依赖接口
	 * 
	 */
	public interface BackgroundCall<V>
	{
		/**
		 * 执行后台工作
		 * 
		 * @param progressListener 更新前端进度条的接口对象
		 * @return 返回结果
		 */
		public V call(IProgressListener progressListener);
	}

	/**
	 * 前端界面依赖接口
	 * 
	 */
	public interface PrepareCall<V>
	{
		/**
		 * 执行后台工作之前的准备
		 */
		public V call();
	}

	/**
	 * 后台任务结束后前端界面动作
	 * 
	 */
	public interface PostCall<V>
	{
		/**
		 * 执行界面动作
		 * 
		 * @param result
		 *        结果
		 */
		public void handle(V result);
	}

	/**
	 * 更新进度条接口
	 * 
	 */
	public interface IProgressListener
	{
		public void onProgressChanged(int progress);

	} 
}
