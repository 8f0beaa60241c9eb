/*
 * Frame layout base whose constructor runs setContentView, setView, setValue and setListener in
 * that order, storing the first one's result in mContentView. These hooks run inside the base
 * constructor, so a subclass's field initializers have not yet run when the hooks are called.
 */
package com.melsarel.green.one.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melsarel.green.one.lib.view.CustomToast;

public abstract class BasePanelView extends FrameLayout{
	
	protected CustomToast mCustomToast;
	protected View mContentView;
	protected Context mContext;
	
	public BasePanelView(Context context) {
		super(context);
		mContext = context;
		mCustomToast = new CustomToast();
		mContentView = setContentView();
		setView();
		setValue();
		setListener();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * 设置布局
	 */
	protected abstract View setContentView();
	
	/**
	 * 设置View
	 */
	protected abstract void setView();
	
	/**
	 * 初始化数据
	 */
	protected abstract void setValue();
	
	/**
	 * 监听事件
	 */
	protected abstract void setListener();

	
}
