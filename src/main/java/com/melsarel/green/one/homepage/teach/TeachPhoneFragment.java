/*
 * Shows the signed-in user's header (avatar, name, and either school and class or taught subjects)
 * above a three-column grid of teaching functions, with pull-to-refresh. The presenter is injected
 * through setPresenter and asked for the user and the function list, and it answers through
 * refreshUser, updateInfo, updateFailed and updateHomeworkUnread. A refresh or a successful list
 * update is refused while the adapter is auto-updating, downloading or installing apps. EventBus
 * package events move packages between the adapter's installing and finished maps and delete the
 * matching downloaded archive. Product-check events either open a payment page or launch the
 * function after a delay.
 */
package com.melsarel.green.one.homepage.teach;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.event.PkgEvent;
import com.obvifen.lib.event.ProductEvent;
import com.obvifen.lib.homepage.product.ProductConstant;
import com.obvifen.lib.homepage.teach.ITeachContract;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TeachPhoneAdapter;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;
import com.melsarel.green.one.homepage.web.WebViewUtil;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.util.UserAvatarUtil;

import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教学
 */

public class TeachPhoneFragment extends BaseFragment implements ITeachContract.View,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TeachPhoneFragment.class.getSimpleName();

    /**
     * Number of grid columns passed to ViewUtil.bindGridAdapter.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Stays null until setPresenter is called, so every use of it here is guarded by a null check.
     */
    private ITeachContract.Presenter mPresenter;

    /**
     * Created on the first showTips call and reused afterwards.
     */
    private CustomToast mToast;

    /**
     * Settings icon. It is hidden for students, and clicking it starts SystemUtil.startCustomScan.
     */
    private AppCompatImageView mTvSetting;
    private AppCompatImageView mIvAvatar;
    private AppCompatTextView mTvName;
    private AppCompatTextView mTvSchool;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRefresh;

    /**
     * The three views tv_info_1 to tv_info_3, in that order, which refreshUser fills with a
     * teacher's subjects.
     */
    private List<AppCompatTextView> mTvInfoList;

    private TeachPhoneAdapter mAdapter;
    /**
     * Replaced by reference in updateInfo rather than modified in place.
     */
    private List<TeachFunc> mData;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_teach_phone, container, false);
    }

    @Override
    public void setView(View v) {
        mTvSetting = (AppCompatImageView) v.findViewById(R.id.iv_setting);
        mIvAvatar = (AppCompatImageView) v.findViewById(R.id.iv_head);
        mTvName = (AppCompatTextView) v.findViewById(R.id.tv_name);
        mTvSchool = (AppCompatTextView) v.findViewById(R.id.tv_school);
        mRefresh = (SwipeRefreshLayout) v.findViewById(R.id.view_refresh);
        mRvList = (RecyclerView) v.findViewById(R.id.list);

        mTvInfoList = new ArrayList<>();
        mTvInfoList.add((AppCompatTextView) v.findViewById(R.id.tv_info_1));
        mTvInfoList.add((AppCompatTextView) v.findViewById(R.id.tv_info_2));
        mTvInfoList.add((AppCompatTextView) v.findViewById(R.id.tv_info_3));

        // Registered here and unregistered in onDestroy, together with the adapter.
        EventBusUtil.register(this);
    }

    @Override
    public void setValue() {
        // A zero change duration makes notifyItemChanged calls, such as the unread-homework
        // redraw, update in place without the default cross-fade.
        mRvList.getItemAnimator().setChangeDuration(0);
        mRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // The spinner's end offset is 24dp converted to pixels. At a density of 2.0 this gives 48
        // px.
        mRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mData = new ArrayList<>();
        mAdapter = new TeachPhoneAdapter(getMainContext(), mData, R.layout.item_teach_phone);
        ViewUtil.bindGridAdapter(getMainContext(), mRvList, mAdapter, false, SPAN_COUNT);
        // The first load passes true to getTeachApp, while later pull-to-refresh calls pass false.
        if (mPresenter != null) {
            mPresenter.getUser();
            mPresenter.getTeachApp(true);
        }
        // Putting the literal first keeps this comparison from failing on a null user type.
        if ("STUDENT".equals(LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()))) {
            mTvSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        mTvSetting.setOnClickListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void init() {
        checkIfHomeworkUnread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list and re-checks unread homework.
        onRefresh();
        checkIfHomeworkUnread();
    }

    private void checkIfHomeworkUnread()
    {
        // Only students get the homework check. It also needs a filled adapter and a presenter,
        // and it is skipped while the adapter reports it is loading.
        if (!LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {return;}
        if (null == mAdapter || mAdapter.getCount()<1){return;}
        if (mPresenter ==null){return;}
        if (mAdapter.isAdapterLoadingSth()) {
            Log.d("checkIfHomeworkUnread", "checkIfHomeworkUnread - Adapter is LoadingSthFlag...retrun");
            return;
        }
        // The presenter is asked at most once, and only when a "我的作业" item is present. Its answer
        // comes back through updateHomeworkUnread.
        for (int i=0; i<mAdapter.getCount(); i++){
            if (mAdapter.getItem(i).getFuncName().equals("我的作业")) {
                mPresenter.hasHomeworkUnread();
                break;
            }
        }
    }

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(ITeachContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // No toast is shown once the activity is finishing.
        if (!getMainContext().isFinishing()) {
            if (mToast == null) {
                mToast = new CustomToast(getMainContext());
            }
            mToast.showShort(msg);
        }
    }

    @Override
    public void refreshUser(User user) {
        // 设置用户 头像 姓名
        UserAvatarUtil.setCircularAvatar(getMainContext(), mIvAvatar, user.getAvatarUrl());
        mTvName.setText(ChatUserUtils.getNickName(user));
        // 学校 班级(学生)
        // 老师(科目)
        if (LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("TEACHER")) {
            mTvSchool.setVisibility(View.GONE);
            RealmList<Subject> subjects = user.getSubjects();
            // The HashSet drops duplicate subjects according to Subject's equals. The ArrayList
            // copy then gives index access for the loop below.
            Set<Subject> set = new HashSet<>(subjects);
            List<Subject> subject = new ArrayList<>(set);
            int count = 0;
            int sNum = set.size();
            // Views past the subject count are hidden, and the last subject gets "老师" appended.
            // With two subjects, view 1 shows the first subject, view 2 shows the second plus
            // "老师", and view 3 is hidden. With four subjects, count only reaches 2 while sNum-1 is
            // 3, so three subjects are shown and none carries the suffix.
            for (AppCompatTextView tvInfo : mTvInfoList) {
                if (sNum <= count) {
                    tvInfo.setVisibility(View.GONE);
                } else {
                    tvInfo.setText(subject.get(count).getName());
                    tvInfo.setVisibility(View.VISIBLE);
                    if (count == sNum-1) {
                        tvInfo.setText(subject.get(count).getName() + "老师");
                    }
                }
                count++;
            }
        } else {
            // For any user type other than teacher, the school name is shown, followed by two
            // spaces and the first class name when a class list exists.
            mTvSchool.setVisibility(View.VISIBLE);
            mTvSchool.setText(user.getSchoolName());
            RealmList<UserClass> userClasses = user.getClassList();
            if (userClasses != null && !userClasses.isEmpty()) {
                UserClass userClass = userClasses.get(0);
                mTvSchool.setText(user.getSchoolName() + "  " + userClass.getClassName());
            }
        }
    }

    @Override
    public void updateInfo(List<TeachFunc> datas, boolean successFlag) {
        // Locked on the fragment instance so overlapping presenter callbacks replace the list one
        // at a time.
        synchronized (this) {
            // The spinner is stopped first, so it also stops when the busy check below returns
            // early and leaves the old list in place.
            mRefresh.setRefreshing(false);
            if (mAdapter != null) {

                if (successFlag){
                    // checkAdapterDoingSth shows its own toast. On a busy return, the need-update
                    // map and auto-update flag are left untouched.
                    if (checkAdapterDoingSth()){ return; }
                    mAdapter.mFuncNeedUpdateMap.clear();
                    mAdapter.isAutoUpdate = true;
                }

                mData = datas;
                mAdapter.refreshList(mData);
                // Re-checked here because the "我的作业" item may only exist in the new list.
                checkIfHomeworkUnread();
            }
        }
    }

    @Override
    public void updateFailed() {
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void updateHomeworkUnread(Boolean hasUnread) {
        // The flag is stored first, and then only the homework item's position is redrawn, not the
        // whole grid.
        mAdapter.setHasUnreadHomework(hasUnread);
        for (int i=0; i<mAdapter.getCount(); i++){
            if (mAdapter.getItem(i).getFuncName().equals("我的作业")) {
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                SystemUtil.startCustomScan(getMainContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (mRefresh != null) {
            // The spinner is shown before the busy check and turned off again when the adapter is
            // busy, so no request is sent.
            mRefresh.setRefreshing(true);
        }
        if (mPresenter != null) {
            if (!checkAdapterDoingSth()) {
                mPresenter.getTeachApp(false);
            } else {
                mRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Checks are made in priority order: auto-update, then downloads, then installs. The first
     * busy state found shows its toast and returns true. The method returns false when all are
     * empty or null.
     */
    private boolean checkAdapterDoingSth(){
        if (mAdapter.autoUpdateIndexList != null && !mAdapter.autoUpdateIndexList.isEmpty()){
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_updaing));
        }else if (mAdapter.mDownloadingIndexList != null && !mAdapter.mDownloadingIndexList.isEmpty() ||
                mAdapter.mDownLoadingApps != null && !mAdapter.mDownLoadingApps.isEmpty()){
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_downloading));
        }else if (mAdapter.mFuncInstallingMap != null && !mAdapter.mFuncInstallingMap.isEmpty()){
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_installing));
        }else {
            return false;
        }
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }



    /**
     * Receives package events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PkgEvent event) {
        if (mAdapter == null){ return; }

        // The event's intent data is a package URI, and its scheme-specific part is the bare
        // package name.
        final String packageName = event.getData().getData().getSchemeSpecificPart();
        switch (event.getType()) {

            // added or replaced
            case 1:
            case 2:
                Log.d("teach", "TYPE_ADD OR TYPE_REPLACE");
                // A package this fragment was installing is moved from the installing map to the
                // finished map, its pending update is dropped, and the grid is redrawn.
                if (mAdapter.mFuncInstallingMap.containsKey(packageName)) {
                    Log.d("teach", "INSTALL Finish!!");
                    ToastUtil.ToastLengthShort(getMainContext(), getString(R.string.tips_download_install_success));
                    mAdapter.mFuncInstallingMap.remove(packageName);
                    mAdapter.mFuncNeedUpdateMap.remove(packageName);
                    mAdapter.mFuncInstallFinishMap.put(packageName, true);
                    mAdapter.notifyDataSetChanged();
                    // Reading each archive's package info touches the disk, so the scan runs on
                    // the shared thread pool.
                    BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("teach", "开启清除下载文件线程");
                            File[] files = DownloadMan.getRootDir().listFiles();
                            // listFiles returns null when the download directory is missing or
                            // unreadable.
                            if (files == null) {
                                return;
                            }
                            for (File file : files) {
                                PackageInfo info = AppCoreSprite.getApp().getApplicationContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                // Only the first archive whose package name matches is deleted.
                                if (info != null && info.packageName.equals(packageName)) {
                                    file.delete();
                                    break;
                                }
                            }
                        }
                    });
                }else if(packageName.equals("cn.lanveno.zvke") || packageName.equals("com.gnw.classassistant")){
                    ToastUtil.ToastLengthShort(getMainContext(), getString(R.string.tips_download_install_success));
                    TeachClickCallback.updateLoadingProcess(true, false, false, 0);
                }
                break;

            // removed
            case 3:
                // On removal, the finished flag and the pending update are cleared, so the grid
                // redraws the item as not installed.
                if (mAdapter.mFuncInstallFinishMap != null && mAdapter.mFuncInstallFinishMap.containsKey(packageName)){
                    mAdapter.mFuncInstallFinishMap.remove(packageName);
                    mAdapter.mFuncNeedUpdateMap.remove(packageName);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductEvent.ProductCheckEvent event) {
        if (mAdapter != null) {
            // The adapter's progress dialog is closed before the early return, so it closes even
            // when the event carries no product id.
            mAdapter.closeProgressDialog();
        }
        if (mContext == null || StringUtil.isEmpty(event.getProductId())) {return;}
        if (event.isShowFlag()) {
            // 去购买
            Bundle extraBundle = new Bundle();
            extraBundle.putString("product_dialog_opening_cmd", event.getAppCmd());
            extraBundle.putString("product_dialog_opening_funcname", event.getFuncName());
            extraBundle.putString("product_dialog_opening_start_type", event.getStartType());
            extraBundle.putString("product_dialog_opening_data_id", event.getDataId());
            extraBundle.putString("product_dialog_opening_data_type", event.getDataType());
            extraBundle.putString("product_dialog_opening_subtype", event.getSubType());
            WebViewUtil.openWebviewActivity(mContext, ProductConstant.getProductPayIndexUrl(getMainContext(), event.getDataId()), extraBundle);
        } else {
            // 可以直接使用，则延迟打开应用。
            if (event.isCanUseFlag()) {
                // The Handler binds to the main looper because this subscriber runs on the main
                // thread, and the app is opened after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtil.startWeb(mContext, event.getAppCmd(), event.getFuncName(), event.getStartType(), event.getSubType());
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the presenter first, then the adapter's progress receiver, then the
        // EventBus registrations of the adapter and the fragment, and super.onDestroy last.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter.progressBroadCast != null){
            getMainContext().unregisterReceiver(mAdapter.progressBroadCast);
        }
        EventBusUtil.unRegister(mAdapter);
        EventBusUtil.unRegister(this);
        super.onDestroy();
    }
}
