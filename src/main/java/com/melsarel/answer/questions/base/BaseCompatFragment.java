/*
 * Base fragment that keeps a reference to its host activity, cancels registered async tasks on
 * destroy, and marks its view ready once setView runs. Subclasses pass their inflated root to
 * setView, which shows the status_bar placeholder on KitKat and later and then sets the flag read
 * by isViewReady. isBusy and setMode are do-nothing defaults that subclasses can override. The
 * ACTION_ and MODE_ constants and OnActionCallback give a shared set of codes for a listener
 * registered through setOnActionListener.
 */
package com.melsarel.answer.questions.base;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melsarel.answer.questions.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseCompatFragment extends Fragment {
    /**
     * Taken from getActivity in onCreate, so it is null until onCreate has run.
     */
    protected Activity mContext;
    private HashMap<Object, AsyncTask> mTasks;

    private boolean mIsViewReady;
    protected View mViewStatus;

    //--- 界面操作更新回调
    protected OnActionCallback mOnActionCallback;

    //--- action 常量
    public static final int ACTION_EDIT = 0x000;
    /**
     * ACTION_ and MODE_ values overlap, for example 0 is both ACTION_EDIT and MODE_NORMAL, so read
     * each group only in its own context.
     */
    public static final int ACTION_KILLSELF = 0x001;
    public static final int ACTION_UPDATE = 0x002;

    //--- mode 常量
    public static final int MODE_NORMAL = 0x000;
    public static final int MODE_EDIT = 0x001;
    public static final int MODE_INITED = 0x002;
    public static final int MODE_REFRESH = 0x003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled with interruption allowed before the framework's own onDestroy runs.
        if (mTasks != null) {
            for (Iterator<Map.Entry<Object, AsyncTask>> iter = mTasks.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<Object, AsyncTask> entry = iter.next();
                entry.getValue().cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
        super.onDestroy();
    }

    /**
     * 用于添加异步任务，销毁之前需要将异步任务给取消掉
     *
     * @param key Object
     * @param task AsyncTask
     */
    public void putTask(Object key, AsyncTask task) {
        if (mTasks == null) {
            mTasks = new HashMap<>();
        }
        // A second task under the same key replaces the first, so only the newer one is cancelled
        // on destroy.
        mTasks.put(key, task);
    }

    /**
     * 默认初始化isBusy
     *
     * @return boolean
     */
    public boolean isBusy() {
        // Defaults to false.
        return false;
    }

    /**
     * 设置当前模式
     *
     * @param mode int
     */
    public void setMode(int mode) {

    }

    /**
     * 视图是否初始化完毕
     *
     * @return boolean
     */
    public boolean isViewReady() {
        return mIsViewReady;
    }

    /**
     * 回调
     *
     */
    public interface OnActionCallback {
        /**
         * 处理其它的回调 ui 操作
         *
         * @param actionCommand int
         * @param parcelable boolean
         */
        void onAction(int actionCommand, boolean parcelable);
    }

    /**
     * 设置界面更新操作
     *
     * @param callback OnActionCallback
     */
    public void setOnActionListener(OnActionCallback callback) {
        mOnActionCallback = callback;
    }

    /**
     * 设置视图
     *
     * @param view View
     */
    protected void setView(View view) {
        // The status bar placeholder is set up before the ready flag is raised, so isViewReady
        // returns true only after it.
        setTransparentStatusBar(view);
        mIsViewReady = true;
    }

    /**
     * 设置透明状态栏
     *
     * @param view View
     */
    protected void setTransparentStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //--- 显示 statusbar 占位
            mViewStatus = view.findViewById(R.id.status_bar);
            // The placeholder is optional; layouts without a status_bar view are left as they are.
            if (mViewStatus != null) {
                mViewStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 启动下一个 Activity
     *
     * @param nextClass Class<?>
     */
    protected void startNext(Class<?> nextClass) {
        // Uses the activity captured in onCreate, so call this only after onCreate.
        Intent intent = new Intent(mContext, nextClass);
        startActivity(intent);
    }

    /**
     * 启动下一个 Activity
     *
     * @param intent Intent
     */
    protected void startNext(Intent intent) {
        startActivity(intent);
    }

}
