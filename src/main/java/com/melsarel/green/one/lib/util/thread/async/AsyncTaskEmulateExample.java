package com.melsarel.green.one.lib.util.thread.async;

public class AsyncTaskEmulateExample
{

	public static void main(String[] args)
	{
		// The last argument is null, so no progress dialog is shown or dismissed.
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>()
				{
					@Override
					public Void call()
					{
						//主要异步执行之前的初始化
						return null;
					}

				},
				new AsyncTaskEmulate.BackgroundCall<String>()
				{
					public String call(IProgressListener listener)
					{
						// Counts down from 1000, so i / 10 reports 100 down to 0; for example, i =
						// 550 reports 55.
						for (int i = 1000; i > 0; i--)
						{
							//listener时UI进度条更新接口，可以安全更新进度条
							listener.onProgressChanged(i / 10);
							// do your long time job, do not update UI components directly
						}
						return "";
					}

					@Override
					public String call(AsyncTaskEmulate.IProgressListener listener)
					{
						for (int i = 1000; i > 0; i--)
						{
							//listener时UI进度条更新接口，可以安全更新进度条
							listener.onProgressChanged(i / 10);
							// do your long time job, do not update UI components directly
						}
						return "";
					}
				},
				new AsyncTaskEmulate.PostCall<String>()
				{
					@Override
					public void handle(String result)
					{
						//此方法在UI线程执行，方便更新界面。进度已经完成
						//update your UI here
					}
				},
				null
		);
	}
}
