/*
 * Base for swipe-menu rows; subclasses supply the menu size and read and write the content offset.
 * smoothOpenMenu and smoothCloseMenu call the listener's begin callback, then animate the offset
 * over 200 ms from where it is to the menu size or to 0. Only an animation that ends without being
 * canceled sets mMenuOpen and calls the matching end callback. dispatchTouchEvent cancels a
 * running animation on touch down; if the gesture ends and nothing started a new animation, it
 * runs again toward the same side.
 */
package com.obvifen.lib.view.recycler.swipeRecycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvifen.lib.view.recycler.swipeRecycler.interfaces.SwipeSwitchListener;

/**
 * 侧滑菜单项：第一个子视图是内容，第二个是菜单（排在内容之后，滑动后露出）。
 * 打开、关闭菜单时依次通知 SwipeSwitchListener 的开始与结束
 */
public abstract class SwipeMenuLayout extends FrameLayout {
    private static final int DURATION = 200;
    protected SwipeSwitchListener mSwipeListener;
    /**
     * Changes only when an animation finishes without being canceled.
     */
    protected boolean mMenuOpen;
    private ValueAnimator mAnimator;
    /**
     * Direction of the most recent animation, so an interrupted one can be resumed toward the same
     * side.
     */
    private boolean mAnimOpen;
    /**
     * Marks that this gesture's down event canceled an animation.
     */
    private boolean mTouchStopped;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeSwitchListener listener) {
        mSwipeListener = listener;
    }

    /** 菜单的宽（高）度，没有菜单时为 0 */
    protected abstract int getMenuSize();

    /** 把内容滚动到 offset 处 */
    protected abstract void scrollToOffset(int offset);

    protected abstract int getOffset();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
            mTouchStopped = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // A touch that stopped the animation but started none (a tap, no drag) lets it finish.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTouchStopped) {
            mTouchStopped = false;
            // Resuming calls animateTo directly, so the begin callback is not sent a second time.
            if (!mAnimator.isStarted()) animateTo(mAnimOpen ? getMenuSize() : 0, mAnimOpen);
        }
        return handled;
    }

    public void smoothOpenMenu() {
        if (mSwipeListener != null) mSwipeListener.beginMenuOpened(this);
        animateTo(getMenuSize(), true);
    }

    public void smoothCloseMenu() {
        if (mSwipeListener != null) mSwipeListener.beginMenuClosed(this);
        animateTo(0, false);
    }

    private void animateTo(int target, final boolean open) {
        // Canceling sets the old animator's mCanceled flag, so only the newest animation updates
        // mMenuOpen and sends an end callback.
        if (mAnimator != null) mAnimator.cancel();
        // Starts from the current offset, so a partly dragged row animates on from where the
        // finger left it.
        ValueAnimator animator = ValueAnimator.ofInt(getOffset(), target).setDuration(DURATION);
        mAnimator = animator;
        mAnimOpen = open;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollToOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too; this per-animator flag
            // keeps a canceled run from reporting an end.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) return;
                mMenuOpen = open;
                if (mSwipeListener != null) {
                    if (open) {
                        mSwipeListener.endMenuOpened(SwipeMenuLayout.this);
                    } else {
                        mSwipeListener.endMenuClosed(SwipeMenuLayout.this);
                    }
                }
            }
        });
        animator.start();
    }

    protected View getMenuView() {
        // The menu is child index 1; with fewer than two children there is no menu.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }
}
