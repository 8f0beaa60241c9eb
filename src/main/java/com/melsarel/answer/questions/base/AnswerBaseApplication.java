/*
 * Application subclass that builds a shared image loader with seven display-option presets at
 * start-up, offers one load helper per image kind, and keeps an ordered registry of open
 * activities. onCreate must run before any load helper, because the helpers read the static loader
 * and options it sets. The activity list is kept in order of last addition: addActivity moves a
 * re-added activity to the end, getLastActivity reads the end, and exit finishes and drops every
 * entry. Static fields expose the instance and a context to code that has no Context of its own.
 */
package com.melsarel.answer.questions.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.obvifen.base.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.utils.LocalDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class AnswerBaseApplication extends BaseApplication {

    /**
     * Only the initial capacity of the activity list; the list can grow past it.
     */
    private static final int ACTIVITY_SIZE = 10;

    public static AnswerBaseApplication baseApplication;

    private static Context context;

    public static DisplayImageOptions roundUserOptions;

    public static DisplayImageOptions roundGroupOptions;

    public static DisplayImageOptions circularOptions;

    public static DisplayImageOptions commonOptions;

    public static DisplayImageOptions photoWallOptions;

    public static DisplayImageOptions weikePicOptions;

    public static DisplayImageOptions weikeSharePicOptions;

    public static ImageLoader imageLoading;

    private List<Activity> mActivityList;

    private InputMethodManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored here so that getInstance hands out the instance the system created.
        baseApplication = this;
        initImageLoader();
        mActivityList = new ArrayList<Activity>(ACTIVITY_SIZE);
        context = this;
    }

    /**
     * Returns the instance stored by onCreate, and creates one with new only when none is stored
     * yet.
     */
    public static AnswerBaseApplication getInstance() {
        if(baseApplication == null){
            baseApplication = new AnswerBaseApplication();
        }
        return baseApplication;
    }

    @SuppressWarnings("deprecation")
    private void initImageLoader() {
        imageLoading = ImageLoader.getInstance();
        // The first argument is 25 for the user and group presets and 0 for all others. The second
        // is the drawable resource paired with that kind of image.
        roundUserOptions = LocalDataUtil.initImagePar(25, R.drawable.default_user_image);
        roundGroupOptions = LocalDataUtil.initImagePar(25, R.drawable.default_group_image);
        commonOptions = LocalDataUtil.initImagePar(0, R.drawable.default_pic);
        photoWallOptions = LocalDataUtil.initImagePar(0, R.drawable.user_photo_wall);
        circularOptions = LocalDataUtil.initImagePar(0, R.drawable.default_user_image);
        weikePicOptions = LocalDataUtil.initImagePar(0, R.drawable.weike_video_defaultcover);
        weikeSharePicOptions = LocalDataUtil.initImagePar(0, R.drawable.weike_i_videolist_defaultpic);

        // Two worker threads run below normal priority and take requests LIFO, so the most
        // recently requested images load first. The disk cache is 50 * 1024 * 1024 = 52,428,800
        // bytes with MD5-hashed file names, and the weak-reference memory cache keeps only one
        // size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(2)
                .memoryCache(new WeakMemoryCache())
                .writeDebugLogs()
                .build();


        // The library needs this init before any displayImage call, so the load helpers below
        // depend on it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The load helpers differ only in their options preset. A null view is ignored, and the url is
     * passed to the library unchecked.
     */
    public void loadImage(String url, ImageView imageView){
        if(imageView != null){
            imageLoading.displayImage(url, imageView, commonOptions);
        }
    }

    public void loadImage4Group(String url, ImageView imageView){
        if(imageView != null){
            imageLoading.displayImage(url, imageView, roundGroupOptions);
        }
    }

    public void loadImage4User(String url, ImageView imageView){
        if(imageView != null){
            imageLoading.displayImage(url, imageView, roundUserOptions);
        }
    }

    public void loadPhotoWall(String url, ImageView imageView) {
        if(imageView != null){
            imageLoading.displayImage(url, imageView, photoWallOptions);
        }
    }

    public void loadImage4Weike(String url, ImageView imageView) {
        if (imageView != null) {
            imageLoading.displayImage(url, imageView, weikePicOptions);
        }
    }

    public void loadImage4WeikeShare(String url, ImageView imageView) {
        if (imageView != null) {
            imageLoading.displayImage(url, imageView, weikeSharePicOptions);
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the static field is still unset.
        if(context == null){
            context = this.getApplicationContext();
        }
        return context;
    }

    /**
     * 加入 Activity
     *
     * @param activity
     */
    @Override
    public void addActivity(Activity activity) {
        // Lazy creation covers a call that arrives before onCreate has built the list.
        if (mActivityList == null) {
            mActivityList = new ArrayList<Activity>();
        }
        // Re-adding moves the activity to the end, so addActivity never creates a duplicate and
        // the last entry is always the most recently added.
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
            mActivityList.add(activity);
        } else {
            mActivityList.add(activity);
        }
    }


    /**
     * 结束并清空所有 Activity
     */
    @Override
    public void exit() {
        if (mActivityList != null && mActivityList.size() > 0) {
            // Iterator.remove drops each entry while looping without a
            // ConcurrentModificationException. Every activity is finished first and then removed,
            // which leaves the list empty.
            for (Iterator<Activity> iterator = mActivityList.iterator(); iterator
                    .hasNext();) {
                Activity activityTemp = iterator.next();
                activityTemp.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 获取 最新打开的的activity
     *
     * @return
     */
    @Override
    public Activity getLastActivity() {
        List<Activity> mActivityList = getActivityAlive();
        if (mActivityList != null && !mActivityList.isEmpty()) {
            // The last element is the most recently added activity. The result is null when the
            // list is missing or empty.
            return mActivityList.get(mActivityList.size() - 1);
        }
        return null;
    }

    /**
     * 获取活着的 Activity 列表
     *
     * @return
     */
    @Override
    public List<Activity> getActivityAlive() {
        // Returns the live list rather than a copy, so changes a caller makes alter the registry
        // itself.
        return mActivityList;
    }


    /**
     * 删除 Activity
     *
     * @param activity
     */
    @Override
    public void removeActivity(Activity activity) {
        if (mActivityList == null) {
            return;
        }
        // Matches by equals, so an activity that is not registered is a no-op.
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    /**
     * 删除并结束类名包含 cls 的第一个 Activity
     *
     * @param cls String
     */
    @Override
    public void removeActivity(String cls) {
        if (mActivityList == null) {
            return;
        }
        Activity activityTemp = null;
        for (Iterator<Activity> iterator = mActivityList.iterator(); iterator.hasNext();) {
            activityTemp = (Activity) iterator.next();
            // Substring match on the fully qualified class name, so a short cls can match many
            // classes; only the first match in list order is removed and finished. The break right
            // after the list removal stops the iterator from advancing again.
            if (activityTemp.getClass().getName().contains(cls)) {
                mActivityList.remove(activityTemp);
                activityTemp.finish();
                break;
            }
        }
    }


    /**
     * 隐藏系统软键盘
     * @param activity Activity
     */
    @SuppressLint("NewApi")
    public void hideKeyboard(Activity activity) {
        // The manager is fetched from the first activity passed in and reused for later calls.
        if (manager == null) {
            manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        // Skips only when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN exactly. Any
        // other value, including that state combined with adjust flags, goes on to hide.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (activity.getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
