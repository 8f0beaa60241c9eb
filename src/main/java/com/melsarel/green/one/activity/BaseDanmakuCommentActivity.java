/*
 * Runs a comment screen where a draggable content layer (mInterceptionLayout) sits over a danmaku
 * surface and snaps between two positions: translation 0, covering the danmaku, and an anchor
 * equal to the danmaku view height plus an empty strip. The touch listener decides when to take
 * the gesture, moves the layer while the finger is down, and on release stickToAnchors picks an
 * anchor and animates to it. Reaching the top makes the title bar solid and releases the danmaku
 * view. Reaching the anchor makes the bar transparent and prepares the danmaku from the text given
 * to modifyDanmakuContent, and playback then starts in the prepared() callback. Subclasses supply
 * the scrollable child and the comment count. The sliding state is saved in the instance bundle
 * and applied again once the first layout is done.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.plugin.danmaku.controller.DrawHandler;
import com.melsarel.green.one.plugin.danmaku.controller.IDanmakuView;
import com.melsarel.green.one.plugin.danmaku.loader.ILoader;
import com.melsarel.green.one.plugin.danmaku.loader.android.DanmakuLoaderFactory;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;
import com.melsarel.green.one.plugin.danmaku.parser.DanmakuFactory;
import com.melsarel.green.one.plugin.danmaku.parser.IDataSource;
import com.melsarel.green.one.plugin.danmaku.parser.android.CommentDanmukuParser;
import com.melsarel.green.one.plugin.danmaku.widget.DanmakuSurfaceView;
import com.melsarel.green.one.plugin.danmaku.widget.ScrollUtils;
import com.melsarel.green.one.plugin.danmaku.widget.Scrollable;
import com.melsarel.green.one.plugin.danmaku.widget.SlideBottomPanel;
import com.melsarel.green.one.plugin.danmaku.widget.TouchInterceptionFrameLayout;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseDanmakuCommentActivity<S extends Scrollable> extends BaseFragmentActivity implements DrawHandler.Callback, View.OnClickListener {
	
	/**
	 * Bundle key under which onSaveInstanceState stores mSlidingState and onRestoreInstanceState
	 * reads it back.
	 */
	private static final String STATE_SLIDING_STATE = "slidingState";

    private static final int SLIDING_STATE_TOP = 0;// 上边.

    private static final int SLIDING_STATE_MIDDLE = 1;// 图片.

    private static final int SLIDING_STATE_BOTTOM = 2;// 下边.
    
    /**
     * Arguments for updateHeaderBarColor only; they are never stored in mSlidingState, although
     * they are numbered after the sliding states.
     */
    private static final int TITLE_BAR_BG_COLOR_DEEP = 3;// 基色.
    
    private static final int TITLE_BAR_BG_COLOR_TRAN = 4;// 透明.

    private IDanmakuView mDanmakuView;// 弹幕视图.

    private BaseDanmakuParser mParser;// 弹幕解析.
    
    private TouchInterceptionFrameLayout mInterceptionLayout;// 可拖拽的FrameLayout.

    private ViewGroup titleBarLay;// 标题栏.
    
    private TextView backKeyView;// 返回按钮.

    private ImageView danmuPhotoWallIV;// 相册.
    
    private SlideBottomPanel sbv;// 输入视图.
    
    private S mScrollable;// 拖拽之后的滚动视图.
    
    /**
     * Starts as SLIDING_STATE_MIDDLE on a fresh launch and is otherwise restored from the bundle;
     * addDanmaku, removeDanmaku and setCommentCountText act only when it is or is not TOP.
     */
    private int mSlidingState;// 当前拖拽的方式(0,1,2).

    /**
     * Pixel threshold from the sliding_slop dimension; in stickToAnchors, a drag longer than this
     * moves the layer one anchor further than a shorter drag would.
     */
    private int mSlidingSlop;// 差值.

    private int mEmptyRectHeight;// 上边视图高度.

    private int mIntersectionHeight;// 标题栏和图片重叠的高度.

    private int mTitleBarHeight;// 标题栏高度.

    private int mHeaderBarHeight;// 抬头栏的高度.
    
    /**
     * Layer translation captured at finger-down, so that mMovedDistanceY measures only the current
     * gesture.
     */
    private float mInitialY;// 初始的图片高度.

    /**
     * Net movement of the layer since finger-down: positive when pulled down, negative when pushed
     * up; its sign and size drive stickToAnchors.
     */
    private float mMovedDistanceY;// 图片移动的高度.

    private boolean mHeaderIsNotAtBottom;

    private boolean mHeaderIsAtBottom;

    private boolean mHeaderColorIsChanging;// 标题栏字体颜色正在改变.
    
    private boolean mHeaderColorChangedToBottom;// 标题栏字体颜色改变.
    
    private String mDanmakuContent;// 弹幕数据.
    
    /**
     * True from start to end of the snap animator in slideWithAnimation; drag moves and releases
     * are ignored while it is set.
     */
    private boolean isOnAnimation = false;// 拖拽时，是否伴有动画.
    
    /**
     * Set on the first move and cleared on up or cancel; while it is set,
     * shouldInterceptTouchEvent keeps returning true, so the child view does not take back a drag
     * that is already under way.
     */
    private boolean isMove = false;// 拖拽(待定).
    
    /**
     * Decides whether updateHeaderBarColor may show or hide the photo-wall icon.
     */
    private boolean isShowUserStyle = true;// 显示或隐藏相册.
    
    /**
     * True from a successful prepareDanmaku until releaseDanmaku. It stops a second prepare or
     * release, and prepared() starts playback only while it is still set.
     */
    private boolean isDanmakuStarted = false;// 弹幕视图对象创建.
	
	/**
     * 拖拽视图的监听
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            // 判断是否拦截.
            if (!isMove) {
                // Takes the gesture when the vertical step is over 5 px and either the layer's Y
                // is at least mIntersectionHeight, or the scrollable is at its top and the finger
                // pulls down. Example: Y 0, intersection 48, scroll 0, diffY 10 gives intercept;
                // with scroll 100, the child scrolls instead.
                final int minInterceptionLayoutY = mIntersectionHeight;
                return !((minInterceptionLayoutY > (int) ViewHelper.getY(mInterceptionLayout)) && !(moving && mScrollable.getCurrentScrollY() - diffY < 0)) && Math.abs(diffY) > 5;
            } else {
                // 拖拽中，继续拦截.
                return true;
            }
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Reading the translation here, rather than during the move, keeps a prior gesture's
            // offset out of mMovedDistanceY.
            mInitialY = ViewHelper.getTranslationY(mInterceptionLayout);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {// 重点.
        	// 拖拽添加.
        	isMove = true;
        	
            // Skips moves during a snap animation. Outside TOP state, only upward steps (negative
            // diffY) move the layer; in TOP both directions do.
            if (isOnAnimation || (mSlidingState != SLIDING_STATE_TOP && diffY >= 0)) {
                return;
            }
            LLog.e("zlq","diffY = "+ diffY);// 手指滑动的距离.
            
            // Playback pauses while the layer is being dragged; nothing in this listener resumes
            // it.
            pauseDanmaku();
            
            // 当前的图片高度.
            float tmpTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
            // 上边视图的高度
            float translationY = tmpTranslationY + diffY;
            // Dragging above 0 clamps to 0, enters TOP, turns the bar solid and releases the
            // danmaku. The screen limit is tested before the anchor, so a value past both is
            // clamped to the screen without a state change. Passing only the anchor clamps to it,
            // enters BOTTOM and prepares the danmaku.
            if (translationY < 0) {// 当滑动的值不合法时
                mSlidingState = SLIDING_STATE_TOP;
                translationY = 0;
                updateHeaderBarColor(TITLE_BAR_BG_COLOR_DEEP);
                releaseDanmaku();// 释放弹幕
            } else if (getScreenHeight() - mHeaderBarHeight < translationY) {// 下边
                translationY = getScreenHeight() - mHeaderBarHeight;
            } else if (getAnchorYBottom() < translationY) {// 中间
                mSlidingState = SLIDING_STATE_BOTTOM;
                translationY = getAnchorYBottom();
                updateHeaderBarColor(TITLE_BAR_BG_COLOR_TRAN);
                prepareDanmaku();
            }
            // 布局滚动.
            slideTo(translationY, true);
            // Measured after slideTo, so it reflects the clamped position rather than the raw
            // finger movement.
            mMovedDistanceY = ViewHelper.getTranslationY(mInterceptionLayout) - mInitialY;
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
        	
        	// Cleared before the animation check, so the next gesture starts its interception test
        	// afresh even if this release is ignored.
        	isMove = false;
        	
            if (isOnAnimation) {
                return;
            }
            
            stickToAnchors();// 惯性.
        }
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_comment_main);
    	MobclickAgent.onEvent(this, "lwtx_zxk_0000027");
        // On a restore, onRestoreInstanceState later overwrites this with the saved state before
        // the first layout runs.
        if (savedInstanceState == null) {
            mSlidingState = SLIDING_STATE_MIDDLE;
        }
    }
	
	@Override
	protected void setView() {
		danmuPhotoWallIV = (ImageView) findViewById(R.id.iv_user_center_photo_wall_modify);
		titleBarLay = (ViewGroup) findViewById(R.id.title_top_lay);
		backKeyView = (TextView) findViewById(R.id.tv_title_bar_back);
        mDanmakuView = (DanmakuSurfaceView) findViewById(R.id.sv_danmaku);
        if (mDanmakuView != null) {
            // Registers this activity as the DrawHandler callback, which is how prepared() gets
            // called.
            mDanmakuView.setCallback(this);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(false);
        }
		// Called after setContentView, so a subclass can look up its scrollable with findViewById.
		mScrollable = createScrollable();
		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.scroll_wrapper);
		sbv = (SlideBottomPanel) findViewById(R.id.sbv);
	}
	
	@Override
	protected void setValue() {
		// All of these are pixel sizes. This method uses mInterceptionLayout, so setView must have
		// run first.
		mEmptyRectHeight = getResources().getDimensionPixelSize(R.dimen.empty_rect_size);
		mTitleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		mIntersectionHeight = getResources().getDimensionPixelSize(R.dimen.intersection_height);
		mHeaderBarHeight = getResources().getDimensionPixelSize(R.dimen.header_bar_height);
		mSlidingSlop = getResources().getDimensionPixelSize(R.dimen.sliding_slop);// 差值
		// 在窗口的第一次绘制完成后开始监听.
		ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
            @Override
            public void run() {
                changeSlidingState(mSlidingState, false);
            }
        });
	}
	
	@Override
	protected void setListener() {
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);
		backKeyView.setOnClickListener(this);
		danmuPhotoWallIV.setOnClickListener(this);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs before the first layout, so the global-layout runnable in setValue applies the
        // restored state.
        mSlidingState = savedInstanceState.getInt(STATE_SLIDING_STATE);
    }
	
	protected abstract S createScrollable();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SLIDING_STATE, mSlidingState);
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.tv_title_bar_back:
			this.finish();
			break;
			
		case R.id.iv_user_center_photo_wall_modify:
			onPhotoWallChange();
			break;

		default:
			break;
		}
	}
	
	protected void onPhotoWallChange() {
		
	}
	
	protected void setUserStyleShow(boolean isShown) {
		
		// The photo-wall icon and the panel's bottom bar are shown in turn: when one is visible,
		// the other is not.
		if (isShown) {
			
			isShowUserStyle = true;
			danmuPhotoWallIV.setVisibility(View.VISIBLE);
			sbv.setBottomBarShown(false);
		} else {
			
			isShowUserStyle = false;
			danmuPhotoWallIV.setVisibility(View.GONE);
			sbv.setBottomBarShown(true);
		}
	}
	
	/**
	 * 改变拖拽图片所在的位置.
	 * @param slidingState
	 * @param animated
	 */
	private void changeSlidingState(int slidingState, boolean animated) {
		
        // The state is stored before moving, so later animation frames and setCommentCountText
        // already see the new value. An unknown state falls to translation 0 but keeps its own
        // value.
        mSlidingState = slidingState;
        float translationY = 0;
        
        switch (slidingState) {
        case SLIDING_STATE_TOP:
            translationY = 0;
            break;
        case SLIDING_STATE_MIDDLE:
            translationY = getAnchorYImage();
            break;
        case SLIDING_STATE_BOTTOM:
            translationY = getAnchorYBottom();
            break;
        default:
            break;
        }
	    // The animated path goes through slideWithAnimation, whose frames also change the bar
	    // colour and the danmaku; the plain path only positions the layer.
	    if (animated) {
	        slideWithAnimation(translationY);
	    } else {
	        slideTo(translationY, false);
	    }
	}
	
	/**
	 * 惯性(拖拽完成后).	
	 */
	private void stickToAnchors() {
        // MIDDLE and BOTTOM share one translation, so each case lands on 0 or the anchor. With
        // slop 20 and anchor 600: down 50 from 0 snaps to the anchor, down 10 returns to 0, up 50
        // from 600 goes to 0, and up 10 returns to 600. Zero movement does nothing.
        if (0 < mMovedDistanceY) {
            if (mSlidingSlop < mMovedDistanceY) {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_BOTTOM, true);
                } else {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            } else {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                }
            }
        } else if (mMovedDistanceY < 0) {
            if (mMovedDistanceY < -mSlidingSlop) {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                }
            } else {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_BOTTOM, true);
                } else {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            }
        }
    }
	
	/**
	 * 轨迹滚动
	 * @param translationY
	 * @param animated
	 */
	private void slideTo(float translationY, boolean animated) {
		
        // The danmaku view is offset by translationY minus the anchor, so it moves with the layer.
        // With anchor 600 and the layer at 300, it sits at -300; it is at 0 when the layer rests
        // on the anchor. The non-animated path puts it straight at 0.
        ViewHelper.setTranslationY(mInterceptionLayout, translationY);
        
        // Only a negative translation stretches the layer to the content height; other values
        // leave its layout params untouched.
        if (translationY < 0) {
        	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
        	lp.height = getScreenHeight();
        	mInterceptionLayout.requestLayout();
        }
        
        if (!animated) {
            ViewHelper.setTranslationY(mDanmakuView.getView(), 0);
        } else {
            ViewHelper.setTranslationY(mDanmakuView.getView(), translationY - getAnchorYBottom());
        }
	}
	
	/**
	 * 带动画的轨迹滚动
	 * @param toY
	 */
	private void slideWithAnimation(float toY) {
	    float mainImageViewTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
	    // If the layer is already at the target, nothing runs. No listener fires, so no colour
	    // change or danmaku prepare or release happens either.
	    if (mainImageViewTranslationY != toY) {
	        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mInterceptionLayout), toY).setDuration(200);
	        animator.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator arg0) {
	                // The interception layout is told about the animation at start and end, in
	                // step with isOnAnimation.
	                isOnAnimation = true;
	                mInterceptionLayout.onNotifyIntercept(isOnAnimation);
	            }
	            @Override
	            public void onAnimationRepeat(Animator arg0) {
	            }
	            @Override
	            public void onAnimationEnd(Animator arg0) {
	                isOnAnimation = false;
	                mInterceptionLayout.onNotifyIntercept(isOnAnimation);
	            }
	            @Override
	            public void onAnimationCancel(Animator arg0) {
	            }
	        });
	        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                float translationY = (Float) animation.getAnimatedValue();
                    // find the edge values and changeTitleBar view
                    if (translationY <= 0) {
                        updateHeaderBarColor(TITLE_BAR_BG_COLOR_DEEP);
                        releaseDanmaku();
                    } else if (translationY >= getAnchorYBottom()) {
                        updateHeaderBarColor(TITLE_BAR_BG_COLOR_TRAN);
                        prepareDanmaku();
                    }
                    slideTo(translationY, true);
	            }
	        });
	        animator.start();
	    }
	}
	
	/**
	 * 改变抬头栏的颜色.
	 * @param titleBarColor
	 */
	private void updateHeaderBarColor(int titleBarColor) {
		
		// The solid style shows the comment count in the back button. setCommentCountText writes
		// it only in TOP state, which callers set before calling here. The transparent style
		// clears that text.
		if (TITLE_BAR_BG_COLOR_DEEP == titleBarColor) {
			titleBarLay.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
			if (isShowUserStyle) {
				danmuPhotoWallIV.setVisibility(View.GONE);
			}
			backKeyView.setTextColor(getResources().getColor(R.color.green));
			setCommentCountText(getResources()
					.getString(R.string.str_comment_title, getCommentCount()));
		} else if (TITLE_BAR_BG_COLOR_TRAN == titleBarColor) {
			titleBarLay.setBackgroundColor(getResources().getColor(R.color.transparent));
			if (isShowUserStyle) {
				danmuPhotoWallIV.setVisibility(View.VISIBLE);
			}
			backKeyView.setText("");
		}
	}
	
	protected abstract int getCommentCount();
	
	/**
	 * Subclasses may call this at any time; outside TOP state the text is dropped, because the
	 * transparent bar keeps the back button empty.
	 */
	protected void setCommentCountText(String text) {
		
		if (mSlidingState == BaseDanmakuCommentActivity.SLIDING_STATE_TOP) {
			
			backKeyView.setText(text);
		}
	}
	
	private void changeHeaderBarColorAnimated(boolean animated) {
	    if (!mHeaderColorIsChanging) {
	        boolean shouldBeWhite = getAnchorYBottom() == ViewHelper.getTranslationY(mInterceptionLayout);
	        if (!mHeaderIsAtBottom && !mHeaderColorChangedToBottom && shouldBeWhite) {
	            mHeaderIsAtBottom = true;
	            mHeaderIsNotAtBottom = false;
	            if (animated) {
	                ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(100);
	                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                    @Override
	                    public void onAnimationUpdate(ValueAnimator animation) {
	                        float colorColorToBottom = (Float) animation.getAnimatedValue();
	                        mHeaderColorIsChanging = colorColorToBottom != 1;
	                        changeHeaderBarColor(colorColorToBottom);
	                    }
	                });
	                animator.start();
	            } else {
	                changeHeaderBarColor(1);
	            }
	        } else if (!mHeaderIsNotAtBottom && !shouldBeWhite) {
	            mHeaderIsAtBottom = false;
	            mHeaderIsNotAtBottom = true;
	            if (animated) {
	                ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(100);
	                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                    @Override
	                    public void onAnimationUpdate(ValueAnimator animation) {
	                        float colorColorToBottom = (Float) animation.getAnimatedValue();
	                        mHeaderColorIsChanging = colorColorToBottom != 0;
	                        changeHeaderBarColor(colorColorToBottom);
	                    }
	                });
	                animator.start();
	            } else {
	                changeHeaderBarColor(0);
	            }
	        }
	    }
	}

	private void changeHeaderBarColor(float colorColorToBottom) {
	    mHeaderColorChangedToBottom = colorColorToBottom == 1;
	}
	
	private float getAnchorYBottom() {
	    // Returns the same value as getAnchorYImage, so the MIDDLE and BOTTOM states place the
	    // layer identically.
	    return getAnchorYImage();
	}
	
	private float getAnchorYImage() {
	    // Danmaku height plus the empty strip, for example 540 + 60 = 600. It is only meaningful
	    // after layout, since before that the height reads 0.
	    return mDanmakuView.getHeight() + mEmptyRectHeight;
	}
	
	int getScreenHeight() {
	    // Height of the window's content view rather than of the physical screen; it is 0 before
	    // the first layout.
	    return findViewById(android.R.id.content).getHeight();
	}
	
	@Override
    public void prepared() {
        // Skipped once the activity is finishing, so a late callback does not start a view that is
        // being torn down.
        if (!isFinishing() && mDanmakuView != null) {
        	// The started flag is set when prepare is called; a release before this callback
        	// clears it, and then the view is not started.
        	mLoadingDialog.dismiss();
        	if (isDanmakuStarted) {
        		LLog.i("zlq", "onstartedDanmaku--------------------");
        		mDanmakuView.start();
        	}
        }
    }
	
	@Override
	protected void onDestroy() {
		// Releases before the base class tears down, while the danmaku view is still usable.
		releaseDanmaku();
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back first closes an open input panel, and only then leaves the screen.
		if (sbv.isPanelShowing()) {
			
			sbv.hide();
		} else {
			
			super.onBackPressed();
		}
	}
	
	void releaseDanmaku() {
		// Logs an analytics event, clears the flag and hides the view. The flag makes a second
		// call do nothing.
		if (isDanmakuStarted && mDanmakuView != null) {
			MobclickAgent.onEvent(this, "lwtx_zxk_0000030");
			LLog.i("zlq", "releaseDanmaku--------------------");
			isDanmakuStarted = false;
			mDanmakuView.release();
			mDanmakuView.setVisibility(View.GONE);
		}
	}
	
	void prepareDanmaku() {
		// Needs non-empty content from modifyDanmakuContent. The loading dialog shown here is
		// dismissed in prepared(). The flag is set only once a parser and a view exist.
		if (!isFinishing() && !TextUtils.isEmpty(mDanmakuContent) && !isDanmakuStarted) {
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show(R.string.str_loading_tip);
			mParser = createParser(mDanmakuContent);
			if (mParser != null && mDanmakuView != null) {
				LLog.i("zlq", "onprepareDanmaku--------------------");
				isDanmakuStarted = true;
				mDanmakuView.prepare(mParser);
				mDanmakuView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	void pauseDanmaku() {
		if (mDanmakuView != null) {
			mDanmakuView.pause();
		}
	}
	
	void addDanmaku(int commentId, String commentStr) {
		
		 // Skipped in TOP state, where the danmaku is released. Each new comment is timed 1000
		 // after the parser's last danmaku time, and that value is written back, so repeated adds
		 // keep moving later. It relies on mParser having been created by prepareDanmaku.
		 if (mSlidingState != SLIDING_STATE_TOP) {
			 
			 UserCenterBaseInfosModel entity = UserCenterControl
	        			.getInstance().getUserCenterEntity();
			 BaseDanmaku danmaku = CommentDanmukuParser.createDanmaku(
					 BaseDanmakuCommentActivity.this, 
					 mDanmakuView.getWidth(), 
					 commentStr, entity.getFigureUrl());
			 danmaku.id = commentId;
			 danmaku.time = mParser.getLastDanmakuTime() + 1000;
			 mParser.setLastDanmakuTime(danmaku.time);
			 mDanmakuView.addDanmaku(danmaku);
		 }
	}
	
	void removeDanmaku(int commentId) {
		
		if (mSlidingState != SLIDING_STATE_TOP) {
			// The object passed to removeDanmaku carries only the comment id on an otherwise empty
			// danmaku.
			BaseDanmaku danmaku = DanmakuFactory.createDanmaku(
					0, mDanmakuView.getWidth());
			danmaku.id = commentId;
			mDanmakuView.removeDanmaku(danmaku);
		}
	}
	
	void modifyDanmakuContent(String content) {
		// Only stored; a running danmaku is not reloaded, and the new text is parsed on the next
		// prepareDanmaku.
		mDanmakuContent = content;
	}
	
	private BaseDanmakuParser createParser(String json) {
	    BaseDanmakuParser parser = null;
		// Empty or null input returns null, which prepareDanmaku treats as nothing to show.
		if (TextUtils.isEmpty(json)) {
	    	return parser;
	    }
	    // Loads the text through the comment-tagged loader, then feeds that loader's data source
	    // into a new CommentDanmukuParser.
	    ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_COMMENT);
        loader.load(json);
        parser = new CommentDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
	    return parser;
	}
	
	void closeKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Hides the soft keyboard tied to the given view's window; the view must be attached so
		// that it has a window token.
		imm.hideSoftInputFromWindow(view.getWindowToken(),0); // 隐藏键盘
	}
}
