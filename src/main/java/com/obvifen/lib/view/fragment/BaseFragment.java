/*
 * Base fragment that fixes the order in which a screen is built and wires an optional shared title
 * bar. onCreateView records the tablet flag and saved state, asks the subclass for its layout, and
 * binds the title bar. It then calls setView, setValue and setListener, in that order.
 * onActivityCreated later calls init, so init runs after the views exist. Title and right-button
 * changes go to the title bar views when they exist and titles also go to an optional
 * SetMenuListener, while throttled right-button clicks replay the last menu item through
 * onMenuItemClick.
 */
package com.obvifen.lib.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.R;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.obvifen.lib.view.interfaces.IFragmentActionCallback;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Fragment 基类，有加载布局、初始化、设置数据、设置监听事件。
 *
 * @see #loadLayout(LayoutInflater, ViewGroup)
 * @see #init()
 * @see #setView(View)
 * @see #setValue()
 * @see #setListener()
 * @see #setTitle(String)
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    protected Context mContext;
    private RelativeLayout rlyTitle;
    private AppCompatImageView imgBack;
    private AppCompatImageView imgLeft;
    private AppCompatImageView imgRight;
    private AppCompatTextView tvTitle;
    /**
     * Last item passed to onMenuItemClick; the right title button replays it, and it stays null
     * until onMenuItemClick has run once.
     */
    private MenuItem mMenuItem;
    /**
     * Computed at the start of each onCreateView, before initTitleBar reads it through isTablet().
     */
    private boolean mIsTablet;
    private boolean mIsChat;
    protected IActionCallback iActionCallback;
    protected IFragmentActionCallback iFragmentActionCallback;
    protected Bundle iBundle;
    protected Bundle iSavedInstanceState;
    /**
     * Receives title changes for the host's toolbar; it is optional, and setTitle checks it for
     * null before use.
     */
    protected SetMenuListener mSetMenuListener;


    /**
     * Implemented by the host to mirror this fragment's title and action button in its own
     * toolbar.
     */
    public interface SetMenuListener {
        void setToolMenuTitle(String title);

        void setToolMenuBtn(boolean isVisible,String title, Drawable icon);

    }

    /**
     * 设置toolbar 的 actionItem 监听
     */
    public void setMenuListener(SetMenuListener setMenuListener) {
        mSetMenuListener = setMenuListener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        LogMan.writeToSdCard(getLogTag(), getLogTag() + "-onCreateView");
        mIsTablet = DeviceUtil.isTablet(this.getContext());

        // Stored before loadLayout so subclasses can read the saved state while inflating and in
        // setView.
        iSavedInstanceState = savedInstanceState;
        View mainView = loadLayout(inflater, container);

        // Must follow loadLayout because it looks up the title views inside the inflated root.
        initTitleBar(mainView);

        LogMan.d(getLogTag(), "onLayoutLoaded");
        // These three hooks run in this fixed order, so setValue can use views bound in setView,
        // and setListener attaches to views that are already filled.
        setView(mainView);
        setValue();
        setListener();
        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the context once detached.
        mContext = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogMan.writeToSdCard(TAG, getLogTag() + "-onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has finished all view hooks.
        init();
    }

    @Override
    public void onDestroy() {
        LogMan.writeToSdCard(TAG, getLogTag() + "-onDestroy");
        super.onDestroy();
    }

    /**
     * 导入布局
     */
    public abstract View loadLayout(LayoutInflater inflater, ViewGroup container);


    /** 初始化操作 */
    public abstract void init();

    /**
     * 设置View内容，findViewById等
     *
     * @param mainView fragment根view实例
     */
    public abstract void setView(View mainView);

    /** 设置View属性，填充列表。 */
    public abstract void setValue();

    /** 设置View的监听事件 */
    public abstract void setListener();


    /**
     * 点击toolbar 菜单项
     */
    public void onMenuItemClick(MenuItem item) {
        mMenuItem = item;
    }

    public void setBundle(Bundle bundle) {
        iBundle = bundle;
    }

    /**
     * The result tells the caller whether the fragment handled back; the default handles nothing,
     * and the title bar's back icon calls it and ignores the result.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Subclasses override this to tag their log lines; the default is the simple class name of
     * BaseFragment.
     */
    public String getLogTag() {
        return TAG;
    }

    public void setActionListener(IActionCallback listener) {
        this.iActionCallback = listener;
    }

    public void setFragmentActionListener(IFragmentActionCallback listener) {
        this.iFragmentActionCallback = listener;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean ismIsChat() {
        return mIsChat;
    }

    private void initTitleBar(View view) {
        // rl_title is optional in the layout; when it is missing, the title fields stay null and
        // the image setters below expect these views to exist.
        rlyTitle = ((RelativeLayout) view.findViewById(R.id.rl_title));
        if (rlyTitle == null) {
            LogMan.d(getLogTag(), "has no title bar...");
        } else {
            // On phones the bar is set to GONE, so it takes no space; tablets keep it visible.
            if (!isTablet()) {
                rlyTitle.setVisibility(View.GONE);
            }
            imgBack = ((AppCompatImageView) view.findViewById(R.id.img_back));
            tvTitle = ((AppCompatTextView) view.findViewById(R.id.tv_title));
            imgRight = ((AppCompatImageView) view.findViewById(R.id.img_right));
            // The back icon only calls onBackPressed; subclasses decide what back does by
            // overriding it.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String s) {
        // tvTitle is null without a title bar, so the text then only reaches the listener.
        if (tvTitle != null) {
            tvTitle.setText(s);
        }
        if (mSetMenuListener != null) {
            mSetMenuListener.setToolMenuTitle(s);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String s, View.OnTouchListener listener) {
        if (tvTitle != null) {
            tvTitle.setText(s);
            tvTitle.setOnTouchListener(listener);
        }
        if (mSetMenuListener != null) {
            mSetMenuListener.setToolMenuTitle(s);
        }
    }

    /**
     * 设置返回键是否可见
     */
    public void switchImgBackVisible(final int visible) {
        // Requires a layout with rl_title, since imgBack is bound only then; visible takes
        // View.VISIBLE, INVISIBLE or GONE.
        imgBack.setVisibility(visible);
    }

    /**
     * 设置返回键图标，是否可见
     */
    public void setImgBack(int icon, final int visible) {
        imgBack.setVisibility(visible);
        imgBack.setImageResource(icon);
    }

    /**
     * 设置工具栏右键
     */
    public void setImgRight(Drawable icon, final int visible) {
        imgRight.setVisibility(visible);
        imgRight.setImageDrawable(icon);
        // Hooks up the throttled click handler after the icon is set.
        onClickImgRightEvent();
    }

    /**
     * 设置工具栏右键
     */
    public void setImgRight(int icon, final int visible) {
        imgRight.setVisibility(visible);
        imgRight.setImageResource(icon);
        onClickImgRightEvent();
    }


    public void switchImgRightEnable(boolean enable) {
        imgRight.setEnabled(enable);
    }

    public void switchImgRightVisible(final int visible) {
        imgRight.setVisibility(visible);
    }

    private void onClickImgRightEvent() {
        // throttleFirst passes the first click and drops further clicks for the next 2 seconds, so
        // taps at 0s and 1.5s trigger one call while a tap at 2.5s triggers a second.
        RxView.clicks(imgRight).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the click stream; the message is only written to the log
                        // file.
                        LogMan.writeToSdCard(getLogTag(), e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Forwards the stored item, which is null if no menu item was clicked
                        // before.
                        onMenuItemClick(mMenuItem);
                    }
                });
    }
}
