/*
 * Drives a list of teaching-function cards, each showing a name, a server-hosted icon and one of
 * six clamped backgrounds. For "APK" items it also shows install, download, update and installing
 * states. Those states live in maps keyed by package name (appCmd) and in lists of positions.
 * onBindHolder reads them to pick each card's look, and a first version check may start a WiFi
 * auto-update. The ProgressBroadCast receiver, registered in the constructor, updates the same
 * collections from progress broadcasts and asks for the affected positions to be rebound.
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

import com.bumptech.glide.Glide;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadState;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.product.IProductContract;
import com.obvifen.lib.homepage.product.presenter.ProductPresenterImpl;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.util.LibSystemInfo;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.callback.TeachClickCallback;
import com.melsarel.green.one.adapter.holder.TeachViewHolder;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binding and the receiver share every collection below, so a state change shows up only after the
 * matching items are rebound.
 */
public class TeachAdapter extends BaseAdapter<TeachFunc, TeachViewHolder> {

	public static final String TAG = TeachAdapter.class.getSimpleName(); 

	/**
	 * Six drawables, indices 0 to 5; getBgResId clamps any item background value into this range.
	 */
	private static final int[] mBgs = {R.drawable.bg_card_0, R.drawable.bg_card_1, R.drawable.bg_card_2, R.drawable.bg_card_3, R.drawable.bg_card_4, R.drawable.bg_card_5};
	
	/**
	 * Read only when binding the card with the fixed homework name; after setHasUnreadHomework the
	 * caller must refresh that item to add or remove the dot.
	 */
	private Boolean hasUnreadHomework = false;
	ProgressDialog mProgressDialog;
	public IProductContract.Presenter productPresenter;
	public static final String ACTION_PROGRESS = "action.progressBroadCast";
	//自动更新开关
	public boolean isAutoUpdate = true;
	//安装的包名
	public String cusInstallPkg = "";
	/**
	 * A package having an entry here means it is downloading; its progress value is what the card
	 * shows. Only read and cleared in this class; it is reached from outside through
	 * getmDownLoadingApps or the public field.
	 */
	public ArrayMap<String,DownloadState> mDownLoadingApps = new ArrayMap<String,DownloadState>();
	/**
	 * Installing flags per package, written by the click callback's setInstalling and by install
	 * broadcasts; a true value makes the card show its installing view.
	 */
	public ArrayMap<String,Boolean> mFuncInstallingMap = new ArrayMap<String,Boolean>();
	/**
	 * Three-state per package: no entry means not yet version-checked, true means an update is
	 * needed, false means already up to date. showInstalledApk branches on exactly these three
	 * cases.
	 */
	public ArrayMap<String,Boolean> mFuncNeedUpdateMap = new ArrayMap<String,Boolean>();
	/**
	 * Positions to refresh when a broadcast for a package arrives, so every card sharing that
	 * package redraws together.
	 */
	public ArrayMap<String,List<Integer>> mDownloadingIndexList = new ArrayMap<String,List<Integer>>();
	/**
	 * Caches install checks: only a stored true skips the system query, so a stored false is
	 * checked again on the next bind.
	 */
	public ArrayMap<String,Boolean> mFuncInstallFinishMap = new ArrayMap<String,Boolean>();
	//自动更新序号队列
	public ArrayList<Integer> autoUpdateIndexList = new ArrayList<Integer>();
	//广播
	public ProgressBroadCast progressBroadCast = new ProgressBroadCast(this);

	public TeachAdapter(Context context, List<TeachFunc> datas, int itemViewResId) {
		super(context, datas, itemViewResId);
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PROGRESS);
		// Broadcasts with ACTION_PROGRESS reach the receiver from here on, for as long as this
		// registration lasts.
		context.registerReceiver(progressBroadCast, filter);
		productPresenter = new ProductPresenterImpl(iContext);
	}
	
	@Override
	public TeachViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
		//4.4和4.4W上使用软件绘制
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT 
				|| android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
		}
		
		// Each holder gets its own click callback bound to this adapter's state.
		return new TeachViewHolder(view,  mkTeachClickCallback(), null);
	}


	@Override
	public void onBindHolder(TeachViewHolder viewHolder, int position) {
		TeachFunc item = getItem(position);
		
		// Holders are reused and showPackageUpdating switches this text to the update message, so
		// it is reset on every bind.
		viewHolder.tips.setText(R.string.txt_download_ing);
		viewHolder.tvName.setText(item.getFuncName());
		viewHolder.frame.setBackgroundResource(getBgResId(item.getBackground()));
		Glide.with(iContext).load(LibSystemInfo.getServerFileUrl(iContext, item.getIcon())).into(viewHolder.icon);
		// The dot appears only on that named card while the flag is set; the else branch clears it
		// so a recycled holder does not keep it.
		if(item.getFuncName().equals("我的作业")&& hasUnreadHomework)
		{
			Drawable drawable = iContext.getResources().getDrawable(R.drawable.img_unread_dot);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			viewHolder.tvName.setCompoundDrawables(null, null, drawable, null);
		}
		else
			viewHolder.tvName.setCompoundDrawables(null, null, null, null);

		// Reset for the same reuse reason, because update states replace the link text.
		viewHolder.link.setText(R.string.txt_download_link);
		//安装包类型才展现链接的文本...或者正在更新的文本....
		if(item.getActType().equals("APK")) {
			if(mFuncInstallFinishMap.get(item.getAppCmd())!=null && mFuncInstallFinishMap.get(item.getAppCmd())) {
				//已安装状态
				showInstalledApk(item, viewHolder, position);
			} else {
				// Holds the class lock around the install check and the cache write, so the check
				// and the put happen as one step.
				synchronized (TeachAdapter.class) {
					//这里检查一下是不是包已经安装了
					if(AppManageUtil.checkAppInstalled(iContext, item.getAppCmd())) {
						mFuncInstallFinishMap.put(item.getAppCmd(),true);
						showInstalledApk(item, viewHolder, position);
					} else {
						mFuncInstallFinishMap.put(item.getAppCmd(),false);
						//未安装状态
						showPackageUnInstall(position, item, viewHolder);
					}
				}
			}
		} else {
			// Non-APK items get neither a link nor progress; the -1, null, false call is the idle
			// form used throughout.
			viewHolder.link.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null,false, iContext);
		}
	}

	/**
	 * 未安装包展示
	 * @param position
	 * @param item
	 * @param viewHolder
	 */
	private void showPackageUnInstall(int position, TeachFunc item, TeachViewHolder viewHolder) {
		// A download entry takes priority over the installing flag. When neither applies, the link
		// is shown so the user can start the download.
		viewHolder.link.setVisibility(View.INVISIBLE);
		//判断item是否正在下载
		DownloadState downloadStatus = mDownLoadingApps.get(getItem(position).getAppCmd());
		if(downloadStatus != null) {
			//包下载进度展示
			viewHolder.link.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(downloadStatus.progress, LibSystemInfo.getServerFileUrl(iContext, item.getIcon()),false, iContext);
		} else {
			//安装中
			boolean realInstalling = true;
			if(mFuncInstallingMap.get(item.getAppCmd())!=null && mFuncInstallingMap.get(item.getAppCmd())&& realInstalling) {
				//如果正在安装中,更新view
				viewHolder.notifyViewShowOrHidden(-1, null,true, iContext);
			} else {
				viewHolder.link.setVisibility(View.VISIBLE);
				viewHolder.notifyViewShowOrHidden(-1, null,false, iContext);
			}
		}
	}

	/**
	 * 已经安装包更新的展示
	 * @param position
	 * @param item
	 * @param viewHolder
	 */
	private void showPackageUpdating(int position, TeachFunc item, TeachViewHolder viewHolder) {
		//判断item是否正在下载
		DownloadState downloadStatus = mDownLoadingApps.get(getItem(position).getAppCmd());
		if(downloadStatus != null) {
			//包下载进度展示
			viewHolder.link.setVisibility(View.INVISIBLE);
			viewHolder.tips.setText(R.string.zvk_update_ing_tips);
			viewHolder.notifyViewShowOrHidden(downloadStatus.progress, LibSystemInfo.getServerFileUrl(iContext, item.getIcon()),false, iContext);
		} //安装中
		else if(mFuncInstallingMap.get(item.getAppCmd())!=null && mFuncInstallingMap.get(item.getAppCmd())) {
			//如果正在安装中,更新view
			viewHolder.link.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null,true, iContext);
		} else {
			//打开了自动更新,并且已经在自更新队列->等待更新ing
			if(isAutoUpdate && alreadyAddInUpdateList(item.getAppCmd()) && !alreadyAddInUpdateList(position)) {
				viewHolder.link.setVisibility(View.INVISIBLE);
				Log.d(TAG,item.getAppCmd()+"已经启动自动更新."+position+"加入");
				//加入更新队列
				autoUpdateIndexList.add(position);
				List<Integer> indexList = getDownLoadingIndexList(item.getAppCmd());
				if(indexList == null) {
					indexList = new ArrayList<Integer>();
				}
				if(!indexList.contains(position)) {
					indexList.add(position);
				}
				mDownloadingIndexList.put(item.getAppCmd(), indexList);
			} else {
				//手动点击更新文本
				viewHolder.link.setVisibility(View.VISIBLE);
				viewHolder.link.setText(R.string.zvk_update_tips);
				viewHolder.notifyViewShowOrHidden(-1, null,false, iContext);
			}
		}
	}

	/**
	 * 已经安装包的展示
	 * @param item
	 * @param viewHolder
	 * @param position
	 */
	private void showInstalledApk(TeachFunc item, TeachViewHolder viewHolder, int position) {
		//包需要更新
		if(mFuncNeedUpdateMap.get(item.getAppCmd())!=null && mFuncNeedUpdateMap.get(item.getAppCmd())) {
			showPackageUpdating(position, item, viewHolder);
		} else if(mFuncNeedUpdateMap.get(item.getAppCmd())!=null && !mFuncNeedUpdateMap.get(item.getAppCmd())) {
			//已是最新版本,移除待更新下标
			if(autoUpdateIndexList.contains(position)) {
				Log.d(TAG, "更新完成-移除待更新下标");
				// The Integer cast makes this remove(Object), removing the value rather than the
				// element at that index.
				autoUpdateIndexList.remove((Integer) position);
			}
			//无需更新
			Log.d(TAG,position + "已安装OK");
			viewHolder.link.setVisibility(View.INVISIBLE);
			viewHolder.notifyViewShowOrHidden(-1, null,false, iContext);
		} else {
			//第一次检测是否需要更新?
			if(AppManageUtil.checkThirdAppUpdateByVersionCode(iContext,item.getAppCmd(),item.getVersionCode())){
				//进行版本更新展示
				viewHolder.link.setVisibility(View.VISIBLE);
				viewHolder.link.setText(R.string.zvk_update_tips);
				mFuncNeedUpdateMap.put(item.getAppCmd(), true);
				// Auto-update starts only when enabled and no download for this package is already
				// in mDownLoadingApps.
				if (isAutoUpdate && !mDownLoadingApps.containsKey(item.getAppCmd())) {
					if(NetWorkUtil.getWifiEnabled(iContext)){
						Log.d(TAG,"加入自动更新队列:position->" + position);
						wifiUpdateApps(position);
						//记录更新的队列
						if (!alreadyAddInUpdateList(position)) {
							autoUpdateIndexList.add(position);
						}
					}else{
						SafeToastUtils.showShortToast(iContext,iContext.getString(R.string.str_no_wifi));
					}
				}
			}else{
				mFuncNeedUpdateMap.put(item.getAppCmd(), false);
				viewHolder.link.setVisibility(View.INVISIBLE);
				if(autoUpdateIndexList.contains(position)) {
					Log.d(TAG, "更新完成-移除待更新下标");
					autoUpdateIndexList.remove((Integer) position);
				}
			}
			viewHolder.notifyViewShowOrHidden(-1, null,false, iContext);
		}

	}

	/**
	 * Matches by package, not position, so two items sharing an appCmd count as already queued.
	 * Stored entries are used as positions in the current data; those past its end are skipped.
	 */
	private boolean alreadyAddInUpdateList(String packageName) {
		boolean result = false;
		if(autoUpdateIndexList!=null) {
			for (Integer index : autoUpdateIndexList) {
				if(index >= iDatas.size()) continue;
				if(getItem(index).getAppCmd().equals(packageName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 该位置是否已在自动更新队列中
	 * @param position
	 * @return
	 */
	private boolean alreadyAddInUpdateList(int position) {
		// Compares by value, through autoboxing, against stored positions.
		boolean result = false;
		if(autoUpdateIndexList.contains(position)) {
			result = true;
		}
		return result;
	}

	
	@Override
	public void refreshList(List<TeachFunc> data) {
		// The position lists are left unchanged here, so their entries are read as indices into
		// whatever data is current.
		super.refreshList(data);
	}
	
	private void showMyTips (String mes) {
		ToastUtil.ToastLengthShort(iContext, mes);
	}
	
	/**
	 * Example: a background of 9 becomes 5, and -2 becomes 0, before indexing mBgs.
	 */
	private int getBgResId(int background) {
		if (background < 0) {
			background = 0;
		} else if (background > 5) {
			background = 5;
		}
		return mBgs[background];
	}
	public void setHasUnreadHomework(Boolean hasUnreadHomework)
	{
		this.hasUnreadHomework =  hasUnreadHomework;
	}

	/**
	 * True if any of four collections is non-empty. An installing entry counts even when its value
	 * is false, because only emptiness is tested. The update and install-finished maps are not
	 * consulted.
	 */
	public boolean isAdapterLoadingSth() {
		//下载
		if(mDownLoadingApps!=null && !mDownLoadingApps.isEmpty()) {
			return true;
		}
		//更新
		if(mDownloadingIndexList!=null && !mDownloadingIndexList.isEmpty()) {
			return true;
		}
		//自动更新
		if(autoUpdateIndexList!=null && !autoUpdateIndexList.isEmpty()) {
			return true;
		}
		//安装
		if(mFuncInstallingMap!=null && !mFuncInstallingMap.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the package has no list; callers create and store a new one.
	 */
	private List<Integer> getDownLoadingIndexList(String pkgName) {
		List<Integer> result = null;
		if(mDownloadingIndexList.containsKey(pkgName)) {
			result = mDownloadingIndexList.get(pkgName);
		}
		return result;
	}

	/**
	 * Returns the live map itself, so changes made by callers affect what this adapter binds.
	 */
	public ArrayMap<String,DownloadState> getmDownLoadingApps() {
		return mDownLoadingApps;
	}

	/**
	 * Anonymous subclass that links the callback to this adapter's installing map, data list,
	 * toast helper and product presenter.
	 */
	private TeachClickCallback mkTeachClickCallback() {
		return new TeachClickCallback(iContext, TeachAdapter.this){
			@Override
			protected boolean isInStalling(String packageName) {
				return mFuncInstallingMap.get(packageName) != null && mFuncInstallingMap.get(packageName);
			}


			@Override
			protected void setInstalling(String packageName, boolean installing) {
				mFuncInstallingMap.put(packageName,installing);
			}

			@Override
			protected TeachFunc getFuncItem(int index) {
				// Indices at or past the end of the data give null instead of an exception.
				if (index < iDatas.size()) {
					return getItem(index);
				}
				return null;
			}

			@Override
			protected void showTips(String tips) {
				showMyTips(tips);
			}

			@Override
			protected void getProductInfo(String classID, String unitID,
					String cmd, String funcName, String startType, String subType) {
				// Recreates the presenter on demand in case the field was cleared.
				if (productPresenter == null) {
					productPresenter = new ProductPresenterImpl(iContext);
				}
				// Shown once, indeterminate and not cancelable; later calls reuse it until
				// closeProgressDialog clears the field.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(iContext,"提示", "正在校验您的" + funcName + "资格,请稍候...",true, false);
				}
				// Collects the request arguments under fixed keys, with bizType always "1", and
				// hands them to the presenter.
				Map<String, String> par = new ArrayMap<>();
				par.put("bizType", "1");
				par.put("dataId", classID);
				par.put("cmd", cmd);
				par.put("dataType", unitID);
				par.put("funcName", funcName);
				par.put("startType", startType);
				par.put("subType", subType);
				productPresenter.getProductInfo(par);
			}
		};
	}

	/**
	 * WiFi下自动更新指定位置的应用
	 * @param autoUpdateIndex 需要更新的位置
	 */
	private synchronized void wifiUpdateApps(int autoUpdateIndex) {
		Log.d(TAG, "START wifiUpdateApps..Index=" + autoUpdateIndex);
		// A fresh callback carries this position, name and package, so the download's own callback
		// reports against the right card.
		TeachClickCallback teachClickCallback = mkTeachClickCallback();
		teachClickCallback.mRealPosition = autoUpdateIndex;
		teachClickCallback.mFuncName = iDatas.get(autoUpdateIndex).getFuncName();
		teachClickCallback.mPkgName = iDatas.get(autoUpdateIndex).getAppCmd();
		SystemUtil.startDownloadonPositive(iContext,iDatas.get(autoUpdateIndex).getWebUrl(), iDatas.get(autoUpdateIndex).getAppCmd(), teachClickCallback.mCallback, autoUpdateIndex);

	}

	/**
	 * 关闭弹出框
	 */
	public void closeProgressDialog() {
		if(mProgressDialog!=null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when not showing, so the next getProductInfo creates a new dialog.
		mProgressDialog = null;
	}

	/**
	 * 界面进度信息更新，按类型、进度加载；
	 */
	public class ProgressBroadCast extends BroadcastReceiver {
		/**
		 * The adapter whose items this receiver refreshes; it is always the enclosing instance
		 * passed in at field initialisation.
		 */
		TeachAdapter mAdapter;
		public ProgressBroadCast(TeachAdapter adapter) {
			this.mAdapter = adapter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing index extra defaults to -1, which the range check below then rejects.
			int loadingIndex = intent.getIntExtra("teach_update_index",-1);
			if(iDatas == null || iDatas.size()==0) {
				return ;
			}
			if(loadingIndex < 0 || loadingIndex >= iDatas.size()) {
				return ;
			}
			//重置标记
			boolean resetFlag = intent.getBooleanExtra("teach_reset_flag", false);
			//回调进入安装状态
			boolean installFlag = intent.getBooleanExtra("teach_installing_flag",false);
			boolean showProcessFlag = intent.getBooleanExtra("teach_downloading_flag",false);
			String pkgName = getItem(loadingIndex).getAppCmd();
			List<Integer> indexList = getDownLoadingIndexList(pkgName);
			// A reset turns off auto-update, clears every state collection except
			// mFuncInstallFinishMap and rebinds everything. Version checks therefore run again on
			// the next bind.
			if(resetFlag) {
				Log.e(TAG, "RESET:重置下载相关");
				isAutoUpdate = false;
				if(autoUpdateIndexList!=null) {
					autoUpdateIndexList.clear();
				}
				if(mFuncInstallingMap!=null) {
					mFuncInstallingMap.clear();
				}
				if(mDownloadingIndexList!=null) {
					mDownloadingIndexList.clear();
				}
				if(mDownLoadingApps!=null) {
					mDownLoadingApps.clear();
				}
				if(mFuncNeedUpdateMap!=null) {
					mFuncNeedUpdateMap.clear();
				}
				notifyDataSetChanged();
			} else {
				// The download flag is tested before the install flag. Each broadcast adds its
				// index to the package's list and rebinds all listed positions, which then read
				// their progress from mDownLoadingApps.
				if(showProcessFlag) {
					if(indexList == null) {
						indexList = new ArrayList<Integer>();
					}
					if(!indexList.contains(loadingIndex)) {
						indexList.add(loadingIndex);
					}
					mDownloadingIndexList.put(pkgName, indexList);
					for (Integer index : indexList) {
						Log.d(TAG, "downloading...index=" + index);
						mAdapter.notifyItemChanged(index);
					}
				} else if(installFlag) {
					// Marks the package installing and rebinds the tracked positions, or just this
					// index if none are tracked. It then drops the package's list so
					// isAdapterLoadingSth stops counting it there.
					mFuncInstallingMap.put(pkgName, true);
					//更新UI界面为安装中
					if(indexList != null) {
						for (int index : indexList) {
							Log.d(TAG, "insatalling...index=" + index);
							mAdapter.notifyItemChanged(index);
						}
						if(mDownloadingIndexList.containsKey(pkgName)) {
							mDownloadingIndexList.remove(pkgName);
						}
					} else {
						mAdapter.notifyItemChanged(loadingIndex);
					}
				}
			}
		}
		
	}
	
}
