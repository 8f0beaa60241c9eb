/*
 * Main-thread handler for one GwTaskQueue. It looks up the result that the queue's worker stored
 * for a task item under item.toString() and passes it to the listener: as a List for list
 * listeners, as an Object for object listeners, or with no argument otherwise.
 */
package com.lanveno.weike;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskQueue;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.List;

/**
 * GwTaskQueue 的主线程 Handler：把队列线程算出的结果交给任务项的监听器
 */
public class GwTaskQueueHandler extends Handler {

	private final GwTaskQueue queue;

	public GwTaskQueueHandler(GwTaskQueue queue) {
		super(Looper.getMainLooper());
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg) {
		GwTaskItem item = (GwTaskItem) msg.obj;
		// Results come from the table of this handler's own queue; the entry is not removed here.
		Object result = GwTaskQueue.getResults(queue).get(item.toString());
		if (item.getListener() instanceof GwTaskListListener) {
			((GwTaskListListener) item.getListener()).update((List<?>) result);
		} else if (item.getListener() instanceof GwTaskObjectListener) {
			((GwTaskObjectListener) item.getListener()).update(result);
		} else {
			item.getListener().update();
		}
	}
}
