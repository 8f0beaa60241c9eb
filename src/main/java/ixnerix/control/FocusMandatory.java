/*
 * Repeatedly brings up an update screen while a newer, installable APK sits in the cache. A single
 * static Timer runs a task that first checks whether the cached file exists, has no signature
 * conflict and passes the version comparison against the installed app. When that check fails the
 * task cancels the timer; otherwise it starts the update activity unless that is already the last
 * activity. beginMandatoryUpdateTask must be called to start it, and the task stops itself.
 */
package ixnerix.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.ReflectUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.component.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ixnerix.util.VersionUpgradeUtil;
import ixnerix.util.VersionUpgradeUtils;

/**
 * 強制更新
 */
public class FocusMandatory {

	/**
	 * The first run comes 1 s after scheduling; later runs follow every 2 s.
	 */
	private static final int DELAY_MANDATORY_UPDATE_TASK = 1 * 1000;//強制更新任務延迟時間，毫秒，單位：毫秒
	private static final int PERIOD_MANDATORY_UPDATE_TASK = 2 * 1000;//強制更新任務間隔時間，毫秒，單位：毫秒
	private static Timer mMandatoryUpdateTimer;//強制更新定時器
	private static MandatoryUpdateTask mMandatoryUpdateTask;//強制更新任務
	
	/**
	 * 開始強制更新任務
	 */
	public static void beginMandatoryUpdateTask(Context context){
		
		// Calls made while a timer exists are ignored, so only one task runs at a time, bound to
		// the first context passed in.
		if(mMandatoryUpdateTimer == null){
			mMandatoryUpdateTimer = new Timer();
			mMandatoryUpdateTask = new MandatoryUpdateTask(context);
			mMandatoryUpdateTimer.schedule(mMandatoryUpdateTask, DELAY_MANDATORY_UPDATE_TASK, PERIOD_MANDATORY_UPDATE_TASK);
		}
	}
	
	/**
	 * 取消強制更新任務
	 */
	private static void cancelMandatoryUpdateTask(){
		
		// Clearing the field lets a later begin call create a new timer.
		if(mMandatoryUpdateTimer != null){
			mMandatoryUpdateTimer.purge();
			mMandatoryUpdateTask.cancel();
			mMandatoryUpdateTimer.cancel();
			mMandatoryUpdateTimer = null;
		}
	}
	
	/**
	 * Returns true, meaning stop, unless the cached APK exists, has no signature conflict and the
	 * version comparison returns true.
	 */
	private static boolean willCancelMandatoryUpdate(Context context){
		boolean willCancel = true;
		File apkFile = new File(VersionUpgradeUtil.getCacheFilePath(context));
		if(apkFile.exists()){
			if(VersionUpgradeUtils.hasSignatrueConflict(context, apkFile.getAbsolutePath())){
				VersionUpgradeControl.writeLogMessage("安装文件签名冲突,无法强制安装");
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_upgrade_signature_conflict));
			}else{
				if(ApplicationVersionUtils.compareVersionNameWithApkFile(context, apkFile.getAbsolutePath())){
					willCancel = false;
				}
			}
		}
		
		return willCancel;
	}
	
	/**
	 * 是否允许弹出程序安装页面，正在安装时候不能弹出
	 */
	private static boolean dontPopupInstallApplication(Context context){
		
		String topActivity = "";
		return topActivity.equalsIgnoreCase("com.android.packageinstaller.PackageInstallerActivity") 
				|| topActivity.equalsIgnoreCase("com.android.packageinstaller.InstallAppProgress")
				|| topActivity.equalsIgnoreCase("com.android.packageinstaller.UninstallAppProgress");
	}
	
	/**
	 * 彈出安裝頁面
	 */
	private static void popupInstallApplication(Context context){
		
		try{
			// The manager is loaded by class name and asked for its last activity name through
			// reflection; any failure, including a null name, lands in the catch and skips this
			// tick.
			Class<?> clazz = Class.forName("com.melsarel.green.one.common.manager.ActivitysManager");
			Object obj = clazz.newInstance();
			String mLastActivityName = (String) ReflectUtil.invoke(obj, "getLastActivityName", null, null);
			if(mLastActivityName.contains("UpdateActivity")){
				return;
			}
			Intent intent = new Intent();
			// The target is named by string; each tick starts it again, unless it is already the last
			// activity, until the cancel condition holds.
			intent.setComponent(new ComponentName("com.melsarel.green.one", "com.melsarel.green.one.activity.UpdateActivity"));
			// A new-task flag is needed to start an activity from a context that may not be an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * run executes on the Timer's background thread, so the checks and activity start happen off
	 * the main thread.
	 */
	private static class MandatoryUpdateTask extends TimerTask{

		private Context mContext;
		
		public MandatoryUpdateTask(Context context){
			mContext = context;
		}
		
		@Override
		public void run() {
			
			// A null context also stops the timer, because neither the file check nor the activity
			// start can work without one.
			if(mContext == null || willCancelMandatoryUpdate(mContext)){
				cancelMandatoryUpdateTask();
			}else{
				popupInstallApplication(mContext);
			}
		}
		
	}
	
}
