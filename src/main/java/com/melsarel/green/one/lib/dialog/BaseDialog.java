/*
 * Base for dialogs that build their content from a layout supplied by a subclass. The main
 * constructor makes the window background transparent, inflates loadLayout(), sets it as the
 * content, and then calls setView, setValue and setListener in that order. These hooks run before
 * the subclass's own field initializers, so they must not depend on them.
 */
package com.melsarel.green.one.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {
	protected Context mContext;
	protected View contentView;
	private boolean cancelable;
	
	/**
	 * Passes cancelable true, so touches outside close the dialog. The field is only reset to
	 * false after that.
	 */
	public BaseDialog(Context context) {
		this(context, 0, null, true);
		cancelable = false;
	}
	
	
	public BaseDialog(Context context, Bundle mBundle) {
		this(context, 0, mBundle, false);
	}
	
	public BaseDialog(Context context, boolean cancelable) {
		this(context, 0, null, cancelable);
	}
	
	public BaseDialog(Context context, int theme, Bundle mBundle, boolean cancelable) {
		super(context, theme);
		mContext=context;
		this.cancelable = cancelable;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		contentView = View.inflate(mContext, loadLayout(), null);
		setContentView(contentView);
		setCanceledOnTouchOutside(cancelable);
		setCancelable(true);
		setView();
		setValue(mBundle);
		setListener();
	}
	
	
	protected abstract int loadLayout();
	protected abstract void setView();
	protected abstract void setValue(Bundle mBundle);
	protected abstract void setListener();
}
