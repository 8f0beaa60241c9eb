/*
 * Delivers a pool task's result to its listener on the main thread. The worker first stores the
 * result in GwTaskPool's shared table under the item's string key. This handler then reads that
 * entry, picks the listener's update form by its type, and deletes the entry.
 */
package com.lanveno.weike;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveno.weike.task.GwTaskItem;
import com.lanveno.weike.task.GwTaskPool;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.List;

/**
 * GwTaskPool 的主线程 Handler：把任务结果交给任务项的监听器，交出后从结果表中删除
 */
public class GwTaskPoolHandler extends Handler {

	public GwTaskPoolHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		GwTaskItem item = (GwTaskItem) msg.obj;
		// The key must match the one GwTaskPoolRunnable used; a missing entry reads as null.
		Object result = GwTaskPool.getTasks().get(item.toString());
		if (item.getListener() instanceof GwTaskListListener) {
			((GwTaskListListener) item.getListener()).update((List<?>) result);
		} else if (item.getListener() instanceof GwTaskObjectListener) {
			((GwTaskObjectListener) item.getListener()).update(result);
		} else {
			item.getListener().update();
		}
		// Removed after the callback so the table keeps no delivered results; a second message for
		// the same item would read null.
		GwTaskPool.getTasks().remove(item.toString());
	}
}
