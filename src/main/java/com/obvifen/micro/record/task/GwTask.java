/*
 * Runs one GwTaskItem's listener on an AsyncTask. doInBackground picks the call by listener type
 * (getList, getObject or plain get) and keeps any returned value in a field. onPostExecute then
 * hands that value to the matching update on the UI thread. An AsyncTask runs only once, so
 * newInstance gives a fresh task for each item.
 */
package com.obvifen.micro.record.task;

import android.os.AsyncTask;

import com.lanveno.weike.task.GwTaskItem;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.List;

public class GwTask extends AsyncTask<GwTaskItem, Integer, GwTaskItem>
{

	private GwTaskListener listener;

	/**
	 * Written on the background thread and read in onPostExecute; it stays null for a plain
	 * listener.
	 */
	private Object result;


	/**
	 * 获得 {@link GwTask} 实例
	 *
	 * @return GwTask
	 */
	public static GwTask newInstance()
	{
		GwTask mGwTask = new GwTask();
		return mGwTask;
	}


	protected GwTaskItem doInBackground(GwTaskItem... mTaskItems)
	{
		// Only the first item is used, and any further items passed to execute are ignored.
		GwTaskItem item = mTaskItems[0];
		this.listener = item.getListener();
		if (listener != null)
		{
			if (listener instanceof GwTaskListListener)
			{
				result = ((GwTaskListListener) listener).getList();
			}
			else if (listener instanceof GwTaskObjectListener)
			{
				result = ((GwTaskObjectListener) listener).getObject();
			}
			else
			{
				listener.get();
			}
		}
		return item;
	}


	protected void onCancelled()
	{
		super.onCancelled();
	}


	protected void onPostExecute(GwTaskItem item)
	{
		if (listener != null)
		{
			if (listener instanceof GwTaskListListener)
			{
				((GwTaskListListener) listener).update((List<?>) result);
			}
			else if (listener instanceof GwTaskObjectListener)
			{
				((GwTaskObjectListener) listener).update(result);
			}
			else
			{
				listener.update();
			}
		}
	}


	protected void onPreExecute()
	{
		super.onPreExecute();
	}


	/**
	 * Forwarded only when a listener was set; nothing in this class calls publishProgress.
	 */
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		if (listener != null)
		{
			listener.onProgressUpdate(values);
		}
	}

}
