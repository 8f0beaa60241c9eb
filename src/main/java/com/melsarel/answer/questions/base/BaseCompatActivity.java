/*
 * Base activity that gives subclasses a loading dialog, a custom toast, a registry of async tasks
 * cancelled on destroy, and helpers for a shared toolbar layout. initToolbar must run after the
 * content view is set: it finds the toolbar views by id and sets mHasToolbar, which the title and
 * button setters check before touching those views. A first back-key press and a tap on the left
 * toolbar area both go to onBack, which finishes the activity unless a subclass overrides it.
 * setTransparentStatusBar pads the content below the status bar and shows the toolbar's status
 * placeholder.
 */
package com.melsarel.answer.questions.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.melsarel.green.one.lib.view.CustomToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity 封装类
 */
public class BaseCompatActivity extends BaseFragmentActivity {

    private static final String TAG = BaseCompatActivity.class.getSimpleName();
    //--- 进度对话框
    protected LoadingDialog mLoadingDialog;
    //--- 自定义 toast
    protected CustomToast mCustomToast;
    //--- 异步任务集合
    private HashMap<Object, AsyncTask> mTasks;
    /**
     * Toolbar views stay null until initToolbar finds them in the inflated layout.
     */
    protected Button mBtnAction;
    protected Button mBtnAction2;
    protected TextView mTitle;
    protected View mViewToolbar;
    protected View mViewStatus;
    protected View mLeft;
    protected ImageView mIvLeftBtn;
    /**
     * Becomes true only when initToolbar found the title view. The show and hide methods below do
     * not check it, so they need initToolbar first.
     */
    private boolean mHasToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this);
        mCustomToast = new CustomToast();
    }

    /**
     * 结束当前 activity 之前需要取消所有的异步任务
     */
    @Override
    protected void onDestroy() {
        // Every registered task is cancelled with interruption allowed, then the map is cleared
        // and dropped before the framework's own teardown.
        if (mTasks != null) {
            for (Iterator<Map.Entry<Object, AsyncTask>> iter = mTasks
                    .entrySet().iterator(); iter.hasNext();) {
                Map.Entry<Object, AsyncTask> entry = iter.next();
                entry.getValue().cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
        super.onDestroy();
    }

    /**
     * 重写默认按键事件完成返回处理
     *
     * @param keyCode int
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back press is consumed. Auto-repeat events from a held key, and all other
        // keys, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBack();
            ret = true;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * 用于添加异步任务，切换 activity 之前需要将异步任务给取消掉
     *
     * @param key Object
     * @param task AsyncTask
     */
    public void putTask(Object key, AsyncTask task) {
        if (mTasks == null) {
            mTasks = new HashMap<>();
        }
        // A second task under the same key replaces the first in the map, so onDestroy cancels
        // only the newer one.
        mTasks.put(key, task);
    }

    /**
     * 设置透明的状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTransparentStatusBar() {
        // Runs only on KitKat (API 19) or newer; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent flag lets content draw under the status bar, so the content root is
            // padded down by the status bar's height to stay visible.
            int statusHeight = getStatusHeight();
            View rootView = getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            //--- 设置 padding
            rootView.setPadding(0, statusHeight, 0, 0);
            // The placeholder is shown only when initToolbar ran earlier, so call it before this
            // method.
            if (mHasToolbar) {
                mViewStatus.setVisibility(View.VISIBLE);
            }
            showDiv();
        }
    }

    //--- 子类按需实现
    protected void showDiv() {

    }

    public void initToolbar() {
        // Same as initToolbar(false), which keeps the toolbar's layout background.
        initToolbar(false);
    }

    /**
     * 初始化 Toolbar
     */
    public void initToolbar(boolean isTransParent) {
        mTitle = (TextView) findViewById(R.id.tv_title);
        // The title view marks the toolbar layout. Without it the method logs and returns,
        // mHasToolbar stays false, and the toolbar setters become no-ops.
        if (mTitle == null) {
            Log.e(TAG, "Pls make sure u have include the toolbar layout in this activity");
            return;
        }
        mViewStatus = findViewById(R.id.status_bar);
        mViewToolbar = findViewById(R.id.toolbar);
        mLeft = findViewById(R.id.layout_left);
        mIvLeftBtn = (ImageView) findViewById(R.id.iv_back);
        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction2 = (Button) findViewById(R.id.btn_action2);
        if (isTransParent) {
            mViewToolbar.setBackgroundResource(android.R.color.transparent);
        }
        // The default left-area action is onBack. setLeftBtn can replace it with a non-null
        // listener.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mHasToolbar = true;
    }

    //--- 获取按钮
    public int getActBtnResId() {
        return R.id.btn_action;
    }
    //--- 获取按钮
    public int getActBtn2ResId() {
        return R.id.btn_action2;
    }
    //--- 获取返回按钮
    public int getLeftBtnResId() {
        return R.id.layout_left;
    }
    //--- 获取标题
    public int getTitleResId() {
        return R.id.tv_title;
    }

    /**
     * 设置标题
     * @param title String
     */
    public void setTopTitle(@NonNull String title) {
        // Does nothing when no toolbar was initialised.
        if (mHasToolbar) {
            mTitle.setText(title);
        }
    }


    /**
     * 根据id设置标题
     * @param id res id
     */
    public void setTopTitle(@StringRes int id) {
        // Resolves the string resource, then delegates to the String overload.
        setTopTitle(getResources().getString(id));
    }


    public void setLeftBtn(Drawable drawable, View.OnClickListener clickListener) {
        if (mHasToolbar) {
            mIvLeftBtn.setImageDrawable(drawable);
            // A null listener keeps whatever listener is already set, which is onBack by default.
            if (clickListener != null) {
                mLeft.setOnClickListener(clickListener);
            }
        }
    }

    public void setLeftBtn(@DrawableRes int id, View.OnClickListener clickListener) {
        // Loads the drawable with no theme and passes it to the Drawable overload.
        setLeftBtn(ResourcesCompat.getDrawable(getResources(), id, null), clickListener);
    }

    //--- 动作按钮
    public void setActBtn(Drawable drawable, String txt, View.OnClickListener clickListener) {
        if (mHasToolbar) {
            // Null or empty text clears the label. The drawable goes on the left side at its
            // intrinsic size, a null drawable removes any icon, and the button is always made
            // visible.
            if (!TextUtils.isEmpty(txt)) {
                mBtnAction.setText(txt);
            }
            else {
                mBtnAction.setText("");
            }
            mBtnAction.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (clickListener != null) {
                mBtnAction.setOnClickListener(clickListener);
            }
            mBtnAction.setVisibility(View.VISIBLE);
        }
    }

    public void setActBtn(@DrawableRes int id, String txt, View.OnClickListener clickListener) {
        setActBtn(ResourcesCompat.getDrawable(getResources(), id, null), txt, clickListener);
    }

    //--- 动作按钮
    public void setActBtn2(Drawable drawable, String txt, View.OnClickListener clickListener) {
        if (mHasToolbar) {
            // Mirrors setActBtn for the second action button.
            if (!TextUtils.isEmpty(txt)) {
                mBtnAction2.setText(txt);
            }
            else {
                mBtnAction2.setText("");
            }
            mBtnAction2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (clickListener != null) {
                mBtnAction2.setOnClickListener(clickListener);
            }
            mBtnAction2.setVisibility(View.VISIBLE);
        }
    }

    public void setActBtn2(@DrawableRes int id, String txt, View.OnClickListener clickListener) {
        setActBtn2(ResourcesCompat.getDrawable(getResources(), id, null), txt, clickListener);
    }


    public void showActBtn() {
        // Assumes initToolbar has already found the button; otherwise mBtnAction is still null.
        mBtnAction.setVisibility(View.VISIBLE);
    }

    public void hideActBtn() {
        mBtnAction.setVisibility(View.GONE);
    }

    public void showActBtn2() {
        mBtnAction2.setVisibility(View.VISIBLE);
    }

    public void hideActBtn2() {
        mBtnAction2.setVisibility(View.GONE);
    }

    public void showLeftBtn() {
        mLeft.setVisibility(View.VISIBLE);
    }

    public void hideLeftBtn() {
        mLeft.setVisibility(View.GONE);
    }

    public boolean hasToolbar() {
        return mHasToolbar;
    }

    /**
     * 启动下一个 Activity
     *
     * @param nextClass Class<?>
     */
    protected void startNext(Class<?> nextClass) {
        Intent intent = new Intent(this, nextClass);
        startActivity(intent);
    }

    /**
     * 返回处理
     */
    protected void onBack() {
        // Default back handling; subclasses override this to change both the back key and the left
        // toolbar button.
        finish();
    }

    //--- 获取statusbar高度
    private int getStatusHeight() {
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when no
        // such resource exists.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return getResources().getDimensionPixelSize(resId);
        }
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Falls back to the top of the visible display frame as the status bar height.
        return frame.top;
    }

}
