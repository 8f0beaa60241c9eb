/*
 * Runs one GwTaskItem's listener as an AsyncTask: the listener's fetch method runs on a background
 * thread, and its update method later receives the result on the main thread. Which pair is called
 * depends on the listener kind: a list listener, an object listener or a plain listener. The
 * listener and the result are kept in fields between the two phases.
 */
package com.lanveno.weike.task;

import android.os.AsyncTask;

import com.obvifen.micro.record.task.listener.GwTaskListListener;
import com.obvifen.micro.record.task.listener.GwTaskListener;
import com.obvifen.micro.record.task.listener.GwTaskObjectListener;

import java.util.List;

/**
 * Task构造器
 */
public class GwTask extends AsyncTask<GwTaskItem, Integer, GwTaskItem>{

	private GwTaskListener listener;
	private Object result;
	
	public GwTask() { }
	
	public static GwTask newInstance() {
		return new GwTask();
	}
	
	@Override
	protected GwTaskItem doInBackground(GwTaskItem... params) {
		
		// Only the first item is used; calling execute with no items makes this index fail.
		GwTaskItem task = params[0];
		listener = task.getListener();
		if(listener != null) {
			if(listener instanceof GwTaskListListener) {
				result = ((GwTaskListListener)listener).getList();
			} else if(listener instanceof GwTaskObjectListener){
				result = ((GwTaskObjectListener)listener).getObject();
			} else {
				listener.get();
			}
		}
		return task;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(GwTaskItem result) {
		if(listener != null) {
			if(listener instanceof GwTaskListListener) {
				((GwTaskListListener)listener).update((List<?>)this.result);
			} else if(listener instanceof GwTaskObjectListener){
				((GwTaskObjectListener)listener).update(this.result);
			} else {
				listener.update();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if(listener != null) {
			listener.onProgressUpdate(progress);
		}
	}
}
