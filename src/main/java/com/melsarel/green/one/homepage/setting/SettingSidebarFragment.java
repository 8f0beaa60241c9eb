/*
 * Settings list that the presenter fills through updateInfo, with item clicks routed by position.
 * Position 4 opens the clear-cache confirmation. On tablets every click also goes to the
 * presenter's changePage and, except position 3, to checkUpgrade; on phones, positions other than
 * 4 open SettingDetailActivity with the position as "setting_pos". Clearing sums the disk and
 * Glide cache sizes and asks for confirmation. On phones it then shows a transient dialog that
 * mHandler dismisses after DELAY_TIME with a success tip. The exit button asks for confirmation
 * and posts a logout event.
 */
package com.melsarel.green.one.homepage.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.image.GlideCacheUtil;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SettingAdapter;
import com.melsarel.green.one.view.CleanCacheDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingSidebarFragment extends BaseFragment implements
		ISettingContract.FuncListView, BaseViewHolder.OnItemClick, View.OnClickListener {

	private static final String TAG = SettingSidebarFragment.class
			.getSimpleName();
	private RecyclerView mRvList;
	private SettingAdapter mSettingAdapter;

	private List<Pair> mData;
	private ISettingContract.Presenter mPresenter;
	private CustomToast mToast;
	private AppCompatTextView tvExitSoft;

	/**
	 * Combined cache size from the last clear-cache check, shown in the confirmation text.
	 */
	long totalSize = 0;
	private CleanCacheDialog dialog;

	private static final int DIALOG_DISMISS = 0;
	private static final int DELAY_TIME = 2000;
	
	/**
	 * Handles the delayed DIALOG_DISMISS message: it dismisses the cleaning dialog if it is still
	 * showing, then shows the success tip only while attached to an activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (getMainContext() == null)
				return;
			showTips(getMainContext().getString(R.string.str_clean_successed));
		}
	};

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public View loadLayout(LayoutInflater inflater, ViewGroup container) {
		if (isTablet()) {
			return inflater.inflate(R.layout.fragment_sidebar_setting,
					container, false);
		} else {
			return inflater.inflate(R.layout.fragment_sidebar_setting_ph,
					container, false);
		}
	}

	@Override
	public void setView(View rootView) {
		mRvList = (RecyclerView) rootView.findViewById(R.id.list);
		tvExitSoft = (AppCompatTextView) rootView.findViewById(R.id.tv_exit_soft);
	}

	@Override
	public void setValue() {
		mData = new ArrayList<Pair>();
		mSettingAdapter = new SettingAdapter(getMainContext(), mData,
				R.layout.item_sidebar_setting_list);
		LinearDivDecoration div = null;
		if (!isTablet()) {
			div = new LinearDivDecoration(getMainContext(),
					R.drawable.list_div_hor_ph, false);
		} else {
			div = new LinearDivDecoration(getMainContext(), false);
		}
		div.setPaddings(16, 0, 0, 0);

		ViewUtil.bindAdapter(getMainContext(), mRvList, mSettingAdapter, div);
	}

	@Override
	public void setListener() {
		tvExitSoft.setOnClickListener(this);
		// The adapter is created in setValue, so this depends on setValue having run first.
		mSettingAdapter.setItemClick(this);
	}

	@Override
	public void init() {
		if (mPresenter != null) {
			mPresenter.init();
		}
	}

	@Override
	public void onDestroy() {
		// Dropping the pending message keeps the handler from touching the dialog or showing a tip
		// after the fragment is destroyed.
		mHandler.removeMessages(DIALOG_DISMISS);
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public Activity getMainContext() {
		return getActivity();
	}

	@Override
	public void setPresenter(ISettingContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showTips(String msg) {
		if (mToast == null) {
			mToast = new CustomToast(getMainContext());
		}
		mToast.showShort(msg);
	}

	@Override
	public void onItemClick(View view, int position) {
		
		// Position 4 is clear cache; on tablets it still falls through to the tablet branch below.
		if (position == 4) {
			// 清除缓存
			showCleanCacheDialog();
		}
		
		if (isTablet()) {
			mPresenter.changePage(position);
			// No upgrade check for position 3, the version update page.
			if (position != 3) {
				if (mPresenter != null)
					mPresenter.checkUpgrade();
			}
		} else {
			// 清除缓存没有详情，不需要进入详情页
			if (position != 4) {
				openSettingWindow(position);
			}
		}
	}

	private void openSettingWindow(int position) {
		Intent intent = new Intent(getMainContext(),
				SettingDetailActivity.class);
		// The key "setting_pos" matches the one SettingFragment.init reads to choose its page.
		intent.putExtra("module_id", 5);
		intent.putExtra("setting_pos", position);
		// The title is the first value of the list entry at the clicked position, so mData must
		// already hold that entry; on tablets position 0 uses the verify-old-password text
		// instead.
		String title = mData.get(position).first.toString();
		if (position == 0 && isTablet()) {
			title = getString(R.string.str_verify_oldpwd);
		}
		intent.putExtra("title", title);
		StartActivityUtil.startActivity(getMainContext(), intent);
	}

	@Override
	public void onClick(View v) {
		// 退出登录
		showLogoutDialog();
	}

	@Override
	public void updateInfo(List<Pair> list) {
		// Lists that arrive before setValue has created the adapter are dropped.
		if (mSettingAdapter != null) {
			mData = list;
			mSettingAdapter.refreshList(mData);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void showLogoutDialog() {
		MaterialDialog.BtnClickCallback dialogClickCallback = new MaterialDialog.BtnClickCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// Confirming posts a normal-logout UserEvent on the event bus; cancelling does
				// nothing beyond the base callback.
				EventBusUtil.post(UserEvent.build().logoutNormal(""));
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		};
		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				getMainContext()).hideTop(true)
				.content(getString(R.string.str_app_logout)).negativeTxt(R.string.str_cancel)
				.positiveTxt(R.string.str_confirm).setOnBtnClickListener(dialogClickCallback);
		
		// Tablets show the dialog with its default placement, while phones anchor it to the
		// bottom.
		if (isTablet()) {
			builder.build().show();
		} else {
			builder.build().showWithGravity(Gravity.BOTTOM);
		}
	}

	private void showCleanCacheDialog() {
		// 磁盘缓存
		long cacheSize = DownloadMan.getDirLongSize();
		// glide 缓存
		long glideCacheSize = GlideCacheUtil.getInstance().getCacheSizeLong(
				getActivity());
		
		// E.g. a disk size of 3000 and a Glide size of 1000 give 4000, which is formatted into the
		// confirmation text; a total of zero or less only shows the no-cache tip.
		totalSize = cacheSize + glideCacheSize;
		if (totalSize <= 0) {
			// 没有缓存
			showTips(getString(R.string.str_no_cache));
		} else {
			MaterialDialog.BtnClickCallback dialogClickCallback = new MaterialDialog.BtnClickCallback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					super.onPositive(dialog);
					// Phones see the cleaning dialog before the presenter clears and get the
					// success tip later from mHandler; tablets get the tip right after cleanCache
					// returns.
					if (!isTablet()) {
						showCleanCacheTips();
					}
					mPresenter.cleanCache();
					if (isTablet()) {
						showTips(getMainContext().getString(R.string.str_clean_successed));
					}	
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					super.onNegative(dialog);
				}
			};
			String content = getString(R.string.str_clear_cache_tip, FileUtil.FormetFileSize(totalSize));
			MaterialDialog.Builder builder = new MaterialDialog.Builder(getMainContext())
						.hideTop(true).content(content).negativeTxt(R.string.btn_negative)
						.positiveTxt(R.string.btn_positive).setOnBtnClickListener(dialogClickCallback);
			
			if (isTablet()) {
				builder.build().show();
			} else {
				builder.build().showWithGravity(Gravity.BOTTOM);
			}
		}
	}

	private void showCleanCacheTips() {
		dialog = new CleanCacheDialog(getMainContext(), R.style.dialog_transparent, null, false);
		dialog.setCancelable(false);
		// The y offset is 165.5 plus the status bar height, converted together by dip2px.
		dialog.showAtLocation(Gravity.TOP, 0, ScreenUtil.dip2px(getMainContext(), 
				165.5f + ScreenUtil.getStatusbarHeight(getMainContext())));
		// After DELAY_TIME (2000 ms), mHandler dismisses this dialog and shows the success tip.
		mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, DELAY_TIME);
	}
}
