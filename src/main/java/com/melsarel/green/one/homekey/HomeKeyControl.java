/*
 * Creates and starts a HomeWatcher whose short-press callback stores true through
 * ContactSharePreferenceUtils.setFromDesk. Long presses do nothing. The started watcher is
 * returned to the caller.
 */
package com.melsarel.green.one.homekey;

import android.content.Context;

import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

/**********************************************
 * 
 * @类名 HomeKeyControl.java
 * @功能接口   获取HOME键事件    
 *************************************************/
public class HomeKeyControl {
	
	public HomeWatcher disableLongHomeKeyListener(final Context context) {
		HomeWatcher mHomeWatcher = new HomeWatcher(context);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				ContactSharePreferenceUtils.setFromDesk(context, true);
			}

			// Long presses are deliberately left without effect.
			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.stopWatch();
		mHomeWatcher.startWatch();
		
		return mHomeWatcher;
	}

	private void disableLongChickHomeKeyTask(final HomeWatcher mHomeWatcher, final Context context) {
		Thread thread = new Thread() {
			@Override
			public void run() {
			}
		};
		thread.start();
	}
}
