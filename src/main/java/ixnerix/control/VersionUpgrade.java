/*
 * Runs an app version check and decides whether to report, prompt for or download an upgrade.
 * startVersionUpgrade sets a class-wide lock flag and hands the check to VersionUpgradeControl,
 * whose result arrives in onCheckVersionComplete. That method validates the result map and passes
 * the entity to handlerVersionEntity. The lock is released on every rejected result and whenever
 * handlerVersionEntity returns false, so it stays set only after a mandatory download has begun.
 * With a VersionUpgradeOnlyCheckNotify the outcome is only passed to that callback; without one,
 * the cache is updated and either a dialog or a download follows.
 */
package ixnerix.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.ReflectTypeJsonParse;
import com.melsarel.green.one.lib.util.httputil.RetStatus;

import java.util.Map;

import ixnerix.entity.VersionEntity;
import ixnerix.util.VersionUpgradeUtil;

/**
 * 版本升级主类，包含版本升级
 */
public class VersionUpgrade {
	public static final String UPGRADE_LOG_FILE = "upgrade_version";  //升级信息日志文件
	
	private Context mContext;
	public VersionUpgradeControl versionControl;
	private VersionUpgradeOnlyCheckNotify mOnlyCheckNotify;
	/**
	 * Static, so the guard spans every instance; it is read and written only under the
	 * VersionUpgrade.class monitor.
	 */
	private static boolean isRunningVersionUpgrade;  //防止并发访问
	/**
	 * Recomputed by getMandatoryCmd for each handled entity, and can also be overwritten through
	 * setMandatoryTask.
	 */
	private boolean isMandatoryTask;   //是否为强制性升级
	/**
	 * Scene 0 reads the parent command from the entity; any other value reads the child command.
	 */
	private int sceneOfVersionUpgrade; //升级SDK使用场景,0:家长，1:孩子
	public static boolean versionForceUpgrade = false; //是否强制升级
	
    public static final String MAP_KEY_VERSION_UPGRADE = "versionUpgradeConfig";
	
	public VersionUpgrade(Context context, int sceneOfVersionUpgrade, VersionUpgradeOnlyCheckNotify notify) {
		this.mContext = context;
		this.mOnlyCheckNotify = notify;
		// The control object receives this instance, so the two hold references to each other.
		versionControl = new VersionUpgradeControl(context, this);
		this.sceneOfVersionUpgrade = sceneOfVersionUpgrade;
	}
	
	public VersionUpgrade(Context context, int sceneOfVersionUpgrade) {
		this.mContext = context;
		// No notify callback is stored, so a newer version goes down the full cache, dialog or
		// download path instead of only being reported.
		versionControl = new VersionUpgradeControl(context, this);
		this.sceneOfVersionUpgrade = sceneOfVersionUpgrade;
	}
	
	public void startVersionUpgrade(boolean showTip, String deviceId) {
		synchronized (VersionUpgrade.class) {
			// The check and the set happen inside one synchronized block, so two concurrent
			// callers cannot both start a check; the second only gets a log line and, with
			// showTip, a toast.
			if(!isRunningVersionUpgrade){
				lockVersionUpgrade();
				versionControl.startCheckVersionUpgrade(showTip, deviceId);
			}else{
				if(showTip){
					VersionUpgradeControl.writeLogMessage("升级进程正在运行");
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_running));
				}
			}
		}
	}
	
	/**
	 * 检查版本升级回调
	 * @param result		升级结果
	 * @param showTip	是否显示提示
	 */
	public void onCheckVersionComplete(Map<String, Object> result, boolean showTip) {
		if(RetStatus.getServiceCode(result) == -38) {  //服务器不存在升级包
			VersionUpgradeControl.writeLogMessage("服务器不存在升级信息");
			if(showTip){
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_newest));
			}
			unlockVersionUpgrade();
		} else if(!ReflectTypeJsonParse.getAccessResult(result)) {  //获取的状态有问题
			VersionUpgradeControl.writeLogMessage("获取的状态有问题");
			if(showTip){
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_server_error));
			}
			unlockVersionUpgrade();
		} else if(!ReflectTypeJsonParse.getAccessResult(result, MAP_KEY_VERSION_UPGRADE)) {  //获取的versionEntity不存在
			VersionUpgradeControl.writeLogMessage("获取的versionEntity不存在");
			if(showTip){
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_server_error));
			}
			unlockVersionUpgrade();
		} else {  //其他正确操作
			VersionEntity versionEntity = (VersionEntity)result.get(MAP_KEY_VERSION_UPGRADE);
			VersionUpgradeControl.writeLogMessage("升级版本信息:"+versionEntity);
			// The signature travels in the same result map as the entity. A false return means no
			// download was started, so the lock is released here.
			if(!handlerVersionEntity(versionEntity, showTip, (String)result.get("signature"))){
				unlockVersionUpgrade();
			}
		}
	}
	
	/**
	 * 获取命令，true为强制并且有WIFI
	 * @param versionEntity
	 */
	private void getMandatoryCmd(VersionEntity versionEntity){
		int mandatoryCmd;
		if(sceneOfVersionUpgrade==0) {
			mandatoryCmd = versionEntity.getParentMandatoryCmd();
		} else {
			mandatoryCmd = versionEntity.getChildMandatoryCmd();
		}
		// Values 1 and 2 behave the same: the task is mandatory only when NetWorkUtil.getNetType
		// returns 1. A value of 0, or any other value, gives a non-mandatory task. Example: child
		// scene, childMandatoryCmd 2, net type 0 gives false, so a dialog is shown.
		if(mandatoryCmd==0){
			isMandatoryTask = false;
		} else if(1==mandatoryCmd){  //WIFI状态下强制升级
			isMandatoryTask = NetWorkUtil.getNetType(mContext)==1 ? true : false;
		} else if(2==mandatoryCmd){
			isMandatoryTask = NetWorkUtil.getNetType(mContext)==1 ? true : false;
		} else {
			isMandatoryTask = false;
		}
		VersionUpgradeControl.writeLogMessage("获取到的强制命令:"+isMandatoryTask);
	}
	
	/**
	 * 处理版本返回结果
	 * @param versionEntity
	 * @param showTip
	 */
	public boolean handlerVersionEntity(VersionEntity versionEntity, boolean showTip, String signature) {
		// Requires a non-null entity and a non-empty response signature. The entity's own
		// signature must be empty or equal to it. For example, entity "" with response "abc"
		// passes, while "x" against "abc" fails and the method returns false with no toast.
		if(versionEntity!=null && !StringUtil.isEmpty(signature) 
				&& (StringUtil.isEmpty(versionEntity.getSignature()) || versionEntity.getSignature().equals(signature))) {
			//判断服务器升级最新版本和当前安装版本是否一致
			if(!VersionUpgradeUtil.serverVerioncompareToInstallVersion(versionEntity.getLatestVersion(), mContext)){
				if(showTip){
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_newest));
				}
				if(mOnlyCheckNotify!=null)	
					mOnlyCheckNotify.notify(versionEntity, false);
			} else {
				//只检查版本升级
				if(mOnlyCheckNotify !=null){
					mOnlyCheckNotify.notify(versionEntity, true);
				} else {  //开始做具体的升级处理
					//处理版本结果缓存
					VersionUpgradeUtil.handlerCacheFile(versionEntity, mContext);
					//判断是否为强制升级
					getMandatoryCmd(versionEntity);
					if(!isMandatoryTask){
						versionControl.showVersionUpgradeDialog(versionEntity);
					} else {
						// Only this branch returns true, which leaves the lock held while the
						// download runs; the dialog branch falls through to false.
						versionControl.beginDownloadTask(versionEntity);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 解锁进程
	 */
	void unlockVersionUpgrade() {
		VersionUpgradeControl.writeLogMessage("解锁升级");
		// Uses the same monitor as startVersionUpgrade, so clearing the flag cannot interleave
		// with its check-and-set.
		synchronized (VersionUpgrade.class) {
			versionForceUpgrade = false;
			isRunningVersionUpgrade = false;
		}
	}
	/**
	 * 锁定进程，防止中断
	 */
	void lockVersionUpgrade() {
		VersionUpgradeControl.writeLogMessage("锁定升级");
		synchronized (VersionUpgrade.class) {
			versionForceUpgrade = true;
			isRunningVersionUpgrade = true;
		}
	}
	
	/**
	 * 设置是否是强制性任务
	 * @param mandatory		是否为强制任务
	 */
	public void setMandatoryTask(boolean mandatory) {
		this.isMandatoryTask = mandatory;
	}
	
	/**
	 * @return 判断是否为强制任务
	 */
	public boolean isMandatoryTask() {
		return isMandatoryTask;
	}
	
	/**
	 * 仅仅检查版本是否需要升级，并将版本实体进行回调处理
	 */
	public interface VersionUpgradeOnlyCheckNotify {
		/**
		 * @param versionEntity		版本实体
		 * @param update			是否需要更新
		 */
		public void notify(VersionEntity versionEntity, boolean update);
	}
	
	 /** 
     * 获取签名信息 
     */  
	public static String getSignature(Context context){
		String SIGN = null;
		PackageInfo pi = null;
		try {
			// On NameNotFoundException the catch leaves SIGN null, and that null is returned.
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			StringBuilder builder = new StringBuilder();
			// Each certificate's char string is appended with no separator, so several signatures
			// form one string.
			for (Signature str : signatures) {
				builder.append(str.toCharsString());
			}
			SIGN = builder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return SIGN;
	} 
	
	public static String getSignatureMD5(Context context){
		String signature = getSignature(context);
		// A null or empty signature returns null rather than hashing an empty string.
		if(StringUtil.isEmpty(signature)){
			return null;
		} else {
			return StringUtil.MD5Encode(signature);
		}
	}
}
