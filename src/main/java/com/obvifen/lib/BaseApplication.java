/*
 * Sets up process-wide services and holds shared state that other classes read through static and
 * instance getters. attachBaseContext installs MultiDex and configures the hotfix manager;
 * onCreate then stores the singleton that AppCoreSprite.getApp returns, asks for a new patch and
 * runs initLibs. initLibs starts crash reporting and several SDKs in a fixed order, registers the
 * lifecycle callbacks that feed AppCoreSprite, and registers with WeChat. Callbacks from the
 * web-core SDK update flags exposed by getters, and in-memory fields carry temporary login data.
 */
package com.obvifen.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.github.moduth.blockcanary.BlockCanary;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.hss01248.glidepicker.GlideIniter;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.exceptions.CrashHandler;
import com.obvifen.base.log.LogFileMan;
import com.obvifen.base.log.LogMan;
import com.obvifen.base.thread.async.ThreadPoolUtils;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.debug.AppBlockCanaryContext;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.cropimage.PhotoUtil;
import com.obvifen.lib.view.interfaces.IQbCallback;
import com.mob.MobApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseApplication extends MobApplication {

	private final static String TAG = BaseApplication.class.getSimpleName();
	public static boolean killApp = false;//新补丁生效是否需要重启
	// 补丁密钥
	private static String AES_KEY = "AES_KEY_PLACEHOLDER";

	private static BaseApplication application;
	private static ThreadPoolUtils threadPoolUtils;

	/**
	 * Assigned only in initMyDebugTools, so getRefWatcher returns null unless that method has run.
	 */
	private RefWatcher mRefWatcher;

	/**
	 * 是否下次再更新
	 */
	private boolean updateNextTime = false;

	private boolean onViewInitFinished = false;//本地内核是否加载完成
	private IQbCallback mIQbCallback;//本地内核回调接口

	private boolean isNeedRestart = false;//本地内核是否需要重启

	private boolean isDownloading = false;//本地内核是否正在下载

	private String tmpAcToken;//accountMine 临时用着token key

	private String tmpAcUserId;//accountMine 临时用着userId key

	private String tmpAcUserName;//accountMine 临时用着userName key

	/**
	 * Casts the application context, so it throws ClassCastException if the app's Application
	 * isn't this class or a subclass.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		BaseApplication application = (BaseApplication) context.getApplicationContext();
		return application.mRefWatcher;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		// Uses the patch manager configured and initialized in initHotfix, which attachBaseContext
		// runs before onCreate.
		SophixManager.getInstance().queryAndLoadNewPatch();
		// The flag comes from the manifest's debuggable bit and is used only by the crash report
		// setup.
		initLibs((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		LogMan.writeToSdCard(TAG, "BaseApplication-onCreate");
	}

	public static BaseApplication getInstance() {
		return application;
	}

	/**
	 * 获取线程池Util实例,程序中可使用的默认线程池
	 */
	public static ThreadPoolUtils getThreadPoolUtilsInstance() {
		//单例模式获取实例
		if (threadPoolUtils == null || threadPoolUtils.isShutDown() || threadPoolUtils.isTerminated()) {
			// A new pool is built when none exists or the previous one was shut down or
			// terminated, so a caller that shuts it down gets a fresh pool on the next call.
			LogMan.writeToSdCard(TAG, "init common ThreadPoolUtils.");
			threadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 2);
		}
		Log.d(TAG, "get ThreadPoolUtils Instance.");

		return threadPoolUtils;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed first so classes in secondary dex files can be loaded by the
		// hotfix setup.
		MultiDex.install(this);
		initHotfix();
	}

	protected void initLibs(boolean debug) {
		LogMan.writeToSdCard(TAG, "initLibs");
		SafeToastUtils.init(false);
		CrashHandler.init(getApplicationContext());
		//bugly初始化
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", debug);
		DownloadMan.initConfig(getApplicationContext());
		RealmMan.init(getApplicationContext());

		initEase();
		initGmf();
		initTBS();
		// Runs from onCreate, before any activity is created, so the AppCoreSprite lists see every
		// activity.
		initListener();
		registAppToWechat();//向微信注册应用
		PhotoUtil.init(getApplicationContext(), new GlideIniter());//图片选择初始化,与Glide绑定
	}


	/**
	 * 向微信注册应用
	 */
	private void registAppToWechat() {
		WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID", true).registerApp("WECHAT_APP_ID");
	}

	protected void initListener() {
		// Only the created, started, stopped and destroyed callbacks update AppCoreSprite; all of
		// them write a log line.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				AppCoreSprite.createActivity(activity);
				LogMan.writeToSdCard(TAG, activity + "-onActivityCreated");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				AppCoreSprite.startActivity(activity);
				LogMan.writeToSdCard(TAG, activity + "-onActivityStarted");
			}

			@Override
			public void onActivityResumed(Activity activity) {
				LogMan.writeToSdCard(TAG, activity + "-onActivityResumed");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				LogMan.writeToSdCard(TAG, activity + "-onActivityPaused");
			}

			@Override
			public void onActivityStopped(Activity activity) {
				AppCoreSprite.stopActivity(activity);
				LogMan.writeToSdCard(TAG, activity + "-onActivityStopped");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				LogMan.writeToSdCard(TAG, activity + "-onActivitySaveInstanceState");
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				AppCoreSprite.destroyActivity(activity);
				LogMan.writeToSdCard(TAG, activity + "-onActivityDestroyed");
			}
		});
	}

	/**
	 * 在Application中送入活动调试工具的布署
	 */
	protected void initMyDebugTools() {
		// StrictMode violations are only logged, not fatal; block and leak detection and Stetho
		// start after it.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		BlockCanary.install(this, new AppBlockCanaryContext(true)).start();
		mRefWatcher = LeakCanary.install(this);
		Stetho.initializeWithDefaults(this);
	}

	protected boolean initEase() {
		EMOptions options = new EMOptions();
		// 添加好友时不自动接受，需要验证
		options.setAcceptInvitationAlways(false);
		// Stays false when the native library fails to load, since the UnsatisfiedLinkError is
		// caught and only logged.
		boolean isInit = false;
		try {
			isInit = EaseUI.getInstance().init(this, options);
		} catch (UnsatisfiedLinkError e) {
			LogMan.writeToSdCard(TAG, "init ease catch UnsatisfiedLinkError:" + e.getMessage());
		}
		LogMan.writeToSdCard(TAG, "Ease init result -> " + isInit);

		return isInit;
	}

	public void initTBS() {
		// The stored install flag is false when, for example, onDownloadProgress cleared it and no
		// install or init callback set it again, and then the SDK is reset before init.
		if (!LibSharedPreferenceUtil.getQbSdkInstallFinish(this)) {
			LogMan.writeToSdCard("tbs_x5", "QbSdk.reset()");
			QbSdk.reset(this);
		}

		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadProgress(int i) {
				LogMan.writeToSdCard("tbs_x5", "onDownloadProgress->" + i);

				// Clearing the flag here means a download cut off before install makes the next
				// launch reset the SDK.
				LibSharedPreferenceUtil.setQbSdkInstallFinish(getApplicationContext(), false);
				isNeedRestart = false;
				isDownloading = true;
			}

			@Override
			public void onDownloadFinish(int i) {
				LogMan.writeToSdCard("tbs_x5", "onDownloadFinish->" + i);
				//tbs内核下载完成回调
				isNeedRestart = false;
				// isDownloading stays true after the download ends; only onInstallFinish sets it
				// back to false.
				isDownloading = true;
			}

			@Override
			public void onInstallFinish(int i) {
				LogMan.writeToSdCard("tbs_x5", "onInstallFinish");
				//内核安装完成，可以使用了
				onViewInitFinished = false;
				isNeedRestart = true;
				isDownloading = false;

				LibSharedPreferenceUtil.setQbSdkInstallFinish(getApplicationContext(), true);

				if (mIQbCallback != null) {
					mIQbCallback.onSuccess();
				}

			}
		});

		LogMan.writeToSdCard("tbs_x5", "QbSdk.initX5Environment()");
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
			// x5内核初始化完成的回调，为true表示x5内核加载成功，
			@Override
			public void onViewInitFinished(boolean b) {
				LogMan.writeToSdCard("tbs_x5", "onViewInitFinished result->" + b);
				onViewInitFinished = b;
				// The install flag is stored as true whatever b is, while closeProgress runs only
				// when b is true.
				LibSharedPreferenceUtil.setQbSdkInstallFinish(getApplicationContext(), true);
				if (onViewInitFinished) {
					if (mIQbCallback != null) {
						mIQbCallback.closeProgress();
					}
				}
			}

			@Override
			public void onCoreInitFinished() {
				LogMan.writeToSdCard("tbs_x5", "onCoreInitFinished");

			}
		});
	}

	/**
	 * 本地内核是否正在下载
	 *
	 * @return true：下载中
	 */
	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 本地内核回调接口,用于数据传递
	 */
	public void setQbCallback(IQbCallback qbCallback) {
		// A single callback is held; a later call replaces it, and null makes the TBS callbacks
		// skip forwarding.
		this.mIQbCallback = qbCallback;
	}

	protected void initGmf() {
		GMConfig.getInstance().setContext(this);
		GMConfig.getInstance().setSSLContext("ssl_truststore.bks", "TRUSTSTORE_PASSWORD");
		openGmfLog("gmf");
	}

	/**
	 * 初始化热修复功能
	 */
	private void initHotfix() {

		String appVersion = getPatchVersionName();
		Log.d(TAG, "appVersion->" + appVersion);
		SophixManager.getInstance().setContext(this)
				.setAppVersion(appVersion)
				.setAesKey(AES_KEY)
				.setEnableDebug(false)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(int mode, int code, String info, int handlePatchVersion) {
						Log.d(TAG, "code->" + code + "info->" + info);
						// Only code decides the branch; mode and handlePatchVersion aren't used.
						if (code == 1) {
							// 表明补丁加载成功
							killApp = false;
							Log.d(TAG, "补丁加载成功");
						} else if (code == 12) {
							// 表明新补丁生效需要重启
							killApp = true;
							Log.d(TAG, "新补丁生效需要重启");
						} else if (code == 13) {
							// 内部引擎异常, 清空本地补丁, 防止失败补丁重复加载
							SophixManager.getInstance().cleanPatches();
							Log.d(TAG, "内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
						} else {
							// 其它错误信息
							Log.d(TAG, "其它错误信息");
						}
					}
				}).initialize();
	}

	public String getPatchVersionName() {
		Pattern p = Pattern.compile("\\d+\\.+\\d+\\.+\\d+\\.+\\d+");
		String versionName = AppManageUtil.getVersionName(this);
		Matcher matcher = p.matcher(versionName);
		Log.d(TAG, "versionName->" + versionName);
		StringBuilder sb = new StringBuilder();
		// Every match is appended with no separator; with no match the result is an empty string.
		while (matcher.find()) {
			sb.append(matcher.group());
		}
		String numVersionName = sb.toString();
		if (numVersionName.endsWith(".")) {
			numVersionName = numVersionName.substring(0, numVersionName.length() - 1);
		}
		return numVersionName;
	}

	// 设置log列表为打开状态
	private void openGmfLog(String taskNameWhenException) {
		// Logging stays off if there is no root directory, the dated folder can't be made or the
		// file can't be created, since each case returns before enableLogMsg.
		if (LogFileMan.getInstance().getRootDir() == null) {
			return;
		}
		// 组建日志文件保存的目录
		final File logDir = new File(LogFileMan.getInstance().getRootDir().getPath() + File.separator
				+ DateUtil.getCurDateStr("yyyy-MM-dd"));
		// 创建目录
		if (!logDir.exists() && !logDir.mkdirs())
			return;
		// The path is root/current date as yyyy-MM-dd/gmfsdk.log, and an existing file is reused,
		// giving one file per day.
		File file = new File(logDir.getPath() + File.separator + "gmfsdk.log");

		if (!file.exists()) {
			try {
				if (!file.createNewFile())
					return;
			} catch (IOException error) {
				LogMan.writeToSdCard(taskNameWhenException, "create gmfsdklog file error:" + "IOException");
				return;
			}
		}
		GMConfig.getInstance().setLogFilePath(file.getPath());
		GMConfig.getInstance().enableLogMsg();
	}


	/* * * * * * * * * * * * * * * * * 更新 * * * * * * * * * * * * * * * * */

	public boolean isUpdateNextTime() {
		// Held only in memory, so it is false again after the process restarts.
		return updateNextTime;
	}

	public void setUpdateNextTime(boolean updateNextTime) {
		this.updateNextTime = updateNextTime;
	}

	public boolean isOnViewInitFinished() {
		return onViewInitFinished;
	}

	public boolean isNeedRestart() {
		return isNeedRestart;
	}

	/* * * * * * * * * * * * * * * * * 临时登录数据 * * * * * * * * * * * * * * * * */

	public void setTmpAcToken(String tmpAcToken) {
		// The temporary login fields live only on this instance and are lost with the process.
		this.tmpAcToken = tmpAcToken;
	}

	public String getTmpAcToken() {
		return tmpAcToken;
	}

	public void setTmpAcUserId(String tmpAcUserId) {
		this.tmpAcUserId = tmpAcUserId;
	}

	public String getTmpAcUserId() {
		return tmpAcUserId;
	}


	public String getTmpAcUserName() {
		return tmpAcUserName;
	}

	public void setTmpAcUserName(String tmpAcUserName) {
		this.tmpAcUserName = tmpAcUserName;
	}
}
