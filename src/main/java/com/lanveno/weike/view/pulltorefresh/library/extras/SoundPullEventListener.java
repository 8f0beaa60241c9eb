/*
 * Listens for pull events from a PullToRefreshBase view. Every method body here is empty, so pull
 * events and sound registrations have no effect. onPullEvent is final, so subclasses cannot
 * override it.
 */
package com.lanveno.weike.view.pulltorefresh.library.extras;

import android.content.Context;
import android.view.View;

import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	public SoundPullEventListener(Context context) {
		
	}
	
	public void addSoundEvent(PullToRefreshBase.State event, int resId) {

	}
	
	public void clearSounds() {

	}

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

	}

}
