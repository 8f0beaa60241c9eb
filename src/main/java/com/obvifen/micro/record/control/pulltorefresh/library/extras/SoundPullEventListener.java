/*
 * Implements the pull-event callback of PullToRefreshBase with empty bodies, so constructing it,
 * adding or clearing sound events and receiving pull events keep no state and change nothing.
 */
package com.obvifen.micro.record.control.pulltorefresh.library.extras;

import android.content.Context;
import android.view.View;

import com.obvifen.micro.record.control.pulltorefresh.library.PullToRefreshBase;

/**
 * OnPullEventListener intended for sound feedback on pull events.
 */
public class SoundPullEventListener<V extends View> implements
		PullToRefreshBase.OnPullEventListener<V> {

	public SoundPullEventListener(Context context) {
	}

	public void addSoundEvent(PullToRefreshBase.State state, int resId) {
	}

	public void clearSounds() {
	}

	/**
	 * Declared final, so subclasses cannot change how pull events are handled.
	 */
	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {

	}

}
