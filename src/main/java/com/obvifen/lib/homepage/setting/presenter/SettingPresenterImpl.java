/*
 * Backs a group of settings screens: it builds the rows for the sidebar and notification lists,
 * passes password, feedback and notification-switch requests to the ISetting model, and sends each
 * result back to whichever view was registered for it. Version checks store the server's answer in
 * shared preferences, then open a forced or a normal upgrade dialog. Confirming either dialog
 * downloads the package through DownloadMan, tracks it in a status-bar DownloadNotify, and hands
 * the finished file to installSelf, which checks the package name and signatures before starting
 * the installer. The updateDialogShowing flag and the single downloadNotify field, shared by all
 * these callbacks, keep a second dialog or download from starting while one is active.
 */
package com.obvifen.lib.homepage.setting.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.OpenFilesUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.download.DownloadNotify;
import com.obvifen.base.download.listener.DownloadBaseListener;
import com.obvifen.base.download.listener.DownloadNotifyListener;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.image.GlideCacheUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.util.IMPathHelper;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.R;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.homepage.setting.model.Version;
import com.obvifen.lib.homepage.setting.model.impl.SettingImpl;
import com.obvifen.lib.homepage.setting.model.interfaces.ISetting;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * Every view setter also calls setPresenter(this) on the view, so each view and this presenter
 * hold a reference to each other; a view must be registered before any method that reports to it
 * is called.
 */
public class SettingPresenterImpl implements ISettingContract.Presenter {

    private static final String TAG = SettingPresenterImpl.class.getSimpleName();

    /**
     * Sidebar rows as (label, value) pairs in a fixed order of six; later code changes them by
     * position, with index 3 holding the version row and index 4 the cache-size row, so adding or
     * reordering rows in init breaks checkUpgrade and cleanCache.
     */
    private List<Pair> mSidebarDatas;
    /**
     * Two notification rows, index 0 for message push and index 1 for sound, each holding "Y" or
     * "N"; getNotifySetting must fill this list before switchNotifySetting writes into it.
     */
    private List<Pair> mNotifyDatas;
    /**
     * Progress dialog with no buttons, used only by the forced-upgrade path; code must close it,
     * because the user cannot.
     */
    private MaterialDialog downLoadingDialog;
    /**
     * The upgrade prompt currently built; it is released before a replacement is created so that
     * two prompts are never left open.
     */
    private MaterialDialog materialDialog;
    /**
     * Set to true just before a prompt is shown, and cleared on dismiss, on a network failure, or
     * when a download ends; while true, checkUpgrade does nothing.
     */
    private boolean updateDialogShowing = false;

    private BaseActivity mActivity;
    private ISetting mSettingModel;

    private ISettingContract.FuncListView mFuncView;
    private ISettingContract.DetailView mDetailView;
    private ISettingContract.ModifyPwdView mModifyPwdView;
    private ISettingContract.SetNotificationView mNotifySettingView;
    private ISettingContract.SubmitFeedbackView mFeedBackView;
    private ISettingContract.VersionUpgradeView mVersionUpgradeView;

    /**
     * Notification for the running package download; showVersionUpgradeDialog reads its status to
     * decide whether a download is still running.
     */
    private DownloadNotify downloadNotify;

    public SettingPresenterImpl(@NonNull BaseActivity activity) {
        this.mActivity = activity;
        this.mSettingModel = new SettingImpl(activity);
    }

    /**
     * Static factory that does the same thing as the constructor; it creates the SettingImpl model
     * bound to the same activity.
     */
    public static SettingPresenterImpl bind(@NonNull BaseActivity activity) {
        return new SettingPresenterImpl(activity);
    }

    public void setFuncListView(@NonNull ISettingContract.FuncListView funcListView) {
        this.mFuncView = funcListView;
        funcListView.setPresenter(this);
    }

    public void setDetailView(@NonNull ISettingContract.DetailView detailView) {
        this.mDetailView = detailView;

        detailView.setPresenter(this);
    }

    @Override
    public void init() {
        // The cache size shown is the download directory plus the image cache; a total of 0 leaves
        // the label empty instead of formatting a zero size.
        long lDirFileSize = DownloadMan.getDirLongSize();
        long lImageSise = GlideCacheUtil.getInstance().getCacheSizeLong(mActivity);
        lDirFileSize += lImageSise;

        String cache = "";
        if (lDirFileSize > 0) {
            cache = FileUtil.FormetFileSize(lDirFileSize);
        }

        // The first call builds all six rows; later calls replace only row 4, so a version note
        // put in row 3 by checkUpgrade stays.
        if (null == mSidebarDatas) {
            mSidebarDatas = new ArrayList<>();
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_modify_pwd), ""));
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_set_notification), ""));
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_feed_back), ""));
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_check_version), ""));
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_clear_cache), cache));
            mSidebarDatas.add(new Pair(mActivity.getString(R.string.str_about_us), ""));
        } else {
            // Refreshing only the cache row means reopening the page recomputes its size without
            // resetting the other rows.
            mSidebarDatas.set(4, new Pair<>(mActivity.getString(R.string.str_clear_cache), cache));
        }

        mFuncView.updateInfo(mSidebarDatas);
    }

    @Override
    public void changePage(int index) {
        mDetailView.changePage(index);
    }

    @Override
    public void setModifyPwdView(@NonNull ISettingContract.ModifyPwdView modifyPwdView) {
        this.mModifyPwdView = modifyPwdView;
        modifyPwdView.setPresenter(this);
    }

    @Override
    public void setNotifySettingView(ISettingContract.SetNotificationView setNotifySettingView) {
        this.mNotifySettingView = setNotifySettingView;
        setNotifySettingView.setPresenter(this);
    }

    @Override
    public void setSubmitFeedbackView(ISettingContract.SubmitFeedbackView submitFeedbackView) {
        this.mFeedBackView = submitFeedbackView;
        this.mFeedBackView.setPresenter(this);
    }

    @Override
    public void setVersionUpgradeView(ISettingContract.VersionUpgradeView versionUpgradeView) {
        this.mVersionUpgradeView = versionUpgradeView;
        this.mVersionUpgradeView.setPresenter(this);
    }

    @Override
    public void checkUpgrade() {
        // The request is skipped while a prompt or download is active, so a repeated check cannot
        // stack dialogs.
        if (!updateDialogShowing) {
            mSettingModel.checkUpgrade(new DataTransactionListener() {
                @Override
                public void onSuccess(Object object) {
                    // The model's result is expected to be a Map whose "detail" entry is a
                    // Version; a missing entry is handled the same as "no new version".
                    Version version = (Version) ((Map) object).get("detail");
                    if (null != version && version.isHasNew()) {
                        // The row is replaced only if init has already built the list; otherwise
                        // only the preferences are updated.
                        if (null != mSidebarDatas && mSidebarDatas.size() > 0) {
                            mSidebarDatas.set(3, new Pair<>(mActivity.getString(R.string.str_check_version), "有新版本更新"));
                        }

                        // These stored fields are what the upgrade dialogs read later, in
                        // particular the download URL used when the user confirms.
                        LibSharedPreferenceUtil.setServerVersion(mActivity, version.getVersion());
                        LibSharedPreferenceUtil.setServerVersionName(mActivity, version.getVersionName());
                        LibSharedPreferenceUtil.setServerVersionUrl(mActivity, version.getUrl());
                        LibSharedPreferenceUtil.setServerVersionUpdateForce(mActivity, version.isForce());
                        LibSharedPreferenceUtil.setServerVersionDesp(mActivity, version.getDesc());
                    } else {
                        // With no new full version, a hot patch query runs instead, and the stored
                        // version fields are blanked so that earlier data cannot trigger a prompt.
                        SophixManager.getInstance().queryAndLoadNewPatch();

                        LibSharedPreferenceUtil.setServerVersion(mActivity, "");
                        LibSharedPreferenceUtil.setServerVersionName(mActivity, "");
                        LibSharedPreferenceUtil.setServerVersionUrl(mActivity, "");
                        LibSharedPreferenceUtil.setServerVersionUpdateForce(mActivity, false);
                        LibSharedPreferenceUtil.setServerVersionDesp(mActivity, "");
                    }

                    if (null != mFuncView) {
                        mFuncView.updateInfo(mSidebarDatas);
                    }

                    // Passing false lets the user's "next time" choice suppress a normal prompt; a
                    // forced update is shown regardless.
                    showVersionUpgradeDialog(false);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Only error code 101 posts a MaintainEvent on the event bus; every other
                    // failure is dropped without telling the user.
                    if (errorNo == 101) { // 维护状态
                        EventBusUtil.post(new NetEvent.MaintainEvent(true));
                    }
                }
            });
        }
    }

    @Override
    public void getUpgradeInfo() {

    }

    @Override
    public void cleanCache() {
        // The in-memory image cache is cleared on the calling thread, while the slower full clear
        // runs on the shared thread pool; a failure there is only logged.
        GlideCacheUtil.getInstance().clearImageMemoryCache(mActivity);
        BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GlideCacheUtil.getInstance().clearImageAllCache(mActivity);
                } catch (Exception e) {
                    LogMan.writeToSdCard(TAG, "clearImageAllCache fail in ThreadPool.");
                }
            }
        });
        // clean all file download by filedownloader
        DownloadMan.pauseAll();
        DownloadMan.cleanDir();
        // Needs init to have built the sidebar list; the cache row is set to an empty label,
        // matching how init shows a zero size.
        mSidebarDatas.set(4, new Pair<>(mActivity.getString(R.string.str_clear_cache), ""));
        mFuncView.updateInfo(mSidebarDatas);

        // Runs after the directory cleanup, so the IM directories are set up again once the
        // deletion is done.
        IMPathHelper.getInstance().initDirs("", "test", mActivity);
    }

    @Override
    public void verifyPwd(String oldPwd) {
        // The loading dialog is dismissed in both callbacks; a success notifies the password view
        // and a failure shows the server's message there.
        mActivity.showLoadingDialog();

        mSettingModel.verifyPwd(oldPwd, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                mActivity.dismissLoadingDialog();
                mModifyPwdView.verifySuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mActivity.dismissLoadingDialog();
                mModifyPwdView.showTips(strMsg);
            }
        });
    }

    @Override
    public void modifyPwd(String oldPwd, String newPwd) {
        // Same pattern as verifyPwd: success calls modifySuccess, and a failure shows the model's
        // message in the password view.
        mActivity.showLoadingDialog();
        mSettingModel.modifyPwd(oldPwd, newPwd, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                mActivity.dismissLoadingDialog();
                mModifyPwdView.modifySuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mActivity.dismissLoadingDialog();
                mModifyPwdView.showTips(strMsg);
            }
        });
    }


    @Override
    public void switchNotifySetting(final View clickView, int position, boolean isOpen) {
        mActivity.showLoadingDialog();
        // The new state is encoded as "Y" or "N", the same form stored in preferences and shown in
        // mNotifyDatas.
        final String value = isOpen ? "Y" : "N";
        // Position 0 switches message push and position 1 switches sound; each calls a different
        // model method and updates its own preference and row.
        switch (position) {
            case 0:
                mSettingModel.switchNotifyMsg(isOpen, new DataTransactionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        mActivity.dismissLoadingDialog();
                        // The preference and the row change only after the model reports success,
                        // so the stored state follows what the model accepted.
                        LibSharedPreferenceUtil.setSysNotifyMsg(mActivity, value);
                        mNotifyDatas.set(0, new Pair<>(mActivity.getString(R.string.str_msg_push), value));
                        mNotifySettingView.update(mNotifyDatas);
                        clickView.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        mActivity.dismissLoadingDialog();
                        mNotifySettingView.showTips(strMsg);
                        // On failure the unchanged list is pushed to the view again, which puts
                        // the switch back to its earlier state; clickView is enabled again in both
                        // branches.
                        mNotifySettingView.update(mNotifyDatas);
                        clickView.setEnabled(true);
                    }
                });
                break;
            case 1:
                mSettingModel.switchNotifySound(isOpen, new DataTransactionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        mActivity.dismissLoadingDialog();
                        LibSharedPreferenceUtil.setSysNotifySound(mActivity, value);
                        mNotifyDatas.set(1, new Pair<>(mActivity.getString(R.string.str_notice), value));
                        mNotifySettingView.update(mNotifyDatas);
                        clickView.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        mActivity.dismissLoadingDialog();
                        mNotifySettingView.showTips(strMsg);
                        mNotifySettingView.update(mNotifyDatas);
                        clickView.setEnabled(true);
                    }
                });
                break;
        }
    }

    @Override
    public void getNotifySetting() {
        // Both rows are rebuilt from the stored preferences each time, so the screen always shows
        // the last state that succeeded.
        Pair msgPush = new Pair<>(mActivity.getString(R.string.str_msg_push), LibSharedPreferenceUtil.getSysNotifyMsg(mActivity));
        Pair msgSound = new Pair<>(mActivity.getString(R.string.str_notice), LibSharedPreferenceUtil.getSysNotifySound(mActivity));
        if (null == mNotifyDatas) {
            mNotifyDatas = new ArrayList<>();
            mNotifyDatas.add(msgPush);
            mNotifyDatas.add(msgSound);
        } else {
            mNotifyDatas.set(0, msgPush);
            mNotifyDatas.set(1, msgSound);
        }

        mNotifySettingView.update(mNotifyDatas);
    }

    @Override
    public void feedback(String phoneNum, String feedbackContent) {
        mActivity.showLoadingDialog();
        // A success shows a fixed success tip and tells the feedback view; a failure shows a fixed
        // failure tip, not the model's message.
        mSettingModel.feedback(phoneNum, feedbackContent, new DataTransactionListener() {
            @Override
            public void onSuccess(Object object) {
                mActivity.dismissLoadingDialog();
                mActivity.showTips(mActivity.getString(R.string.tips_feedback_success));
                mFeedBackView.submitSuccess();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mActivity.dismissLoadingDialog();
                mActivity.showTips(mActivity.getString(R.string.tips_feedback_fail));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any download notification and closes both dialogs, so nothing stays attached to
        // the activity after it is destroyed.
        LogMan.writeToSdCard("SettingPresenterImpl", "onDestroy", true);
        if (null != downloadNotify) {
            this.downloadNotify.cancel();
        }

        this.downloadNotify = null;

        releaseDialog(materialDialog);
        releaseDialog(downLoadingDialog);
    }

    private MaterialDialog getDownLoadingDialog() {
        // Cannot be cancelled or dismissed by the user, and hideBottom removes its buttons, so it
        // stays open until releaseDialog closes it after the download completes or fails.
        return new MaterialDialog.Builder(mActivity)
                .cancelable(false)
                .autoDismiss(false)
                .destroyParent(false)
                .cancelOnTouchOutside(false)
                .cancelWithParent(false)
                .title(R.string.str_version_upgrade_title)
                .content(mActivity.getString(R.string.str_version_apk_downloading))
                .hideBottom(true)
                .build();
    }

    /**
     * 获得强制升级弹出框的builder
     */
    private MaterialDialog.Builder getForceUpgradeBuilder() {
        // A forced prompt offers only a positive button; closing it in any other way sends the app
        // to the background.
        String content = mActivity.getResources().getString(
                R.string.str_version_upgrade_tips_enforce);

        return new MaterialDialog.Builder(mActivity)
                .cancelable(false)
                .autoDismiss(true)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .title(R.string.str_version_upgrade_title)
                .content(content)
                .positiveTxt(R.string.str_version_upgrade_now)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                    @Override
                    public void onPreClose(MaterialDialog dialog) {
                        super.onPreClose(dialog);
                        // Runs when the prompt closes: the app is moved to the background rather
                        // than left in use at the old version, and the guard flag is cleared.
                        LibSystemUtil.turnToBack(mActivity);
                        updateDialogShowing = false;
                    }

                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // Without a network the flag is cleared and a tip is shown; no download or
                        // progress dialog is created.
                        if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
                            updateDialogShowing = false;
                            mActivity.showTips(mActivity.getString(R.string.msg_http_error_network));
                            return;
                        }

                        //初始化弹出框
                        downLoadingDialog = getDownLoadingDialog();
                        // Dismissing the progress dialog also clears the guard, so a later check
                        // can prompt again.
                        downLoadingDialog.setOnDismissListener(new MaterialDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                updateDialogShowing = false;
                            }
                        });

                        //处理下载任务及通知栏
                        downloadNotify = new DownloadNotify(
                                UUID.randomUUID().hashCode(),
                                "智习客",
                                "下载任务执行...",
                                R.drawable.ic_notify_logo, null);
                        //下载任务的回调
                        DownloadBaseListener downloadCallback = new DownloadNotifyListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                // The file is checked and installed first; then the notification
                                // is removed, and after a 1500 ms delay the progress dialog is
                                // closed.
                                installSelf(task.getTargetFilePath());
                                if (null != downloadNotify) {
                                    downloadNotify.cancel();
                                }
                                RxJavaUtil.run(Observable.timer(1500, TimeUnit.MILLISECONDS), new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        releaseDialog(downLoadingDialog);
                                    }
                                });
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                if (mActivity != null) {
                                    ToastUtil.ToastLengthShort(mActivity, "更新失败！请检查网络连接后重试。");
                                }
                                // This cancel belongs to the download listener itself; closing the
                                // progress dialog then clears the guard through its dismiss
                                // listener.
                                cancel();
                                releaseDialog(downLoadingDialog);
                            }
                        }.initNotify(true, downloadNotify);

                        // The URL stored by checkUpgrade's success path is read here; the progress
                        // dialog is shown only after the download has been started.
                        String downloadUrl = LibSharedPreferenceUtil.getServerVersionUrl(mActivity);
                        LogMan.writeToSdCard(TAG, "StartDownload->" + downloadUrl);
                        DownloadMan.download(downloadUrl, downloadCallback).start();
                        downLoadingDialog.showWithGravity(Gravity.CENTER);
                    }

                    // Calls the base class only, since the forced prompt sets no negative button
                    // text.
                    public void onNegative(final MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
    }

    /**
     * 获得普通升级弹出框的builder
     */
    private MaterialDialog.Builder getNormalUpgradeBuilder() {
        // Unlike the forced prompt, the normal one hides its top area and adds a "next time"
        // button; its download runs with only the status-bar notification and no progress dialog.
        String content = mActivity.getResources().getString(
                R.string.str_version_upgrade_tips_normal);

        return new MaterialDialog.Builder(mActivity)
                .hideTop(true)
                .cancelable(false)
                .autoDismiss(true)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .title(R.string.str_version_upgrade_title)
                .content(content)
                .negativeTxt(R.string.str_version_upgrade_next_time)
                .positiveTxt(R.string.str_version_upgrade_now)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
                            updateDialogShowing = false;
                            mActivity.showTips(mActivity.getString(R.string.msg_http_error_network));
                            return;
                        }

                        //处理下载任务及通知栏
                        downloadNotify = new DownloadNotify(
                                UUID.randomUUID().hashCode(),
                                "智习客",
                                "下载任务执行...",
                                R.drawable.ic_notify_logo, null);
                        //下载任务的回调
                        DownloadBaseListener downloadCallback = new DownloadNotifyListener() {

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);

                                // A completed download resets "update next time", so later checks
                                // can prompt again.
                                BaseApplication.getInstance().setUpdateNextTime(false);

                                if (mActivity != null) {
                                    mActivity.showTips(mActivity.getString(R.string.str_version_apk_installing));
                                }

                                installSelf(task.getTargetFilePath());
                                if (null != downloadNotify) {
                                    downloadNotify.cancel();
                                }
                                // The guard is cleared 1000 ms after the installer starts, so a
                                // check arriving during that gap is still skipped.
                                RxJavaUtil.run(Observable.timer(1000, TimeUnit.MILLISECONDS), new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        updateDialogShowing = false;
                                    }
                                });
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                if (mActivity != null) {
                                    ToastUtil.ToastLengthShort(mActivity, "更新失败！请检查网络连接后重试。");
                                }

                                // On failure the listener cancels itself and the guard is cleared
                                // at once, because this path has no progress dialog whose
                                // dismissal would clear it.
                                cancel();
                                updateDialogShowing = false;
                            }
                        }.initNotify(true, downloadNotify);

                        String downloadUrl = LibSharedPreferenceUtil.getServerVersionUrl(mActivity);
                        LogMan.writeToSdCard(TAG, "StartDownload->" + downloadUrl);
                        DownloadMan.download(downloadUrl, downloadCallback).start();
                    }

                    @Override
                    public void onNegative(final MaterialDialog dialog) {
                        // Records the choice to postpone; showVersionUpgradeDialog then skips
                        // normal prompts unless it is called with force true.
                        BaseApplication.getInstance().setUpdateNextTime(true);
                        super.onNegative(dialog);
                    }
                });
    }

    /**
     * 弹出版本升级弹框
     * force 为 true 时忽略“下次再说”的设置，仍弹出普通升级框
     */
    @Override
    public void showVersionUpgradeDialog(boolean force) {
        // Nothing happens unless LibSystemUtil reports a newer version.
        if (LibSystemUtil.hasNewVersion(mActivity)) {
            // 没有下载任务，或下载任务处于失败、完成、无效状态时才弹框
            if (downloadNotify == null || downloadNotify.getStatus() == -1
                    || downloadNotify.getStatus() == -3 || downloadNotify.getStatus() == 0) {
                // A finished or failed notification is cancelled before a new prompt is built, so
                // it cannot block later status checks.
                if (downloadNotify != null) {
                    downloadNotify.cancel();
                }
            } else {
                return;
            }

            boolean updateForceFlag = LibSharedPreferenceUtil.getServerVersionUpdateForce(mActivity);
            MaterialDialog.Builder builder;
            if (updateForceFlag) {
                builder = getForceUpgradeBuilder(); //强制更新
            } else {
                // The postpone flag applies to normal prompts only; the forced branch above
                // ignores both it and the force argument.
                if (!force && BaseApplication.getInstance().isUpdateNextTime()) {
                    return;
                }
                builder = getNormalUpgradeBuilder(); //普通更新
            }

            releaseDialog(this.materialDialog);
            this.materialDialog = builder.build();
            this.materialDialog.setOnDismissListener(new MaterialDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateDialogShowing = false;
                }
            });
            // The flag is set before the dialog is shown and cleared by the dismiss listener,
            // which blocks new checks for as long as the prompt is open.
            updateDialogShowing = true;
            this.materialDialog.showWithGravity(Gravity.CENTER);
        }
    }

    private void releaseDialog(MaterialDialog materialDialog) {
        try {
            // Only a non-null dialog that is showing is dismissed; any exception from dismiss is
            // printed and logged, not rethrown, so cleanup paths carry on.
            if (null != materialDialog && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.writeToSdCard(TAG, "dismiss update dialog fail:" + e.getMessage());
        }
    }

    private void installSelf(String apkFilePath) {
        // 判断安装包包名是否与当前应用一致
        PackageInfo packageInfo;
        PackageManager manager = mActivity.getPackageManager();
        Boolean checkSuccess = false;
        // Reads the downloaded archive's manifest together with its signing certificates; if the
        // file cannot be parsed this returns null, which leaves checkSuccess false and the file on
        // disk.
        packageInfo = manager.getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Install is allowed only if the archive's package name matches the running app and
            // its signature set matches too; either mismatch deletes the file.
            if (appInfo.packageName.equals(mActivity.getPackageName())) {
                if (hasSameSignatures(manager, packageInfo.signatures)) {
                    checkSuccess = true;
                } else {
                    LogMan.writeToSdCard(TAG, "安装包签名与当前应用不一致");
                    FileManager.deleteFile(apkFilePath);
                }
            } else {
                LogMan.writeToSdCard(
                        TAG,
                        "安装包与下载的package不一致:target->com.melsarel.green.one but get "
                                + appInfo.packageName);
                FileManager.deleteFile(apkFilePath);
            }
        }
        if (checkSuccess) {
            // Starts the intent from OpenFilesUtil for the checked file; every failed check ends
            // with the same toast asking the user to download again.
            mActivity.startActivity(OpenFilesUtil.openFile(mActivity,
                    apkFilePath));
        } else {
            ToastUtil.ToastLengthShort(mActivity,
                    "更新包校验失败：请退出后重新下载更新");
        }
    }

    private boolean hasSameSignatures(PackageManager manager, Signature[] archiveSignatures) {
        // A null or empty signature array never counts as a match.
        if (archiveSignatures == null || archiveSignatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order and duplicates do not matter: an
            // archive signed [A, B] matches an installed [B, A], but [A] does not match [A, B].
            return new HashSet<>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the check fails closed and the install
            // is blocked.
            return false;
        }
    }
}
