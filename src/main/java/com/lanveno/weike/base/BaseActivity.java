/*
 * Sets the setup order for subclasses: after super.onCreate it calls loadLayout, setView, setValue
 * and setListener in turn, so views exist before values and listeners are applied.
 */
package com.lanveno.weike.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 录课页面的基类：onCreate 依次调用 loadLayout（设置布局）、setView（找控件）、setValue（填数据）、setListener（设监听）
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadLayout();
		setView();
		setValue();
		setListener();
	}

	protected abstract void loadLayout();

	protected abstract void setView();

	protected abstract void setValue();

	protected abstract void setListener();
}
