/*
 * Base popup for the chat popups: each constructor makes the window focusable, applies the
 * popWindowAnim style, sets a PaintDrawable background and registers itself as its own dismiss
 * listener. showAtBottom and showAtLeftTop dim the owning activity's window to 0.7 alpha and set
 * changeAlpha. onDismiss restores alpha to 1 only when that flag is set, and showAtTop positions
 * the popup without dimming. Clicks in the content view go through one shared listener to a
 * PopWindowItemClickListener that the caller registers.
 */
package com.melsarel.green.one.custom.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melsarel.green.one.R;

public class CustomPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private static final int DEFAULT_OFFSET = 0;
    /**
     * Owning activity; its window is dimmed and restored, and subclasses reach it through
     * getActivity.
     */
    private Activity activity;
    private PopWindowItemClickListener mPopWindowItemClickListener;
    private Button mDanmaku;
    /**
     * Once a dimming show sets it, it stays true, so every later dismiss resets alpha to 1.
     */
    private boolean changeAlpha = false;

    public CustomPopupWindow(Activity activity, int contentViewId, int width, int height) {
        super(View.inflate(activity, contentViewId, null), width, height);
        this.activity = activity;
        this.setFocusable(true);
        this.setUpAnim();

        this.setOnDismissListener(this);

        setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * This constructor stores the activity like the others, so getActivity() returns it for popups
     * built this way.
     */
    public CustomPopupWindow(Activity activity, int contentViewId, int width, int height, boolean isOpenDanmaku) {
        super(View.inflate(activity, contentViewId, null), width, height);
        this.activity = activity;
        this.setFocusable(true);
        this.setUpAnim();

        this.setOnDismissListener(this);

        setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Looks up the danmaku switch in the content view; layouts without it are left unchanged. The
     * label shows the close string while danmaku is on and the open string while it is off.
     */
    public <T> void checkDanmakuState(Activity activity, boolean isOpenDanmaku) {
        this.mDanmaku = (Button) getContentView().findViewById(R.id.btn_pop_danmaku_switch);
        if (mDanmaku != null) {
            String danmaku = isOpenDanmaku ? activity.getResources().getString(R.string.str_close_danmaku) : activity
                    .getResources().getString(R.string.str_open_danmaku);
            mDanmaku.setText(danmaku);
        }
    }

    public CustomPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
        this.setFocusable(true);
        this.setUpAnim();
        this.setOnDismissListener(this);
        setBackgroundDrawable(new PaintDrawable(0));
    }

    protected Activity getActivity() {
        return activity;
    }

    private void setUpAnim() {
        this.setAnimationStyle(R.style.popWindowAnim);
    }

    /**
     * 给所有子控件设置点击事件<br />
     * 在哪捕获到点击事件，则在其他地方绑定id进行捕获
     */
    private void setOnClickListener() {
        // The content root must be a ViewGroup or this cast throws. Only two levels get the
        // listener: direct leaf children, and the children of direct child groups; a child group
        // itself and anything deeper get none.
        ViewGroup group = (ViewGroup) this.getContentView();
        int childCount = group.getChildCount();
        if (childCount > 0) {
            WidgetOnClickListener woClickListener = new WidgetOnClickListener();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view instanceof ViewGroup) {
                    ViewGroup childGroup = (ViewGroup) view;
                    int childChildCount = childGroup.getChildCount();
                    if (childChildCount > 0) {
                        for (int j = 0; j < childChildCount; j++) {
                            View childView = childGroup.getChildAt(j);
                            childView.setOnClickListener(woClickListener);
                        }
                    }
                } else {
                    view.setOnClickListener(woClickListener);
                }
            }
        }
    }

    public void setOnPopWindowItemClickListener(PopWindowItemClickListener popWindowItemClickListener) {
        this.mPopWindowItemClickListener = popWindowItemClickListener;

        // Attaches listeners on every call, so call it once the content view holds its final
        // children.
        setOnClickListener();
    }

    private class WidgetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks before a listener is registered do nothing.
            if (mPopWindowItemClickListener != null) {
                mPopWindowItemClickListener.itemClicker(v);
            }
        }
    }

    public interface PopWindowItemClickListener {
        public void itemClicker(View view);
    }

    @Override
    public void onDismiss() {
        if (changeAlpha) {
            backgroundAlpha(1f);
        }
    }

    /**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */

    private void backgroundAlpha(float bgAlpha) {
        changeAlpha = true;
        // Changes the attributes of the whole activity window, not the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View parent, int x, int y) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
        backgroundAlpha(0.7f);
    }

    public void showAtLeftTop(View parent) {
        // A negative y offset of the anchor's measured height lifts the popup so its top lines up
        // with the anchor's top instead of its bottom.
        this.showAsDropDown(parent, 0, -parent.getMeasuredHeight());
        backgroundAlpha(0.7f);
    }

    public void showAtTop(View parent) {

        View contentView = getContentView();
        // Measures with UNSPECIFIED specs to get the content's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        parent.getLocationInWindow(location);

        // Places the popup's bottom at the anchor's top: an anchor at window y 500 with content
        // 120 px tall gives y 380.
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, location[0], location[1] - measuredHeight);
    }

}
