/*
 * Runs GwTaskItems one at a time, in the order they were added, on one thread taken from the
 * shared GwThreadFactory executor. Callers add items with execute. The worker loop waits while the
 * list is empty, calls the listener's fetch method, stores the outcome in results under the item's
 * toString key and sends the item to GwTaskQueueHandler. Setting cancelled stops the loop after
 * the current item.
 */
package com.lanveno.weike.task;

import android.os.Handler;
import android.os.Message;

import com.lanveno.weike.GwTaskQueueHandler;
import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 异步队列
 */
public class GwTaskQueue extends Thread{
	
	private LinkedList taskItems = null;
	private boolean cancelled = false;
	private Map results;
	private Handler handler = new GwTaskQueueHandler(this);
	
	public GwTaskQueue() {
		cancelled = false;
		taskItems = new LinkedList();
		results = Collections.synchronizedMap(new HashMap());
		// The queue submits itself to the pool, so its run loop occupies one pool thread from
		// construction on.
		GwThreadFactory.getExecutorService().execute(this);
	}
	
	private synchronized void addItem(GwTaskItem item) {
		taskItems.add(item);
		// Wakes the run loop if it is waiting on this object because the list was empty.
		notify();
	}
	
	public static GwTaskQueue newInstance() {
		return new GwTaskQueue();
	}
	
	/**
	 * 取消线程
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		try {
			cancelled = true;
			if(mayInterruptIfRunning) {
				interrupted();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将任务项加入队列中
	 */
	public void execute(GwTaskItem item) {
		addItem(item);
	}
	
	/**
	 * 执行新任务，可即时取消运行
	 */
	public synchronized void execute(GwTaskItem item, boolean cancelRunning) {
		if(cancelRunning) {
			// Drops the items still waiting; the queue itself goes on and runs this one.
			taskItems.clear();
		}
		addItem(item);
	}
	
	public static Map getResults(GwTaskQueue queue) {
		return queue.results;
	}
	
	public LinkedList getTaskItemList() {
		return taskItems;
	}
	
	public synchronized int getTaskItemListSize() {
		return taskItems.size();
	}
	
	@Override
	public void run() {
		loop:
		while(!cancelled) {
			GwTaskItem item = null;
			try {
				do {
					if(taskItems.size() <= 0) {
						// 队列为空，等待新任务
						try {
							synchronized(this) {
								// Rechecked under the lock so that an item added between the first
								// check and wait is not missed, since addItem notifies under the
								// same lock.
								if(taskItems.size() <= 0) {
									wait();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							if(cancelled)  {
								synchronized(this) {
									taskItems.clear();
								}
								return;
							}
						}
						// Restarts the outer loop so the cancelled flag is checked again before
						// the list.
						continue loop;
					}
					synchronized(this) {
						item = (GwTaskItem)taskItems.poll();
					}
					// An item with no listener is dropped with no result and no message.
					if(item != null && item.getListener() != null) {
						if(item.getListener() instanceof GwTaskListListener) {
							// GwTaskItem does not override toString, so the key is the item's
							// default identity string.
							results.put(item.toString(), ((GwTaskListListener)item.getListener()).getList());
						} else if(item.getListener() instanceof GwTaskObjectListener) {
							results.put(item.toString(), ((GwTaskObjectListener)item.getListener()).getObject());
						} else {
							item.getListener().get();
							results.put(item.toString(), null);
						}
						Message message = handler.obtainMessage();
						message.obj = item;
						handler.sendMessage(message);
					}
				} while(!cancelled);
				synchronized(this) {
					taskItems.clear();
				}
			} catch (Exception e) {
				// A listener exception is printed, its listener is updated without a result, and the
				// loop goes on with the next item.
				e.printStackTrace();
				if(item != null && item.getListener() != null) {
					results.put(item.toString(), null);
					Message message = handler.obtainMessage();
					message.obj = item;
					handler.sendMessage(message);
				}
				continue;
			}
			break;
		}
	}
}
