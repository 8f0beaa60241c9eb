/*
 * Shows a three-column grid of teaching apps loaded by TeachPresenterImpl, with pull-to-refresh,
 * and reacts to package add, replace and remove events and to product-check events from EventBus.
 * setValue builds the adapter around an empty list, binds the presenter and requests the list with
 * getTeachApp(true). The presenter answers through updateInfo or updateFailed, and both stop the
 * refresh spinner. Refreshes and successful list replacements are refused while the adapter
 * reports update, download or install work, read from its public lists and maps, which the package
 * events here also modify. For student users the fragment asks the presenter about unread homework
 * after list changes, on resume and on init, and updateHomeworkUnread marks the matching grid
 * item.
 */
package com.melsarel.green.one.homepage.teach;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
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
import com.obvifen.base.image.ImageHelper;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.event.PkgEvent;
import com.obvifen.lib.event.ProductEvent;
import com.obvifen.lib.homepage.product.ProductConstant;
import com.obvifen.lib.homepage.teach.ITeachContract;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.homepage.teach.presenter.TeachPresenterImpl;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.TeachAdapter;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;
import com.melsarel.green.one.homepage.web.WebViewUtil;
import com.melsarel.green.one.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachFragment extends BaseFragment
        implements ITeachContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created lazily on the first showTips call, on the application context rather than the
     * activity.
     */
    private CustomToast mToast;
    private static final int SPAN_COUNT = 3;

    private static final String TAG = TeachFragment.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvList;
    private ITeachContract.Presenter mPresenter;
    private List<TeachFunc> mData;
    private TeachAdapter mAdapter;
    private AppCompatImageView ivBg;

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(ITeachContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String str) {
        // Tips are dropped when the hosting activity is finishing.
        if (!getMainContext().isFinishing()) {
            if (mToast == null){
                mToast = new CustomToast(AppCoreSprite.getApp().getApplicationContext());
            }
            mToast.showShort(str);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on first. If the refresh is refused it is turned off at once;
        // otherwise updateInfo or updateFailed turn it off.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        if (mPresenter != null) {
            /**
             * 如果正在进行任务则不执行刷新
             */
            if (!checkAdapterDoingSth())
                mPresenter.getTeachApp(false);
            else
                mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Checks the busy states in a fixed order (auto-update, then downloading, then installing),
     * shows a toast only for the first busy state found and returns true. It returns false when
     * every collection is null or empty. For example, with both a download and an install running,
     * only the downloading toast appears.
     */
    private boolean checkAdapterDoingSth() {
        if (mAdapter.autoUpdateIndexList != null && !mAdapter.autoUpdateIndexList.isEmpty()) {
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_updaing));
            return true;
        }

        if ((mAdapter.mDownloadingIndexList != null && !mAdapter.mDownloadingIndexList.isEmpty())
                || (mAdapter.mDownLoadingApps != null && !mAdapter.mDownLoadingApps.isEmpty())) {
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_downloading));
            return true;
        }

        if (mAdapter.mFuncInstallingMap != null && !mAdapter.mFuncInstallingMap.isEmpty()) {
            SafeToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.tips_app_list_installing));
            return true;
        }

        return false;
    }

    @Override
    public void refreshUser(User user) {
    }

    @Override
    public synchronized void updateInfo(List<TeachFunc> datas, boolean successFlag) {
        // The spinner is stopped before any check, so the early return below still leaves it off.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mAdapter != null) {

            // When successFlag is false, the busy check and the flag reset are both skipped, yet
            // datas still replaces the list below.
            if (successFlag) {

                if (checkAdapterDoingSth())
                    return;

                /**
                 * clear need update map
                 * 由于成功得到服务器列表，所以再初始化 isAutoUpdate 等标记
                 */
                mAdapter.mFuncNeedUpdateMap.clear();
                mAdapter.isAutoUpdate = true;

            }

            // The field is pointed at the presenter's list and handed to refreshList, and the
            // unread check is repeated because the homework item may only now be present.
            mData = datas;
            mAdapter.refreshList(mData);

            checkIfHomeworkUnread();

        }
    }

    @Override
    public void updateFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateHomeworkUnread(Boolean hasUnread) {
        // Finds the first item whose function name equals the fixed homework label, sets the
        // adapter-wide unread flag and redraws only that position. If no such item exists, nothing
        // changes.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).getFuncName().equals("我的作业")){
                mAdapter.setHasUnreadHomework(hasUnread);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIfHomeworkUnread();
    }

    /**
     * 检查是否作业Unread
     */
    private void checkIfHomeworkUnread(){
        // The check runs only for the user type "STUDENT" and needs an adapter with at least one
        // item and a presenter. It is skipped while the adapter is loading. hasHomeworkUnread is
        // called at most once, only when the homework item exists, and its answer returns through
        // updateHomeworkUnread.
        if (LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext()).equals("STUDENT")) {
            //是学生才检查有新作业
            if (mAdapter != null && mAdapter.getCount() >= 1 && mPresenter != null) {
                if (!mAdapter.isAdapterLoadingSth()) {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        if (mAdapter.getItem(i).getFuncName().equals("我的作业")) {
                            mPresenter.hasHomeworkUnread();
                            break;
                        }
                    }
                } else {
                    Log.d("checkIfHomeworkUnread","checkIfHomeworkUnread - Adapter is LoadingSthFlag...retrun");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown releases the presenter, unregisters the adapter's progress receiver from the
        // activity and removes the EventBus registration made in setView, before calling super.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter.progressBroadCast != null) {
            getMainContext().unregisterReceiver(mAdapter.progressBroadCast);
        }
        EventBusUtil.unRegister(this);
        super.onDestroy();
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_teach, container, false);
        return view;
    }

    @Override
    public void setView(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
        ivBg = (AppCompatImageView) rootView.findViewById(R.id.iv_bg);
        EventBusUtil.register(this);
    }

    @Override
    public void setValue() {
        ImageHelper.init().with(AppCoreSprite.getApp().getApplicationContext())
                .load(R.drawable.bg_teach)
                .show(ivBg);
        // A change duration of 0 applies item changes, such as the single-item redraw for unread
        // homework, without the change animation.
        mRvList.getItemAnimator().setChangeDuration(0);
        mData = new ArrayList<>();
        mAdapter = new TeachAdapter(getMainContext(), mData, R.layout.item_teach);
        ViewUtil.bindGridAdapter(getMainContext(), mRvList, mAdapter, false, SPAN_COUNT);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // The presenter is bound to the hosting activity through a cast, so this fragment must be
        // hosted by a BaseActivity.
        mPresenter = TeachPresenterImpl.bind((BaseActivity) getActivity());
        mPresenter.setView(this);
        mPresenter.getTeachApp(true);
    }

    @Override
    public void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The 24dp spinner end offset is converted to pixels for the display; for example, at
        // density 2.0 it becomes 48 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    public void init() {
        checkIfHomeworkUnread();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN// 事件执行在UI线程
    )
    public void onEvent(PkgEvent event) {
        if (mAdapter != null) {
            // The package name is the scheme-specific part of the event's data URI, so
            // "package:a.b" yields "a.b".
            String packageName = event.getData().getData().getSchemeSpecificPart();
            int type = event.getType();
            // Types 1 and 2 are handled as add or replace and type 3 as removal, as the log lines
            // show; any other type is ignored.
            switch (type) {
                case 1:
                case 2: {
                    Log.d(TAG, "TYPE_ADD OR TYPE_REPLACE");
                    // Only a package the adapter was installing moves from the installing and
                    // need-update maps to the install-finished map. After that, its downloaded
                    // archive is removed in the background.
                    if (mAdapter.mFuncInstallingMap.containsKey(packageName)) {
                        Log.d(TAG, "INSTALL Finish!!");
                        ToastUtil.ToastLengthShort(getMainContext(), getString(R.string.tips_download_install_success));
                        mAdapter.mFuncNeedUpdateMap.remove(packageName);
                        mAdapter.mFuncInstallingMap.remove(packageName);
                        mAdapter.mFuncInstallFinishMap.put(packageName, true);
                        mAdapter.notifyDataSetChanged();
                        // The worker parses every file in the download root as a package archive
                        // and deletes the first one whose package name matches. Files that do not
                        // parse give null info and are skipped.
                        BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "开启清除下载文件线程");
                                File rootDir = DownloadMan.getRootDir();
                                File[] files = rootDir.listFiles();
                                for (File file : files) {
                                    PackageInfo packageArchiveInfo = AppCoreSprite.getApp().getApplicationContext()
                                            .getPackageManager()
                                            .getPackageArchiveInfo(file.getAbsolutePath()
                                                    , PackageManager.GET_ACTIVITIES);
                                    if (packageArchiveInfo != null && packageArchiveInfo.packageName.equals(packageName)) {
                                        Log.d(TAG, "DELETE the download file!");
                                        file.delete();
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        // For a package the adapter was not installing, only this one fixed
                        // package name gets the success toast and a progress update through
                        // TeachClickCallback.
                        if (packageName.equals("cn.lanveno.zvke")) {
                            ToastUtil.ToastLengthShort(getMainContext(), getString(R.string.tips_download_install_success));
                            TeachClickCallback.updateLoadingProcess(true, false, false, 0);
                        }
                    }
                    break;
                }
                case 3: {
                    Log.d(TAG, "package remove!!");
                    // A removal is handled only for packages recorded as install-finished; both
                    // that entry and any need-update entry are dropped before redrawing.
                    if (mAdapter.mFuncInstallFinishMap != null && mAdapter.mFuncInstallFinishMap.containsKey(packageName)) {
                        mAdapter.mFuncInstallFinishMap.remove(packageName);
                        mAdapter.mFuncNeedUpdateMap.remove(packageName);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN// 事件执行在UI线程
    )
    public void onEvent(final ProductEvent.ProductCheckEvent event) {

        // The progress dialog is closed on every product-check event, before the product id is
        // checked.
        if (mAdapter != null) {
            mAdapter.closeProgressDialog();
        }

        // The event needs a non-empty product id and a context. showFlag wins over canUseFlag, and
        // the bundle passes the launch details to the pay web dialog opened at the URL built from
        // the data id.
        if (!StringUtil.isEmpty(event.getProductId()) && mContext != null) {
            if (event.isShowFlag()) {
                Bundle bundle = new Bundle();
                bundle.putString("product_dialog_opening_cmd", event.getAppCmd());
                bundle.putString("product_dialog_opening_funcname", event.getFuncName());
                bundle.putString("product_dialog_opening_start_type", event.getStartType());
                bundle.putString("product_dialog_opening_data_id", event.getDataId());
                bundle.putString("product_dialog_opening_data_type", event.getDataType());
                bundle.putString("product_dialog_opening_subtype", event.getSubType());
                WebViewUtil.openWebviewDialog(mContext,
                        ProductConstant.getProductPayIndexUrl(getMainContext(), event.getDataId()), bundle);
            } else if (event.isCanUseFlag()) {
                // The no-argument Handler uses the current thread's looper, which ThreadMode.MAIN
                // makes the main thread, so the app launch runs there after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtil.startWeb(mContext, event.getAppCmd(), event.getFuncName(), event.getStartType(), event.getSubType());
                    }
                }, 1000);
            }
        }

    }
}
