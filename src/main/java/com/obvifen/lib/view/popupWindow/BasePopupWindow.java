/*
 * Defines an abstract popup window that builds its content through subclass hooks and can dim the
 * hosting activity while it is shown. Each constructor stores the activity and flags, then init()
 * applies settings and calls loadLayout, setView, setValue and setListener in that order. Every
 * show method places the popup and, when dimming is on, sets the activity window alpha to 0.7. The
 * popup registers itself as its own dismiss listener, so onDismiss puts the alpha back to 1.
 */
package com.obvifen.lib.view.popupWindow;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 基础 PopupWindow
 */

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * When true, the show methods dim the activity window and onDismiss restores it. It defaults
     * to true; only the constructors change it.
     */
    private boolean setAlaph = true ;

    private boolean setAnim = true ;

    protected Activity mActivity;

    public BasePopupWindow(Activity activity, int width, int height) {
        super(width, height);
        mActivity = activity;
        init();
    }

    public BasePopupWindow(Activity activity, int width, int height, boolean setAlaph) {
        super(width, height);
        mActivity = activity;
        this.setAlaph = setAlaph;
        init();
    }

    public BasePopupWindow(Activity activity, int width, int height, boolean setAlaph, boolean setAnim) {
        super(width, height);
        mActivity = activity;
        this.setAlaph = setAlaph;
        this.setAnim = setAnim ;
        init();
    }

    /**
     * Runs inside the constructor, so subclass hooks execute before any subclass field
     * initializers or constructor body. Those fields are still default values inside loadLayout,
     * setView, setValue and setListener. setView receives the view returned by loadLayout.
     */
    private void init() {
        setContentView(loadLayout());
        setFocusable(true);
        if(setAnim) {
            setUpAnim();
        }
        setOnDismissListener(this);
        setBackgroundDrawable(new PaintDrawable(0));
        setView(getContentView());
        setValue();
        setListener();
    }

    private void setUpAnim() {
    }

    protected abstract View loadLayout();
    protected abstract void setView(View view);
    protected abstract void setValue();
    protected abstract void setListener();

    /**
     * Changes the alpha of the whole activity window, not of the popup.
     */
    public void setBackgroundAlpha(float mAlaph) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = mAlaph; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View parent, int x, int y) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
        if( setAlaph ) {
            setBackgroundAlpha(0.7f);
        }
    }

    public void showAtBottomLeft(View parent, int x, int y) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y);
        if( setAlaph ) {
            setBackgroundAlpha(0.7f);
        }
    }

    public void showAtCenter(View parent, int x, int y) {
        showAtLocation(parent, Gravity.CENTER, x, y);
        if( setAlaph ) {
            setBackgroundAlpha(0.7f);
        }
    }

    /**
     * Calls the inherited four-argument showAtLocation, not this overload, so there is no
     * recursion. With NO_GRAVITY, x and y are taken from the top-left of the window.
     */
    public void showAtLocation(View parent, int x, int y) {
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        if( setAlaph ) {
            setBackgroundAlpha(0.7f);
        }
    }

    @Override
    public void onDismiss() {
        if( setAlaph ) {
            setBackgroundAlpha(1f);
        }
    }

}
