/*
 * Runs GwTaskItem listeners on a shared executor and delivers their results through a Handler. The
 * runnable in execute calls getList, getObject or get in the background and stores the value in
 * the synchronized result map under item.toString(). It then posts the item to the static Handler,
 * which reads that value, calls the matching update and removes the entry. The pool is a lazily
 * created singleton whose constructor fills the static map and executor.
 */
package com.obvifen.micro.record.task;

import android.os.Handler;
import android.os.Message;

import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwThreadFactory;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class GwTaskPool
{

	private static GwTaskPool mGwTaskPool = null;

	public static Executor mExecutorService = null;

	/**
	 * Keyed by item.toString(), so two items with equal strings share one slot, and a later put
	 * can replace a result before it is delivered.
	 */
	private static Map<String, Object> result;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first loads
	 * this class, and handleMessage runs there.
	 */
	private static Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			GwTaskItem item = (GwTaskItem) msg.obj;

			if (item.getListener() instanceof GwTaskListListener)
			{
				((GwTaskListListener) item.getListener()).update((List<?>) result.get(item.toString()));
			}
			else if (item.getListener() instanceof GwTaskObjectListener)
			{
				((GwTaskObjectListener) item.getListener()).update(result.get(item.toString()));
			}
			else
			{
				item.getListener().update();
			}

			// Removing the entry after delivery stops the map from growing with each finished
			// task.
			result.remove(item.toString());
		}
	};


	protected GwTaskPool()
	{
		result = Collections.synchronizedMap(new HashMap<String, Object>());
		// The map and executor are static but only set here, so they exist only after getInstance
		// has built the pool.
		mExecutorService = GwThreadFactory.getExecutorService();
	}


	public static GwTaskPool getInstance()
	{
		if (mGwTaskPool == null)
		{
			mGwTaskPool = new GwTaskPool();
		}
		return mGwTaskPool;
	}


	public void execute(final GwTaskItem item)
	{
		mExecutorService.execute(new Runnable()
		{

			public void run()
			{
				try
				{
					// An item with no listener is skipped: nothing is stored and no message is
					// posted.
					if (item.getListener() != null)
					{
						if (item.getListener() instanceof GwTaskListListener)
						{
							result.put(item.toString(), ((GwTaskListListener) item.getListener()).getList());
						}
						else if (item.getListener() instanceof GwTaskObjectListener)
						{
							result.put(item.toString(), ((GwTaskObjectListener) item.getListener()).getObject());
						}
						else
						{
							item.getListener().get();
							result.put(item.toString(), null);
						}
						Message msg = handler.obtainMessage();
						msg.obj = item;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					// On an exception a null result is still stored and posted, so update is
					// called with null (or plain update) rather than never.
					e.printStackTrace();
					result.put(item.toString(), null);
					Message msg = handler.obtainMessage();
					msg.obj = item;
					handler.sendMessage(msg);
				}
			}
		});
	}

}
