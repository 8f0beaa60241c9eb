/*
 * Gives every screen one fixed creation order: onCreate stores the saved state, calls the platform
 * onCreate, and then runs loadLayout, setView, setValue and setListener in that order. Views are
 * looked up before any values or listeners touch them. The stop, destroy and resume callbacks only
 * add debug logging under getLogTag().
 */
package com.obvifen.micro.record.view;

import android.app.Activity;
import android.os.Bundle;

import com.obvifen.micro.record.util.LogUtil;

public abstract class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	protected Bundle iSavedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(getLogTag(), "onCreate");
		iSavedInstanceState = savedInstanceState;
		super.onCreate(iSavedInstanceState);

		loadLayout();
		LogUtil.d(getLogTag(), "onLayoutLoaded");
		setView();
		setValue();
		setListener();
	}

	public abstract void loadLayout();

	public abstract void setView();

	public abstract void setValue();

	protected void onStop() {
		super.onStop();
		LogUtil.d(getLogTag(), "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(getLogTag(), "onDestroy");
	}

	protected void onResume() {
		super.onResume();
		LogUtil.d(getLogTag(), "onResume");
	}

	public abstract void setListener();

	/**
	 * Subclasses that don't override this log under the BaseActivity simple name.
	 */
	public String getLogTag() {
		return TAG;
	}
}
