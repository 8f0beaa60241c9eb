/*
 * Runs one task item on a pool thread. It calls the listener's getList, getObject or get,
 * depending on the listener type. It stores the result in GwTaskPool's shared table under
 * item.toString(), then posts the item to the pool's main-thread handler, which reads and removes
 * that entry.
 */
package com.lanveno.weike;

import android.os.Message;

import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskPool;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

/**
 * 在线程池里执行一个任务项：取得结果存入任务池的结果表，再通知主线程
 */
@SuppressWarnings("unchecked")
public class GwTaskPoolRunnable implements Runnable {

	private final GwTaskPool pool;
	private final GwTaskItem item;

	public GwTaskPoolRunnable(GwTaskPool pool, GwTaskItem item) {
		this.pool = pool;
		this.item = item;
	}

	@Override
	public void run() {
		// If an Exception is thrown, null is still stored under the key, so the handler still gets
		// a message and the listener's update still runs.
		try {
			if (item.getListener() instanceof GwTaskListListener) {
				GwTaskPool.getTasks().put(item.toString(), ((GwTaskListListener) item.getListener()).getList());
			} else if (item.getListener() instanceof GwTaskObjectListener) {
				GwTaskPool.getTasks().put(item.toString(), ((GwTaskObjectListener) item.getListener()).getObject());
			} else {
				item.getListener().get();
				// Plain listeners produce no result, but the key is written anyway so the handler
				// finds an entry to remove.
				GwTaskPool.getTasks().put(item.toString(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			GwTaskPool.getTasks().put(item.toString(), null);
		}
		// The message is sent only after the put, so the handler finds the result already stored.
		Message message = GwTaskPool.getHandler().obtainMessage();
		message.obj = item;
		GwTaskPool.getHandler().sendMessage(message);
	}
}
