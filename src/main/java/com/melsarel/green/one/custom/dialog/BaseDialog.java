/*
 * Base for dialogs built from an inflated layout. The full constructor gives the window a
 * transparent background, inflates the subclass's layout into contentView and applies the cancel
 * settings. It then calls setView, setValue and setListener in that order, so subclasses look up
 * views before filling them or wiring listeners.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected View contentView;
    private boolean cancelable;

    public BaseDialog(Context context) {
        this(context, 0, null, true);
        cancelable = false;
    }

    public BaseDialog(Context context, Bundle bundle) {
        this(context, 0, bundle, false);
    }

    public BaseDialog(Context context, boolean cancelable) {
        this(context, 0, null, cancelable);
    }

    public BaseDialog(Context context, int theme, Bundle bundle, boolean cancelable) {
        super(context, theme);

        mContext = context;
        this.cancelable = cancelable;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // loadLayout and the three hooks run inside this constructor, before any subclass field
        // initializer or constructor body has run.
        contentView = View.inflate(mContext, loadLayout(), null);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelable); // 设置点击Dialog外部任意区域关闭Dialog
        setCancelable(true);
        setView();
        setValue(bundle);
        setListener();
    }

    protected abstract int loadLayout();

    protected abstract void setView();

    protected abstract void setValue(Bundle bundle);

    protected abstract void setListener();

}
