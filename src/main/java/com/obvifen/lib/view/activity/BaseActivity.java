/*
 * Base activity that builds its screen only after write-external-storage permission is granted, or
 * at once below SDK 23. It then calls the subclass hooks loadLayout, initToolbar, setView,
 * setValue and setListener in that order, followed by onResumePermissionGranted. It listens on the
 * event bus from onCreate to onDestroy and shows blocking dialogs for network loss and server
 * maintenance. onResume reads temporary account data from the application and switches account,
 * directly or after asking. onStop restarts or kills the app when it is backgrounded and killApp
 * is set. getResources pins the font scale to the default.
 */
package com.obvifen.lib.view.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.SystemUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.R;
import com.obvifen.lib.event.NetEvent;
import com.obvifen.lib.permission.OnPermissionCallBack;
import com.obvifen.lib.util.DexterUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.customdevice.CustomDeviceUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.dialog.LoadingDialog;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.taobao.sophix.SophixManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

	private static final String TAG = BaseActivity.class.getSimpleName();
	private boolean mIsTablet; //当前设备是否是平板
	private AppCompatTextView mTvTitle;
	protected AppBarLayout mAppBar;
	private CustomToast mToast;
	protected LoadingDialog mLoadingDialog;
	protected Toolbar iToolbar;
	protected Bundle iSavedInstanceState;

	/**
	 * Set when the app goes to the background in onStop or when the permission-denied dialog is
	 * clicked, and cleared on denial; while true, every onResume asks for the permission again.
	 */
	private boolean reApply = false;
	/**
	 * Becomes true when the first grant builds the screen; later grants from onResume then only
	 * call onResumePermissionGranted instead of building the layout a second time.
	 */
	private boolean hasGranted = false;

	private MaterialDialog mCheckACDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored first so that hooks such as loadLayout can read the saved state, which is not
		// passed to them.
		iSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		// Registered before the block check, so a blocked activity that finishes is still
		// unregistered in onDestroy.
		EventBusUtil.register(BaseActivity.this);
		// 如果onCreate()不应该继续调用，则结束这个Activity
		if (blockOnCreate()) {
			finish();
		} else {
			mIsTablet = DeviceUtil.isTablet(BaseActivity.this);
			// true marks the first request, whose grant builds the whole screen through
			// showActivity.
			requestSdcardPermission(true);
		}
	}

	/**
	 * Subclasses return true to finish at once; the layout and the permission request are then
	 * skipped.
	 */
	protected boolean blockOnCreate() {
		return false;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// false means: on SDK 23+ it asks only when reApply is set; on older SDKs it only calls
		// onResumePermissionGranted.
		requestSdcardPermission(false);
		//检查是否需要弹出切换账号看框框
		checkACBroadCast();
	}
	private void checkACBroadCast(){
		// The top activity is matched by simple class name, so any class named
		// AuthorizedLoginActivity skips the whole account check.
		if (AppCoreSprite.getTopActivity().getClass().getSimpleName().equals("AuthorizedLoginActivity")){
			//当前界面在授权给智微课的登陆界面，则不检测
			Log.i("account_center","当前界面在授权给智微课的登陆界面，则不检测");
		}else{
			Log.i("account_center","checkACBroadCast()");
			// All three temporary values (user id, token, user name) must be non-empty to trigger
			// a switch.
			if (!StringUtil.isEmpty(BaseApplication.getInstance().getTmpAcUserId()) && !StringUtil.isEmpty(BaseApplication.getInstance().getTmpAcToken()) && !StringUtil.isEmpty(BaseApplication.getInstance().getTmpAcUserName())) {//临时账号信息不为空，表示接收到广播啦
				Log.i("account_center","the AC Broadcast has been receive,now start switching account.");
				if (LibSystemUtil.isSvrLoggedOn(this)){ //判断是否已经登陆，如果登陆了提示切换，如果没登陆，直接切换
					//过滤相同的用户
					if (LibSharedPreferenceUtil.getUserId(this).equalsIgnoreCase(BaseApplication.getInstance().getTmpAcUserId())){
						Log.i("account_center","filter the same account");
					}else {
						showMCheckACDialog(BaseApplication.getInstance().getTmpAcUserName());
					}
				}else {
					LibSystemUtil.switchAC(this);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 应用进入后台
		if (CustomDeviceUtil.isEbenA2OrT7()) {
			if (AppCoreSprite.inBackground()) {
				reApply = true;
				if (BaseApplication.killApp && !AppCoreSprite.isInClass && !SystemUtil.isEbenA2OrT7Camera(BaseActivity.this)) {
					BaseApplication.killApp = false;
					//重启apk
					Log.d("BaseApplication", "restartApp");
					SystemUtil.restartApp(this);
				}
			}
		} else {
			if (SystemUtil.isRunningBackground(this)) {
				reApply = true;
				//如果是app在后台执行了kill app,
				if (BaseApplication.killApp && !AppCoreSprite.isInClass) {
					BaseApplication.killApp = false;
					Log.d("BaseApplication", "killProcessSafely");
					AppCoreSprite.finishAll();
					//重启application杀死进程使用sophix的killProcessSafely进行kill app
					SophixManager.getInstance().killProcessSafely();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Toast, dialogs and bus registration are released before super.onDestroy so none is left
		// attached to a destroyed window.
		EventBusUtil.unRegister(BaseActivity.this);
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.onDestroy();
		}
		closeNetChangedDialog();
		cancelMCheckACDialog();
		if (maintainDialog != null && maintainDialog.isShowing()){
			maintainDialog.dismiss();
		}
		maintainDialog = null;
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		return result;
	}

	/**
	 * mTvTitle is assigned only by initToolbar when the layout contains R.id.toolbar, so this
	 * works only after that.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
	}

	public void setTitle(CharSequence title, View.OnTouchListener onTouchListener) {
		mTvTitle.setText(title);
		mTvTitle.setOnTouchListener(onTouchListener);
	}

	public abstract void setListener();

	public abstract void loadLayout(); // 加载布局文件的方法，用户自己实现

	public abstract void setView();

	public abstract void setValue();

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	protected void initToolbar() {
		initToolbar(R.menu.menu_toolbar);
	}

	/**
	 * Inflates menuResId and routes item clicks to onMenuItemClick. It installs a back-arrow
	 * navigation button that finishes the activity. The title view and app bar are looked up only
	 * when the toolbar exists.
	 */
	protected void initToolbar(int menuResId) {
		iToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (iToolbar != null) {
			iToolbar.inflateMenu(menuResId);
			iToolbar.setOnMenuItemClickListener(BaseActivity.this);
			setNavBtn(R.drawable.selector_btn_back_arrow_light, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
			mTvTitle = (AppCompatTextView) findViewById(R.id.title);
			mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		}
	}

	protected int getToolbarId() {
		return iToolbar.getId();
	}

	public void setAppBarTransparent(boolean transparent) {
		mAppBar.setBackgroundResource(transparent ? android.R.color.transparent : R.color.colorPrimary);
	}

	/**
	 * position indexes the inflated menu; icon and title are replaced only when visible is true,
	 * so hiding keeps the old ones.
	 */
	public void setMenuBtn(int position, boolean visible, CharSequence title, Drawable icon) {
		MenuItem item = iToolbar.getMenu().getItem(position);
		item.setVisible(visible);
		if (visible) {
			item.setIcon(icon);
			item.setTitle(title);
		}
	}

	public void setNavBtn(View.OnClickListener onClickListener) {
		setNavBtn(R.drawable.selector_btn_back_arrow_light, onClickListener);
	}

	public void setNavBtn(int resId, View.OnClickListener onClickListener) {
		setNavBtn(ResourcesCompat.getDrawable(getResources(), resId, null), onClickListener);
	}

	public void setNavBtn(Drawable icon, View.OnClickListener onClickListener) {
		iToolbar.setNavigationIcon(icon);
		// A null listener keeps whatever navigation listener was set before; only the icon
		// changes.
		if (onClickListener != null) {
			iToolbar.setNavigationOnClickListener(onClickListener);
		}
	}

	public void setToolbarVisible(boolean visible) {
		iToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isTablet() {
		return mIsTablet;
	}

	public String getLogTag() {
		return TAG;
	}

	/**
	 * 显示加载对话框
	 */
	public LoadingDialog showLoadingDialog() {
		// Keeps one dialog. It builds a new one with setCancelWithParent(true) when none exists or
		// the old one is recycled, returns an already-showing dialog unchanged, and otherwise
		// shows the hidden one again.
		LoadingDialog loadingDialog;
		if(mLoadingDialog == null || mLoadingDialog.isRecycled()) {
			mLoadingDialog = LoadingDialog.build(BaseActivity.this).setCancelWithParent(true);
			loadingDialog = mLoadingDialog.showDialog(null);
		} else if(mLoadingDialog.isShowing()) {
			loadingDialog = mLoadingDialog;
		} else {
			loadingDialog = mLoadingDialog.showDialog(null);
		}

		return loadingDialog;
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public void showTips(String msg) {
		// One CustomToast is created lazily, shared by both overloads and cancelled in onDestroy.
		if (mToast == null) {
			mToast = new CustomToast(BaseActivity.this);
		}
		mToast.showShort(msg);
	}

	public void showTips(int resId) {
		if (mToast == null) {
			mToast = new CustomToast(BaseActivity.this);
		}
		mToast.showShort(getString(resId));
	}

	/**
	 * 接收网络状态改变事件，更新当前UI
	 *
	 * @param event 网络状态改变事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NetEvent.NetChangeEvent event) {

		// Going online closes the offline dialog. Going offline shows a short toast, then closes
		// before showing, so at most one offline dialog is open.
		if (event.online) {
			closeNetChangedDialog();
		} else {
			ToastUtil.ToastLengthShort(AppCoreSprite.getApp(), AppCoreSprite.getApp().getString(R.string.str_network_disable));
			closeNetChangedDialog();
			showNetChangedDialog();
		}
	}

	MaterialDialog maintainDialog;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NetEvent.MaintainEvent event) {
		// Each maintenance event first removes any earlier dialog; a new one is shown only when
		// isMaintain is true, so an event with false just clears it.
		if (maintainDialog != null) {
			if (maintainDialog.isShowing()) {
				maintainDialog.dismiss();
			}
			maintainDialog = null;
		}
		if(event.isMaintain) {
			String content = getString(R.string.str_server_maintain_ing);
			maintainDialog = new MaterialDialog.Builder(BaseActivity.this)
					.hideTop(true)
					.cancelable(false)
					.autoDismiss(true)
					.cancelOnTouchOutside(false)
					.cancelWithParent(true)
					.destroyParent(false)
					.content(content)
					.positiveTxt(R.string.str_know_it)
					.setOnBtnClickListener(new MaterialDialog.BtnClickCallback(){
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							// The dialog has one button and cannot be cancelled, so acknowledging
							// maintenance is the only way out and calls finishAll.
							AppCoreSprite.finishAll();
						};
					})
					.build();

			maintainDialog.show();
		}

	}

	/**
	 * 网络断开后显示警告框，禁止唤醒其它界面，直到有网才能进行操作
	 */
	private MaterialDialog materialDialog;
	protected void showNetChangedDialog() {
		// The dialog cannot be cancelled. Its button opens a wifi settings screen chosen by device
		// model; if starting it throws, for example because no activity matches, a toast asks for
		// the app to be installed. When the activity is finishing, only a log line is written.
		if (!isFinishing()) {
			MaterialDialog.BtnClickCallback callback  = new MaterialDialog.BtnClickCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					super.onPositive(dialog);
					try {
						Intent mIntent = new Intent();
						ComponentName comp;
						if(CustomDeviceUtil.isModel("GT-81")){
							comp = new ComponentName("com.android.settings",
							"com.android.settings.Settings$WifiSettingsActivity");
						}else {
							comp = new ComponentName("com.lanveno.wifi",
							"com.dianxinos.wifimgr.MainActivity");
						}
						mIntent.setComponent(comp);
						mIntent.setAction("android.intent.action.VIEW");
						startActivity(mIntent);
					} catch (Exception e) {
						//需要安装绿网wifi的应用
						ToastUtil.ToastLengthShort(BaseActivity.this, "请安装绿网WIFI");
					}
				}
			};
			materialDialog = new MaterialDialog.Builder(BaseActivity.this)
					.hideTop(true)
					.content("网络已断开，请重新连接网络")
					.positiveTxt("设置")
					.setOnBtnClickListener(callback)
					.build();
			materialDialog.setCancelable(false);
			materialDialog.show();
		} else {
			LogMan.writeToSdCard("NetChangedBroadcast", "activity already finish!! ", true);
		}
	}

	protected void closeNetChangedDialog() {
		// May be called with no dialog; the field is nulled either way so the next show builds a
		// fresh dialog.
		if (materialDialog != null) {
			if (materialDialog.isShowing()) {
				materialDialog.dismiss();
			}
		}
		materialDialog = null;
	}

	/**
	 * View动画
	 */
	public static void setViewTransLateAnimation(View v, final int duration, boolean isTop) {
		TranslateAnimation t;
		// true slides the view from one own height below into place; false slides it from place
		// down by one own height. duration is in milliseconds.
		if(isTop)
		  t = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				+0.0f, Animation.RELATIVE_TO_SELF, +0.0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		else
		 t = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				+0.0f, Animation.RELATIVE_TO_SELF, +0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		t.setDuration(duration);
		v.startAnimation(t);
	}

	public void requestSdcardPermission(final boolean isOnCreate) {
		// Below API 23 storage permission comes with installation, so no request is made.
		if (Build.VERSION.SDK_INT < 23) {
			if (isOnCreate) {
				showActivity();
			} else {
				onResumePermissionGranted();
			}
		} else {
			// On SDK 23+ a resume without reApply does nothing here, not even
			// onResumePermissionGranted.
			if(isOnCreate || reApply) {
				DexterUtil.applyPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnPermissionCallBack() {

					@Override
					public void showPermissionGranted(String permissionName) {
						// Example: onCreate grant sets hasGranted and calls showActivity. After
						// going to the background, onResume with reApply true gets a grant and
						// calls only onResumePermissionGranted. reApply is not reset on a grant,
						// so each later resume asks again.
						if(!isOnCreate && hasGranted){
							onResumePermissionGranted();
						}else{
							hasGranted = true;
							showActivity();
						}
					}

					@Override
					public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
						// After a denial the screen is not built, and resumes stop asking until
						// the denied-dialog click sets reApply again.
						reApply = false;
					}

					@Override
					public void OnPermissionDeniedDialogClick() {
						reApply = true;
					}
				});
			}
		}
	}

	public void showActivity(){
		loadLayout();
		LogMan.d(getLogTag(), "onLayoutLoaded");
		// Runs after loadLayout so findViewById can find the toolbar; the later hooks can then use
		// the toolbar and title.
		initToolbar();
		setView();
		setValue();
		setListener();
		onResumePermissionGranted();
	}

	protected void onResumePermissionGranted(){}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(newConfig.fontScale != 1){
			// Calling getResources resets a non-default font scale before the superclass handles
			// the change.
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 重写 getResources() 方法，字体缩放不是默认值时恢复默认配置
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any scale other than 1 swaps in a default Configuration, so text keeps scale 1 whatever
		// the system setting; this check runs on every call.
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Positive switches account through LibSystemUtil.switchAC; negative clears the three
	 * temporary values so onResume stops prompting.
	 */
	private void showMCheckACDialog(final String acUsername){
		if (mCheckACDialog != null) {
			if (mCheckACDialog.isShowing()) {
				mCheckACDialog.dismiss();
			}
			mCheckACDialog = null;
		}
		String content = getString(R.string.str_ac_change ,acUsername);
		mCheckACDialog = new MaterialDialog.Builder(this)
				.hideTop(true)
				.cancelable(false)
				.autoDismiss(true)
				.cancelOnTouchOutside(false)
				.cancelWithParent(true)
				.destroyParent(false)
				.content(content)
				.positiveTxt(R.string.str_sync_account)
				.negativeTxt(R.string.cancel)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						LibSystemUtil.switchAC(BaseActivity.this);
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						//清空临时账号信息，避免再次弹出切换提示
						BaseApplication.getInstance().setTmpAcToken("");
						BaseApplication.getInstance().setTmpAcUserId("");
						BaseApplication.getInstance().setTmpAcUserName("");
					}
				})
				.build();
		mCheckACDialog.show();
	}
	private void cancelMCheckACDialog(){
		if (mCheckACDialog != null && mCheckACDialog.isShowing()){
			mCheckACDialog.cancel();
		}
		mCheckACDialog = null;
	}
}
