/*
 * Keeps a process-wide static list of activities registered through addActivity and closes them in
 * bulk: exit finishes every listed activity, exitActivity finishes those of one class, and
 * accessClear finishes all except SplashActivity instances. Each bulk close first resets the
 * stored brand code to an empty string. Finishing goes through removeActivity, which leaves the
 * list unchanged, so exit and accessClear empty it afterwards with clear, while exitActivity
 * leaves its entries in place.
 */
package com.melsarel.green.one.common.manager;

import android.app.Activity;

import com.melsarel.green.one.activity.SplashActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.dao.IMDataBaseHelper;
import com.melsarel.green.one.lib.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理
 *
 */
public class ActivitysManager {
	
	/**
	 * Insertion order matters, because getLastActivityName treats the last element as the most
	 * recently added activity.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	
	public static ActivitysManager appManager;
	
	public ActivitysManager() {}

	public static ActivitysManager getInstance() {
		if (appManager == null) {
			appManager = new ActivitysManager();
		}

		return appManager;
	}
	
	public void clear() {
		activities.clear();
	}
	
	public void addActivity(Activity act) {
		// A second registration of the same activity is ignored, so each activity appears at most
		// once.
		if (!activities.contains(act)) {
			activities.add(act);
		}
	}
	
	public String getLastActivityName(){
		String activityName = "";
		if(activities != null && activities.size() > 0){
			Activity lastActivity = activities.get(activities.size()-1);
			// Gives the fully qualified class name, such as
			// com.melsarel.green.one.activity.SplashActivity, and an empty string when nothing is
			// registered.
			activityName = lastActivity.getClass().getName();
		}
		return activityName;
	}
	
	public void removeActivity(Activity act) {
		// This only finishes the activity and never removes it from the list. Skipping one that is
		// already finishing avoids calling finish twice.
		if (act != null && !act.isFinishing()) {
			act.finish();
		}
	}
	
	public int getActivityCount(){
		return activities != null ? activities.size() : 0;
	}
	
	public void exit(){
		LocalDataUtil.setBrandCode("", BaseApplication.getInstance().getApplicationContext());
		int count = activities.size();
		for (int i = 0; i < count; i++) {
			removeActivity(activities.get(i));
		}
		clear();
	}
	
	public void exitActivity(Class clazz){
		System.out.println("exitActivity1--------" + clazz.getName());
		LocalDataUtil.setBrandCode("", BaseApplication.getInstance().getApplicationContext());
		int count = activities.size();
		for (int i = 0; i < count; i++) {
			String activityClz = activities.get(i).getClass().getName();
			System.out.println("exitActivity--------" + activityClz+"-----------"+activityClz.equals(clazz.getName()));
			if(activityClz.equals(clazz.getName())){
				removeActivity(activities.get(i));
			}
		}
	}
	
	public void accessClear(){
		LocalDataUtil.setBrandCode("", BaseApplication.getInstance().getApplicationContext());
		for(int i = 0; i < activities.size(); i++){
			Activity act = activities.get(i);
			if(!(act instanceof SplashActivity)){
				if (act != null) { 
					removeActivity(act);
				}
			}
		}

		clear();
	}
	
	public void release(){
		IMDaoControl.getInstance().release();
		IMDataBaseHelper.getHelper().release();
	}

}
