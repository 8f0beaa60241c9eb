/*
 * Handles taps on teaching-function list items. onItemClick drops repeat taps, records the
 * position and looks up the item through the subclass. It then branches on the item's action type
 * to download or launch an APK, open a web page or product menu, or start a leave activity.
 * Downloads report back through the single mCallback listener, which keeps the adapter's map of
 * downloading packages in step and broadcasts each state change with the row index through
 * updateLoadingProcess. The click fields mRealPosition, mPkgName and mFuncName are shared with the
 * listener, so onItemClick sets them before any download starts.
 */
package com.melsarel.green.one.adapter.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.download.DownloadState;
import com.obvifen.base.download.listener.DownloadBaseListener;
import com.obvifen.base.download.listener.DownloadSingleListener;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TeachAdapter;
import com.melsarel.green.one.adapter.TeachPhoneAdapter;
import com.melsarel.green.one.util.SystemUtil;

/**
 * Overridden onItemClick of teach module activity's click event.
 *
 */
public abstract class TeachClickCallback implements BaseViewHolder.OnItemClick {

    private static final String TAG = TeachClickCallback.class.getSimpleName();

    /**
     * Debouncer shared by all taps; onItemClick returns at once whenever check(null, 2000) returns
     * true.
     */
    AntiShake antiShake = new AntiShake();

    private Context mContext;
    /**
     * Must be a TeachAdapter on tablets and a TeachPhoneAdapter otherwise, because
     * getCurDownloadingApps casts it by DeviceUtil.isTablet; a mismatch throws ClassCastException
     * on the first access to the download map.
     */
    private BaseAdapter mAdapter;

    /**
     * Progress holder handed to the listener. Each setProgress stores the value, then broadcasts a
     * downloading update for mRealPosition. During progress events that is the reporting task's
     * row, because progress swaps that task's values in first.
     */
    private DownloadState mDownloadState = new DownloadState() {
        @Override
        public void setProgress(int value) {
            super.setProgress(value);
            updateLoadingProcess(false, true, false, mRealPosition);
        }
    };

    /**
     * Position, package and name of each running download, by task id, as they were when it
     * started.
     */
    private ArrayMap<Integer, Object[]> mTaskValues = new ArrayMap<Integer, Object[]>();

    /**
     * One listener serves every click, and mPkgName, mFuncName and mRealPosition are overwritten
     * by each click, so each event of a started download runs with the values it started with and
     * then gives back those of the latest click.
     */
    public DownloadBaseListener mCallback = new DownloadSingleListener(mDownloadState) {

        /** Sets position, package and name to the given values, if any; returns those replaced. */
        private Object[] swap(Object[] values) {
            // The snapshot is taken before anything is overwritten, so swapping back with it
            // restores the exact earlier trio; swap(null) only reads the current click's values.
            Object[] replaced = new Object[]{mRealPosition, mPkgName, mFuncName};
            if (values != null) {
                // Indexes must match the array built above: 0 is the position, 1 the package, 2
                // the name; any other order fails on these casts.
                mRealPosition = (Integer) values[0];
                mPkgName = (String) values[1];
                mFuncName = (String) values[2];
            }
            return replaced;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Uses get rather than remove, so the task keeps its entry for later events. For an
            // unknown id, get returns null and swap leaves the click values as they are, so
            // progress is reported against the latest click.
            Object[] click = swap(mTaskValues.get(task.getId()));
            // The base handler runs while this task's values are in the fields, so any setProgress
            // it makes on mDownloadState broadcasts for this task's row.
            super.progress(task, soFarBytes, totalBytes);
            swap(click);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // Records the values of the click that started this task. Events for an id with no
            // entry run with the latest click's values instead.
            mTaskValues.put(task.getId(), swap(null));
            super.started(task);
            Log.d(TAG, "task started");
            // Marks the package as downloading, keyed by the app command of the item at
            // mRealPosition. onItemClick checks this key before offering a second download. The
            // end handlers remove it by mPkgName, which onItemClick set from the same getAppCmd.
            getCurDownloadingApps().put(getFuncItem(mRealPosition).getAppCmd(), mDownloadState);
            updateLoadingProcess(false, true, false, mRealPosition);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Uses remove, since completion ends the task; paused and error drop the entry the
            // same way.
            Object[] click = swap(mTaskValues.remove(task.getId()));
            super.completed(task);
            Log.d(TAG, "task completed");
            getCurDownloadingApps().remove(mPkgName);
            String apkPath = task.getTargetFilePath();
            // checkApk decides between installing and discarding. Either way the package has
            // already left the downloading map, so a later tap no longer reports it as
            // downloading.
            if (AppManageUtil.checkApk(mContext, apkPath)) {
                // 下载Apk成功，开始安装
                showTips(mContext.getString(R.string.tips_download_install,
                        mFuncName));
                // The row switches to the installing flags (reset false, downloading false,
                // installing true) before installation is attempted.
                updateLoadingProcess(false, false, true,
                        mRealPosition);
                boolean installStarted = LibCommonUtil.install(mContext,
                        mPkgName, apkPath);
                if (!installStarted) {
                    // 安装不成功，重置进度
                    updateLoadingProcess(true, false, false, mRealPosition);
                }
            } else {// 移除不完整的安装包
                FileManager.deleteFile(apkPath);
                showTips(mContext.getString(
                        R.string.tips_download_error_apk, mFuncName));
                updateLoadingProcess(true, false, false, mRealPosition);
            }
            // Restores the latest click's values, so a download started afterwards by that tap is
            // tagged with its own row and not this task's.
            swap(click);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes,
                              int totalBytes) {
            Object[] click = swap(mTaskValues.remove(task.getId()));
            super.paused(task, soFarBytes, totalBytes);
            Log.d(TAG, "暂停了");
            getCurDownloadingApps().remove(mPkgName);
            // A pause raised by an external installation shows no tip. The flag is cleared right
            // after, so it mutes only this one pause.
            if (!DownloadMan.isExternalInstallation) {
                showTips(mContext.getString(R.string.tips_download_error,
                        mFuncName));
            }
            DownloadMan.isExternalInstallation = false;
            updateLoadingProcess(true, false, false, mRealPosition);
            swap(click);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Object[] click = swap(mTaskValues.remove(task.getId()));
            super.error(task, e);
            getCurDownloadingApps().remove(mPkgName);
            showTips(mContext.getString(R.string.tips_download_error,
                    mFuncName));
            updateLoadingProcess(true, false, false, mRealPosition);
            swap(click);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            // Unlike the other handlers, warn swaps in no task values. mPkgName and mFuncName here
            // are the latest click's, and the tip appears only if that package is in the map and
            // its state is not marked isBreak.
            DownloadState state = getCurDownloadingApps().get(mPkgName);
            if (state != null && !state.isBreak) {
                showTips(mContext.getString(R.string.tips_download_ing,
                        mFuncName));
            }
        }
    };

    /**
     * Values of the latest click; the listener reads them and overwrites them for the duration of
     * each task event.
     */
    public String mFuncName;
    public String mPkgName;

    public int mRealPosition;

    /**
     * The context serves strings, dialogs and activity starts; the adapter serves the downloading
     * map and list refreshes.
     */
    public TeachClickCallback(Context context, BaseAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    /**
     * The listener writes into the map the adapter returns, keyed by package name, and onItemClick
     * reads the same map.
     */
    private ArrayMap<String, DownloadState> getCurDownloadingApps() {
        return DeviceUtil.isTablet(mContext) ? ((TeachAdapter) mAdapter)
                .getmDownLoadingApps() : ((TeachPhoneAdapter) mAdapter)
                .getmDownloadingApps();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (antiShake.check(null, 2000)) {
            return;
        }
        // Set before the item lookup and any download, because the started handler captures it as
        // that task's row.
        mRealPosition = position;
        // 功能列表的实体类
        TeachFunc item = getFuncItem(mRealPosition);
        if (item == null) {
            LogMan.writeToSdCard("TeachClickCallback", "onItemClick is null", true);
            return;
        }
        // For a class-bound app, a teacher with no stored class list only gets the explanatory
        // dialog. getUserType must not return null, since equals is called on its result.
        if (item.getClzApp() && LibSharedPreferenceUtil.getUserType(mContext).equals("TEACHER") && StringUtil.isEmpty(LibSharedPreferenceUtil.getTeaClassList(mContext))){
            openLimitConditionDialog(mContext);
            return;
        }
        // Set only after the checks above, so a blocked tap leaves the previous name in place.
        mFuncName = item.getFuncName();
        String actType = item.getActType();
        // A switch on a String throws NullPointerException if getActType returns null.
        switch (actType) {
            // 安装Apk
            case "APK":
                mPkgName = item.getAppCmd();
                // Checks run in order: already downloading, then being installed, then the version
                // check. Only the last can start a download or a launch.
                if (getCurDownloadingApps().containsKey(mPkgName)) {
                    showTips(mContext.getString(R.string.tips_download_ing,
                            mFuncName));
                    updateLoadingProcess(false, true, false, mRealPosition);
                } else if (isInStalling(mPkgName)) {
                    showTips(mContext.getString(R.string.tips_install_ing, mFuncName));
                    updateLoadingProcess(false, false, true, mRealPosition);
                } else {
                    // 检测本地安装情况,版本
                    boolean checkResult = AppManageUtil
                            .checkThirdAppUpdateByVersionCode(mContext, mPkgName,
                                    item.getVersionCode());
                    // 查看是否有更新，有，则下载最新的版本
                    if (checkResult) {
                        // position travels with the download; the listener itself uses
                        // mRealPosition, which equals position here.
                        SystemUtil.startDownload(mContext, item.getWebUrl(),
                                mPkgName, mCallback, position);
                    } else {
                        // -1 means no start flag. A subtype such as "12" becomes 12, while "a1" or
                        // an empty subtype keeps -1. The pattern also accepts digit strings too
                        // long for an int; their parseInt throws and lands in the catch with the
                        // failure toast.
                        int startFlag = -1;
                        try {
                            // 子类型为纯数字时作为启动标识
                            if (!StringUtil.isEmpty(item.getSubType()) && item.getSubType().matches("[0-9]+")) {
                                startFlag = Integer.parseInt(item.getSubType());
                            }
                            SystemUtil.startApp(mContext, mPkgName, item, startFlag,
                                    mCallback, position);
                        } catch (Exception e) {
                            ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.install_start_apk_fail, mFuncName));
                            LogMan.writeToSdCard(TAG, "SystemUtil.startApp error:" + e.getMessage());
                        }

                    }
                }
                break;
            // URL
            case "URL":
                // qjgl requires a stored list of classes the user heads, while wdjt opens the
                // student list without that check. Both store the current time under the user id
                // plus "_leave" and refresh the adapter before starting the activity.
                if ("qjgl".equals(item.getSubType())){
                    //请假查看
                    String classes = LibSharedPreferenceUtil.getCtrClassList(mContext);
                    if (StringUtil.isNullOrInfiniteEmpty(classes)) {
                        ToastUtil.ToastLengthLong(mContext, "您未担任班级班主任，找不到班级数据。 ");
                    } else {
                        SharedPreferenceUtil.setLongValue(mContext, LibSharedPreferenceUtil.getUserId(mContext)+"_leave",DateTimeUtil.getCurrentLongTime());
                        mAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setClassName(mContext,"com.melsarel.green.one.leave.LeaveTeachActivity");
                        mContext.startActivity(intent);
                    }
                }else if ("wdjt".equals(item.getSubType())){
                    SharedPreferenceUtil.setLongValue(mContext, LibSharedPreferenceUtil.getUserId(mContext)+"_leave",DateTimeUtil.getCurrentLongTime());
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setClassName(mContext,"com.melsarel.green.one.leave.LeaveStuActivity");
                    mContext.startActivity(intent);
                }else {
                    // Other URL items open either a product's second-level menu through the
                    // subclass or a web page built from the app command.
                    if (item.getIsProduct()) {
                        getProductInfo(item.getId(), "APP",
                                item.getAppCmd(), item.getFuncName(),
                                item.getStartType(), item.getSubType());
                    } else {
                        SystemUtil.startWeb(mContext, item.getAppCmd(),
                                item.getFuncName(), item.getStartType(),
                                item.getSubType());
                    }
                }
                break;
            // SELF repeats the two leave branches of URL; any other subtype does nothing.
            case "SELF":
                if ("qjgl".equals(item.getSubType())){
                    String classes = LibSharedPreferenceUtil.getCtrClassList(mContext);
                    if (StringUtil.isNullOrInfiniteEmpty(classes)) {
                        ToastUtil.ToastLengthLong(mContext, "您未担任班级班主任，找不到班级数据。 ");
                    } else {
                        SharedPreferenceUtil.setLongValue(mContext, LibSharedPreferenceUtil.getUserId(mContext)+"_leave",DateTimeUtil.getCurrentLongTime());
                        mAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setClassName(mContext,"com.melsarel.green.one.leave.LeaveTeachActivity");
                        mContext.startActivity(intent);
                    }
                }else if ("wdjt".equals(item.getSubType())){
                    //my-leave-list
                    SharedPreferenceUtil.setLongValue(mContext, LibSharedPreferenceUtil.getUserId(mContext)+"_leave",DateTimeUtil.getCurrentLongTime());
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setClassName(mContext,"com.melsarel.green.one.leave.LeaveStuActivity");
                    mContext.startActivity(intent);
                }
                break;
            default:
                // Any other action type only shows the unknown-type tip.
                showTips(mContext.getString(R.string.tips_func_unknown_type));
                break;
        }
    }

    /**
     * Shows a one-button dialog with the str_no_tea_class text; the positive button runs only the
     * base handling.
     */
    public static void openLimitConditionDialog(final Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .hideTop(true)
                .content(R.string.str_no_tea_class)
                .positiveTxt(R.string.str_know)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                }).build();
        dialog.show();
    }

    /**
     * 发送广播更新进度条
     *
     */
    public static synchronized void updateLoadingProcess(boolean resetFlag,
                                                         boolean showProgressFlag, boolean isInstallFlag,
                                                         int updateIndex) {
        // The flags and row index travel as extras of the action.progressBroadCast broadcast, sent
        // through the application; receivers decide how to redraw. Sets used here: (false, true,
        // false) downloading, (false, false, true) installing, (true, false, false) reset. The
        // method is static and synchronized on the class, so calls from clicks and download
        // callbacks send one at a time.
        Intent intent = new Intent("action.progressBroadCast");
        intent.putExtra("teach_downloading_flag",
                showProgressFlag);
        intent.putExtra("teach_installing_flag",
                isInstallFlag);
        intent.putExtra("teach_reset_flag",
                resetFlag);
        intent.putExtra("teach_update_index",
                updateIndex);
        AppCoreSprite.getApp().sendBroadcast(intent);
    }

    /**
     * 当前正在安装的APP的包名图谱（避免重复安装）
     *
     * @param pkgName：被安装的APP包名
     */
    protected abstract boolean isInStalling(String pkgName);

    /**
     * 设置当前安装APP的安装图谱，安装完成或取消)
     *
     * @param pkgName	安装成功或取消安装的APP包名
     * @param flag    true 正在安装 false 安装完成或取消
     */
    protected abstract void setInstalling(String pkgName, boolean flag);

    /**
     * 获取相应位置的教学功能项
     *
     * @param position
     */
    protected abstract TeachFunc getFuncItem(int position);

    /**
     * 显示提示信息
     *
     */
    protected abstract void showTips(String errorMsg);

    /**
     * 享受第三方产品服务，点击进入二级菜单
     *
     * @param productKey 第三方产品id
     * @param productType 第三方产品模块类型
     *
     */
    protected abstract void getProductInfo(String productKey, String productType, String name,
                                  String id, String flagString, String type);

    /**
     * Changes the row that the next started download captures, since started reads mRealPosition.
     */
    public void setmRealPosition(int mRealPosition) {
        this.mRealPosition = mRealPosition;
    }

}
