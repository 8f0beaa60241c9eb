/*
 * Base for dialogs whose constructor inflates the layout from loadLayout, makes it the content
 * view on a transparent window, then calls setView, setValue(args) and setListener in that order.
 * These hooks run inside the superclass constructor, before a subclass's field initializers and
 * constructor body.
 */
package com.melsarel.answer.questions.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {

	/**
	 * 父容器
	 */
	protected View contentView;

	protected Context mContext;
	
	private boolean cancelable;
	
	public BaseDialog(Context context){
		this(context, 0, null, true);
		cancelable = false;
	}
	
	public BaseDialog(Context context, Bundle args) {
		this(context, 0, args, false);
	}
	
	public BaseDialog(Context context, boolean cancelable) {
		this(context, 0, null, cancelable);
	}
	
	
	public BaseDialog(Context context, int theme, Bundle args, boolean cancelable) {
		super(context, theme);
		this.mContext = context;
		this.cancelable = cancelable;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
		contentView = View.inflate(mContext, loadLayout(), null);
		setContentView(contentView);
		this.setCanceledOnTouchOutside(cancelable);
		// Back-key cancel is always enabled here, whatever cancelable says; subclasses can turn it
		// off after construction.
		setCancelable(true);
		setView();
		setValue(args);
		setListener();
	}
	
	protected abstract int loadLayout();
	
	protected abstract void setView();
	
	protected abstract void setValue(Bundle args);
	
	protected abstract void setListener();
}
