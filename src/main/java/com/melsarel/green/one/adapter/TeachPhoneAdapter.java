/*
 * Drives a grid of teaching functions: each row that launches an app shows whether that app is
 * installed, out of date, downloading or installing, and on Wi-Fi an out-of-date app can be
 * updated automatically. State is kept in maps keyed by the package string from getAppCmd(). The
 * ProgressBroadCast receiver, registered in the constructor, writes download and install states
 * for an item index into those maps and redraws the affected rows. onBindHolder then reads the
 * same maps to pick each row's look. Taps go through a TeachClickCallback built for each holder,
 * which shares the installing map and calls the product presenter behind a progress dialog.
 */
package com.melsarel.green.one.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadState;
import com.obvifen.base.image.ImageHelper;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.product.IProductContract;
import com.obvifen.lib.homepage.product.presenter.ProductPresenterImpl;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.util.SConvConstantUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;
import com.melsarel.green.one.adapter.holder.TeachPhoneViewHolder;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

public class TeachPhoneAdapter extends BaseAdapter<TeachFunc, TeachPhoneViewHolder>{

	public static final String TAG = TeachPhoneAdapter.class.getSimpleName();
	
	ProgressDialog mProgressDialog;
	
	/**
	 * Adds the unread dot to the item named "我的作业"; set through setHasUnreadHomework and only
	 * shown on the next bind.
	 */
	private Boolean hasUnreadHomework = false;
	
	/**
	 * While true, binding an out-of-date installed app on Wi-Fi starts its download; a reset
	 * broadcast sets it false and nothing in this class sets it back.
	 */
	public boolean isAutoUpdate = true;
	
	/**
	 * A package with an entry here is drawn with the progress from its DownloadState; a reset
	 * broadcast clears it.
	 */
	public ArrayMap<String, DownloadState> mDownLoadingApps = new ArrayMap<String, DownloadState>();
	
	public ArrayMap<String, Boolean> mFuncInstallingMap = new ArrayMap<String, Boolean>();

    /**
     * One package can sit at several positions, so every position showing its download is kept
     * here and a broadcast for one position redraws them all.
     */
    public ArrayMap<String,List<Integer>> mDownloadingIndexList = new ArrayMap<String,List<Integer>>();
	
	/**
	 * Caches the installed check so binding skips the package manager; only a cached true
	 * short-circuits, a cached false is checked again, and reset leaves this map alone.
	 */
	public ArrayMap<String, Boolean> mFuncInstallFinishMap = new ArrayMap<String, Boolean>();
    /**
     * Three states per package: true means out of date, false means up to date, and no entry means
     * the version check has not run yet.
     */
    public ArrayMap<String, Boolean> mFuncNeedUpdateMap = new ArrayMap<String, Boolean>();

    /**
     * Positions whose app is queued for auto-update; entries are dropped by value once the row's
     * app is found up to date.
     */
    public ArrayList<Integer> autoUpdateIndexList = new ArrayList<>();

	public IProductContract.Presenter productPresenter;
	
	public ProgressBroadCast progressBroadCast;
	
	
	/**
	 * Reads an item index and three flags from the broadcast, and only the first flag set is
	 * handled, in the order reset, downloading, installing.
	 */
	public class ProgressBroadCast extends BroadcastReceiver {

		TeachPhoneAdapter mAdapter;

		public ProgressBroadCast(
				TeachPhoneAdapter adapter) {
			this.mAdapter = adapter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int loadingIndex = intent.getIntExtra("teach_update_index", -1);
			// Indexes that are missing (-1) or outside the current data are dropped, so getItem
			// below only sees valid positions.
			if (iDatas == null || iDatas.size() == 0 || loadingIndex < 0 || loadingIndex >= iDatas.size()){
                return;
            }
			boolean resetFlag = intent.getBooleanExtra("teach_reset_flag", false);
            boolean installFlag = intent.getBooleanExtra("teach_installing_flag", false);
            boolean showProcessFlag = intent.getBooleanExtra("teach_downloading_flag", false);

            String pkgName = getItem(loadingIndex).getAppCmd();
            List<Integer> indexList = getDownLoadingIndexList(pkgName);

            // Reset clears every in-progress map and the queue, turns auto-update off and redraws
            // all rows; mFuncInstallFinishMap is kept.
            if (resetFlag) {
				Log.e(TAG,"RESET:重置下载相关");
                isAutoUpdate = false;
                if (autoUpdateIndexList != null)
				        autoUpdateIndexList.clear();
				if (mFuncInstallingMap != null)
				        mFuncInstallingMap.clear();
				if (mDownloadingIndexList != null)
                        mDownloadingIndexList.clear();
				if (mDownLoadingApps != null)
				        mDownLoadingApps.clear();
				if (mFuncNeedUpdateMap != null)
                        mFuncNeedUpdateMap.clear();
				notifyDataSetChanged();
                return;
			}

            // Example: package P already shows progress at row 7 and a download broadcast comes
            // for row 3; the list becomes [7, 3] and both rows are redrawn.
            if (showProcessFlag) {
                if (indexList == null){
                    indexList = new ArrayList<>();
                }
                if (!indexList.contains(loadingIndex)){
                    indexList.add(loadingIndex);
                }
                mDownloadingIndexList.put(pkgName,indexList);
                for (Integer index : indexList) {
                    Log.d(TAG,"downloading...index="+index);
                    mAdapter.notifyItemChanged(index);
                }
                return;
            }

            // Marks the package as installing, redraws every row that showed its download, then
            // drops its index list so later download broadcasts start a new one; with no list only
            // the broadcast row is redrawn.
            if (installFlag) {
                mFuncInstallingMap.put(pkgName,true);
                if (indexList != null) {
                    for (int index : indexList) {
                        Log.d(TAG, "insatalling...index=" + index);
                        mAdapter.notifyItemChanged(index);
                    }
                    if (mDownloadingIndexList.containsKey(pkgName)) {
                        mDownloadingIndexList.remove(pkgName);
                    }
                }else {
                    mAdapter.notifyItemChanged(loadingIndex);
                }
			}

		}
	}
	
	/**
	 * Registers the receiver on the context passed in, for action "action.progressBroadCast"; the
	 * presenter and dialog use iContext.
	 */
	public TeachPhoneAdapter(Context context, List<TeachFunc> datas, int itemViewResId) {
		super(context, datas, itemViewResId);
		progressBroadCast = new ProgressBroadCast(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.progressBroadCast");
		context.registerReceiver(progressBroadCast, intentFilter);
		productPresenter = new ProductPresenterImpl(iContext);
		mProgressDialog = new ProgressDialog(iContext);
	}

	/**
	 * Each callback reads and writes this adapter's maps; a new one is made for every holder and
	 * for every auto-update start.
	 */
	private TeachClickCallback mkTeachClickCallback() {
		TeachClickCallback teachClickCallback = new TeachClickCallback(iContext, this) {
			@Override
			protected boolean isInStalling(String pkgName) {
				// A package with no entry counts as not installing.
				return mFuncInstallingMap.get(pkgName) != null && mFuncInstallingMap.get(pkgName);
			}

			@Override
			protected void setInstalling(String pkgName, boolean isInstalling) {
				mFuncInstallingMap.put(pkgName, isInstalling);
			}

			@Override
			protected TeachFunc getFuncItem(int position) {
				// A position past the end of the data gives null instead of throwing.
				if (position < iDatas.size()) {
					return getItem(position);
				} else {
					return null;
				}
			}

			@Override
			protected void showTips(String msg) {
				showMyTips(msg);
			}

			@Override
			protected void getProductInfo(String dataId, String dataType, String appCmd, String funcName, String startType, String subType) {
				if(productPresenter == null){
					productPresenter = new ProductPresenterImpl(iContext);
				}
				// A new dialog is shown only when none is showing, so repeated taps do not stack
				// dialogs; closeProgressDialog dismisses it.
				if(mProgressDialog == null || !mProgressDialog.isShowing()){
					mProgressDialog = ProgressDialog.show(iContext,"提示","正在校验您的"+funcName+"资格,请稍候...",true,false);
				}
				// The request always has bizType "1"; the other values come straight from the
				// tapped item.
				Map<String,String> params = new ArrayMap<String, String>();
				params.put("bizType","1");
				params.put("dataId",dataId);
				params.put("cmd",appCmd);
				params.put("dataType",dataType);
				params.put("funcName",funcName);
				params.put("startType",startType);
				params.put("subType",subType);
				productPresenter.getProductInfo(params);
			}

		};
		return teachClickCallback;
	}
	
	public void closeProgressDialog(){
		if( mProgressDialog != null && mProgressDialog.isShowing() ){
			mProgressDialog.dismiss();
		}
	}
	

	@Override
	public TeachPhoneViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(iContext).inflate(R.layout.item_teach_phone, parent, false);
		// API levels 19 and 20 get a software layer for this item view.
		if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return new TeachPhoneViewHolder(view, mkTeachClickCallback(), null);
	}

	@Override
	public void onBindHolder(TeachPhoneViewHolder viewHolder, int position) {
		TeachFunc teachPhone = getItem(position);
		// The right-hand drawable is set or cleared on every bind because holders are reused
		// across positions.
		if(teachPhone.getFuncName().equals("我的作业") && hasUnreadHomework){
			Drawable drawable = iContext.getResources().getDrawable(R.drawable.img_unread_dot);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tvName.setCompoundDrawables(null, null, drawable, null);
		}else{
			viewHolder.tvName.setCompoundDrawables(null, null, null,null);
		}
		boolean needDownload = true;
		viewHolder.tvName.setText(teachPhone.getFuncName());
		viewHolder.flag.setVisibility(View.VISIBLE);
		// Only "APK" functions outside the qjgl and wdjt subtypes go through install and update
		// state; all other rows hide the flag and need no download.
		if(teachPhone.getActType().equals("APK") && !"qjgl".equals(teachPhone.getSubType()) && !"wdjt".equals(teachPhone.getSubType())){
			if( mFuncInstallFinishMap.get(teachPhone.getAppCmd()) != null && mFuncInstallFinishMap.get(teachPhone.getAppCmd()) ){
				needDownload = false;
				showInstalledApk(teachPhone, viewHolder, position);
			}else{
				boolean isInstalled = AppManageUtil.checkAppInstalled(iContext, teachPhone.getAppCmd());
				if(isInstalled){
					mFuncInstallFinishMap.put(teachPhone.getAppCmd(), true);
					needDownload = false;
					showInstalledApk(teachPhone, viewHolder, position);
				}else{
		            mFuncInstallFinishMap.put(teachPhone.getAppCmd(), false);
		            showPackageUnInstall(position, teachPhone, viewHolder);
				}	
			}
		}else{
			//非APK功能及请假类功能无需下载，不显示标记
			needDownload = false;
			viewHolder.flag.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null, false, iContext, teachPhone.getFuncName());
		}
		// qjgl and wdjt rows use the fixed leave icon and show the unread dot when
		// hasUnreadLeaveMsg is true for the time stored under userId + "_leave" (0 if unset).
		if("qjgl".equals(teachPhone.getSubType())){
			viewHolder.icon.setImageResource(R.drawable.leave_icon);
			boolean hasHaveUnViewedTeacher = SConvConstantUtil.getIntstance().hasUnreadLeaveMsg(
					SharedPreferenceUtil.getLong(iContext, LibSharedPreferenceUtil.getUserId(iContext) + "_leave", 0L));
			if (hasHaveUnViewedTeacher) {
				Drawable drawable = iContext.getResources().getDrawable(R.drawable.img_unread_dot);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvName.setCompoundDrawables(null, null, drawable, null);
			}
		}else if("wdjt".equals(teachPhone.getSubType())){
			viewHolder.icon.setImageResource(R.drawable.leave_icon);
			boolean hasHaveUnViewedTeacher = SConvConstantUtil.getIntstance().hasUnreadLeaveMsg(
					SharedPreferenceUtil.getLong(iContext, LibSharedPreferenceUtil.getUserId(iContext) + "_leave", 0L));
			if (hasHaveUnViewedTeacher) {
				Drawable drawable = iContext.getResources().getDrawable(R.drawable.img_unread_dot);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvName.setCompoundDrawables(null, null, drawable, null);
			}
		}else{
			// needDownload is true only for an APK row whose app is not installed; it is passed to
			// ImageHelper together with a grayscale transformation.
			ImageHelper.init().with(iContext)
					.load(LibSystemInfo.getServerFileUrl(iContext,teachPhone.getIcon()))
					.show(viewHolder.icon, 0, 0, needDownload, new Transformation[]{new GrayscaleTransformation(iContext)});
		}
	}

    /**
     * Branches on the three states of mFuncNeedUpdateMap: true shows the update state, false shows
     * the row as done and dequeues it, and no entry runs the version-code check and caches its
     * result.
     */
    private void showInstalledApk(TeachFunc teachPhone, TeachPhoneViewHolder viewHolder, int position){
        if (mFuncNeedUpdateMap.get(teachPhone.getAppCmd()) != null && mFuncNeedUpdateMap.get(teachPhone.getAppCmd())) {
			showPackageUpdating(position,teachPhone,viewHolder);
        }else if (mFuncNeedUpdateMap.get(teachPhone.getAppCmd()) != null && !mFuncNeedUpdateMap.get(teachPhone.getAppCmd())) {
            Log.d(TAG,position+"已安装OK");
            if (autoUpdateIndexList.contains(position)){
                Log.d(TAG,"更新完成-移除待更新下标");
                // The Integer cast makes remove match by value: with list [5, 2] and position 2,
                // the value 2 is removed, not the element at index 2.
                autoUpdateIndexList.remove((Integer) position);
            }
            viewHolder.flag.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null, false, iContext,teachPhone.getFuncName());
        }else {
            if(AppManageUtil.checkThirdAppUpdateByVersionCode(iContext, teachPhone.getAppCmd(), teachPhone.getVersionCode())){
//			App有更新，显示更新提示
				viewHolder.flag.setVisibility(View.VISIBLE);
                mFuncNeedUpdateMap.put(teachPhone.getAppCmd(),true);

                // Because the map now holds true, later binds of this package go to
                // showPackageUpdating, so this check and download start run once per package until
                // a reset clears the map.
                if (isAutoUpdate && NetWorkUtil.getWifiEnabled(iContext) && !mDownLoadingApps.containsKey(teachPhone.getAppCmd())){
                    Log.d(TAG,"加入自动更新队列:position->" + position);
                    wifiUpdateApps(position);
                    if (!alreadyAddInUpdateList(position)) {
                        autoUpdateIndexList.add(position);
                    }
                }
		    }else{
				viewHolder.flag.setVisibility(View.INVISIBLE);
                mFuncNeedUpdateMap.put(teachPhone.getAppCmd(),false);
                if (autoUpdateIndexList.contains(position)){
                    Log.d(TAG,"更新完成-移除待更新下标");
                    autoUpdateIndexList.remove((Integer) position);
                }
		    }
            viewHolder.notifyViewShowOrHidden(-1, null, false, iContext,teachPhone.getFuncName());
        }
    }

    /**
     * Checks the position itself; the String overload checks whether any queued position holds the
     * package.
     */
    private boolean alreadyAddInUpdateList(int position){
        return autoUpdateIndexList.contains(position);
    }

    /**
     * Priority: live download progress first, then the installing state, otherwise the flag is
     * shown on an idle row.
     */
    private void showPackageUnInstall(int position, TeachFunc teachPhone, TeachPhoneViewHolder viewHolder){
        mFuncInstallFinishMap.put(teachPhone.getAppCmd(), false);
        DownloadState downloadState = mDownLoadingApps.get(getItem(position).getAppCmd());
        viewHolder.flag.setVisibility(View.INVISIBLE);
        if(downloadState != null){
            viewHolder.notifyViewShowOrHidden(downloadState.progress, LibSystemInfo.getServerFileUrl(iContext, teachPhone.getIcon()), false, iContext,teachPhone.getFuncName());
        }else if(mFuncInstallingMap.get(teachPhone.getAppCmd()) != null && mFuncInstallingMap.get(teachPhone.getAppCmd())){
			boolean isInstalling = true;
            if (isInstalling) {
                viewHolder.notifyViewShowOrHidden(-1, null, true, iContext, teachPhone.getFuncName());
            }
        }else{
            viewHolder.flag.setVisibility(View.VISIBLE);
            viewHolder.notifyViewShowOrHidden(-1, null, false, iContext,teachPhone.getFuncName());
        }
    }

    /**
     * Counts entries, not values, so a package whose installing entry was set back to false still
     * counts until the map is cleared.
     */
    public boolean isAdapterLoadingSth(){
        return (mDownLoadingApps != null && !mDownLoadingApps.isEmpty())
                || (mDownloadingIndexList != null && !mDownloadingIndexList.isEmpty())
                || (autoUpdateIndexList != null && !autoUpdateIndexList.isEmpty())
                || (mFuncInstallingMap != null && !mFuncInstallingMap.isEmpty());
    }

	/**
	 * Same priority as for an uninstalled app, plus joining an auto-update already running for the
	 * package at another row.
	 */
	private void showPackageUpdating(int position, TeachFunc teachPhone, TeachPhoneViewHolder viewHolder){
		DownloadState downloadState = mDownLoadingApps.get(getItem(position).getAppCmd());
        viewHolder.flag.setVisibility(View.INVISIBLE);
		if(downloadState != null){
			viewHolder.flag.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(downloadState.progress, LibSystemInfo.getServerFileUrl(iContext, teachPhone.getIcon()), false, iContext,teachPhone.getFuncName());
		}else if(mFuncInstallingMap.get(teachPhone.getAppCmd()) != null && mFuncInstallingMap.get(teachPhone.getAppCmd())){
			viewHolder.flag.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null, true, iContext,teachPhone.getFuncName());
		}else if (isAutoUpdate && alreadyAddInUpdateList(teachPhone.getAppCmd()) && !alreadyAddInUpdateList(position)) {
			Log.d(TAG,teachPhone.getAppCmd() +"已经启动自动更新."+position+"加入");
			viewHolder.flag.setVisibility(View.INVISIBLE);
			autoUpdateIndexList.add(position);
			List<Integer> indexList = getDownLoadingIndexList(teachPhone.getAppCmd());
			if (indexList == null)
				indexList = new ArrayList<>();
			if (!indexList.contains(position))
				indexList.add(position);
			mDownloadingIndexList.put(teachPhone.getAppCmd(), indexList);
		}else{
			viewHolder.flag.setVisibility(View.VISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null, false, iContext,teachPhone.getFuncName());
		}
	}


    @Override
	public void refreshList(List<TeachFunc> datas) {
		// Queued positions and index lists are not remapped here, so they still refer to positions
		// in the old data.
		super.refreshList(datas);
	}


	/**
	 * Resolves each queued position against the current data; positions past its end are
	 * skipped.
	 */
	private boolean alreadyAddInUpdateList(String pkgName) {
		boolean result = false;
		if (autoUpdateIndexList == null) return result;
		Iterator<Integer> iterator = autoUpdateIndexList.iterator();
		while (iterator.hasNext()){
			Integer index = iterator.next();
			if (iDatas == null || index >= iDatas.size()) continue;
			TeachFunc func = getItem(index);
			// Stops at the first queued position whose package matches.
			if (func.getAppCmd().equals(pkgName)){
                result = true;
				break;
			}
		}
		return result;
	}

	public void setHasUnreadHomework(Boolean hasUnreadHomework){
		this.hasUnreadHomework = hasUnreadHomework;
	}
	
	public ArrayMap<String, DownloadState> getmDownloadingApps() {
		return mDownLoadingApps;
	}

    /**
     * Returns null when the package has no list; callers then make and store a new one.
     */
    private List<Integer> getDownLoadingIndexList(String pkgName){
        if (!mDownloadingIndexList.containsKey(pkgName)) return null;
        return mDownloadingIndexList.get(pkgName);
    }

	private void showMyTips(String message){
		ToastUtil.ToastLengthShort(iContext,message);
	}
	
	/**
	 * Starts the download through SystemUtil with a fresh callback that holds the row's position,
	 * function name and package; the position is also passed to SystemUtil.
	 */
	private synchronized void wifiUpdateApps(int autoUpdateIndex) {
		Log.d(TAG, "START wifiUpdateApps..Index="+autoUpdateIndex);
		TeachClickCallback teachClickCallback = mkTeachClickCallback();
        teachClickCallback.mRealPosition = autoUpdateIndex;
		teachClickCallback.mFuncName = iDatas.get(autoUpdateIndex).getFuncName();
		teachClickCallback.mPkgName = iDatas.get(autoUpdateIndex).getAppCmd();
		SystemUtil.startDownloadonPositive(iContext,iDatas.get(autoUpdateIndex).getWebUrl(),iDatas.get(autoUpdateIndex).getAppCmd(),teachClickCallback.mCallback,autoUpdateIndex);
	}
}
