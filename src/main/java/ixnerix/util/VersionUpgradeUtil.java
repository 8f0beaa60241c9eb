package ixnerix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.download.DownloadDao;
import com.melsarel.green.one.lib.util.download.DownloadEntity;
import com.melsarel.green.one.lib.util.download.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixnerix.control.VersionUpgradeQuick;
import ixnerix.entity.VersionEntity;

/**
 * 升级类工具
 * @ClassName: VersionUpgradeUtil 
 * @Description: TODO(升级类工具) 
 */
public class VersionUpgradeUtil {
	
	private static final String RESTART_STATUS = "restartStatus";
	private static final String UPGRADE_VERSION = "upgradeVersion";
	private static final String UPGRADE_URL = "upgradeUrl";
	private static final String VERSION_MUST_UPGRADE = "version_must_upgrade";
	
	 static boolean shouldRestartVersionUpgrade = false;  
	 public static final String[] LauncherContainsBrower = {"com.moxiu.launcher"};

	/**
	* @Title: serverVerioncompareToInstallVersion 
	* @Description: TODO(比较app版本) 
	* @param @param serverVersion
	* @param @return
	* @return boolean    服务器版本是否高于当前版本
	* @throws
	 */
	public static boolean serverVerioncompareToInstallVersion(String serverVersion, Context ctx){
        boolean result = true;
		if(serverVersion==null){
			result=false;
		}else{
			String localVersion = String.valueOf(ApplicationVersionUtils.getVersionCode(ctx));
			if(localVersion==null)
				return result;
			// 版本号为数字时按数值比较，否则按字符串比较
			int compare;
			try {
				compare = Long.valueOf(localVersion.trim()).compareTo(Long.valueOf(serverVersion.trim()));
			} catch (NumberFormatException e) {
				compare = localVersion.compareTo(serverVersion);
			}
			/** 如果服务器版本大于当前版本result 为 true **/ 
			if(compare<0){
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	
	

	

	/**
	* @Title: getUpgradeCache 
	* @Description: TODO(获取当前版本info) 
	* @param @param context
	* @param @return
	* @return VersionEntity    最新版本
	* @throws
	 */
	public static VersionEntity getUpgradeCache(Context context) {
		VersionEntity versionEntity = new VersionEntity();
		String version = SharedPreferenceUtil.getString(context, "upgradeInfo", UPGRADE_VERSION, ApplicationVersionUtils.getVersionName(context));
		versionEntity.setLatestVersion(version);
		versionEntity.setUpdateUrl(SharedPreferenceUtil.getString(context, "upgradeInfo", UPGRADE_URL, null));
		return versionEntity;
	}
	
	/**
	* @Title: handlerCacheFile 
	* @Description: TODO(处理缓存文件) 
	* @param @param newVesrionEntity
	* @param @param context    
	* @return void
	* @throws
	 */
	public static void handlerCacheFile(VersionEntity newVesrionEntity, Context context){
		VersionEntity cacheVersionEntity = getUpgradeCache(context);
		String cacheVersion = cacheVersionEntity.getLatestVersion();
		if(null != cacheVersion && cacheVersion.compareTo(newVesrionEntity.getLatestVersion())!=0){
			//清空之前下载的升级文件
			deleCacheFile(context,cacheVersionEntity);
		}
		//保存新版本号到SharedPreferences
		saveUpgradeCache(context,newVesrionEntity);
	}
	
	/**
	* @Title: deleCacheFile 
	* @Description: TODO(删除缓存文件) 
	* @param @param context
	* @param @param versionEntity    
	* @return void
	* @throws
	 */
	public static void deleCacheFile(Context context, VersionEntity versionEntity){
		if(null != versionEntity && null != versionEntity.getUpdateUrl()) {
			// 清空之前下载的升级文件
			DownloadDao dao = new DownloadDao(context);
			DownloadEntity downloadEntity = dao.getDownloadEntityByUrl(versionEntity.getUpdateUrl());
			DownloadTaskManager.getInstance(context).deleteDownloadFileTask(context, downloadEntity);
		}
	}
	
	/**
	* @Title: getCachePatchFilePath 
	* @Description: TODO(获取局部更新包路径) 
	* @param @param context
	* @param @return    
	* @return String
	* @throws
	 */
	public static String getCachePatchFilePath(Context context) {
		return context.getFileStreamPath("txtwgreenonecachePatch.apk").getAbsolutePath();
	}
	
	/**
	* @Title: getMixCacheFilePath 
	* @Description: TODO(获取混合缓存文件路径) 
	* @param @param context
	* @param @return    
	* @return String
	* @throws
	 */
	public static String getMixCacheFilePath(Context context) {
		return context.getFileStreamPath("txtwgreenonecacheMix.apk").getAbsolutePath();
	}

	/**
	 * @Title: getCacheFilePath 
	 * @Description: TODO(获取缓存路径) 
	 * @param @param context
	 * @param @return    
	 * @return String
	 * @throws
	 */
	public static String getCacheFilePath(Context context) {
		return context.getFileStreamPath("txtwgreenonecache.apk").getAbsolutePath();
	}
	
	/**
	* @Title: getDownloadFilePath 
	* @Description: TODO(获取升级文件路径) 
	* @param @param context
	* @param @return    
	* @return String
	* @throws
	 */
	public static String getDownloadFilePath(Context context) {
		return context.getFileStreamPath("txtwgreenoneUpgrade.apk").getAbsolutePath();
	}
	
	/**
	* @Title: saveUpgradeCache 
	* @Description: TODO(保存版本号) 
	* @param @param context
	* @param @param entity    
	* @return void
	* @throws
	 */
	public static void saveUpgradeCache(Context context, VersionEntity entity){
		SharedPreferenceUtil.setStringValue(context, "upgradeInfo", UPGRADE_VERSION, entity.getLatestVersion());
		SharedPreferenceUtil.setStringValue(context, "upgradeInfo", UPGRADE_URL, entity.getUpdateUrl());
	}
	
	/**
	* @Title: clearUpgradeCache 
	* @Description: TODO(清空缓存文件) 
	* @param @param context    
	* @return void
	* @throws
	 */
	public static void clearUpgradeCache(Context context){
		SharedPreferenceUtil.removeAll(context, "upgradeInfo");
	}
	
	/**
	* @Title: deleteFile 
	* @Description: TODO(删除路径文件) 
	* @param @param file    
	* @return void
	* @throws
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	
	/**
	* @Title: canShowOrDismissDialog 
	* @Description: TODO(是否显示消失) 
	* @param @param ctx
	* @param @return    
	* @return boolean
	* @throws
	 */
	public static boolean canShowOrDismissDialog(Context ctx){
		boolean result = true;
		if (ctx instanceof Service) {
			Service service = (Service) ctx;
			if (service == null || !VersionUpgradeUtil.checkServiceIsStarted(ctx, service.getClass().getName())) {
				result = false;
			}
		} else if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			if (activity == null || activity.isFinishing()) {
				result = false;
			}
		}else{
			result = false ;
		}
		return result ;
	}
	
	/**
	* @Title: getUpgradeMessage 
	* @Description: TODO(获取版本描述) 
	* @param @param ctx
	* @param @param versionEntity
	* @param @param isWifi
	* @param @param percent
	* @return String
	* @throws
	 */
	public static String getUpgradeMessage(Context ctx, VersionEntity versionEntity, boolean isWifi, int percent){
		return 0!=percent ? getSecondaryMessage(ctx,isWifi,percent+"%") : getUpdateVersionMessage(ctx,versionEntity, isWifi);
	}
	
	/**
	* @Title: getSecondaryMessage 
	* @Description: TODO(获取更新提示) 
	* @param @param ctx
	* @param @param isWifi
	* @param @param percent
	* @param @return    
	* @return String
	* @throws
	 */
	private static String getSecondaryMessage(Context ctx, boolean isWifi, String percent){
		String message ="";
		if (!isWifi)
			message += ctx.getString(R.string.str_upgrade_3g_tip)+"，";
		message += ctx.getString(R.string.str_upgrade_uncomplete_tip) + percent;
		return message;
	}
	/**
	* @Title: getUpdateVersionMessage 
	* @Description: TODO(获取更新描述语) 
	* @param @param ctx
	* @param @param versionEntity
	* @param @param isWifi
	* @param @return    
	* @return String
	* @throws
	 */
	private static String getUpdateVersionMessage(Context ctx, VersionEntity versionEntity, boolean isWifi){
		String message ="";
		try {
			if (!isWifi)
				message += ctx.getString(R.string.str_upgrade_3g_tip) + "\n";
			message += ctx.getString(R.string.str_upgrade_confirm_prefix) + "\n";
			
			//get description
			String[] infos = versionEntity.getDescription().split("#");
			for(int i = 0 ; i < infos.length ; i++){
				message +=(i+1) +"、"+ infos[i]+"\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	* @Title: getDownloadEntityFromDb 
	* @Description: TODO(从数据库获取下载任务) 
	* @param @param context
	* @param @param versionEntity
	* @param @return    
	* @return DownloadEntity
	* @throws
	 */
	public static DownloadEntity getDownloadEntityFromDb(Context context, VersionEntity versionEntity) {
		DownloadDao dao = new DownloadDao(context);
		return dao.getDownloadEntityByUrl(versionEntity.getUpdateUrl());
	}

	/**
	* @Title: generateDownloadEntity 
	* @Description: TODO(生成下载任务) 
	* @param @param context
	* @param @param versionEntity
	* @param @return    
	* @return DownloadEntity
	* @throws
	 */
	public static DownloadEntity generateDownloadEntity(Context context, VersionEntity versionEntity) {
		DownloadEntity downloadEntity = new DownloadEntity();
		if(versionEntity.getUpdateUrl().endsWith(".apk")){
			downloadEntity.setUrl(versionEntity.getUpdateUrl());
		}else if(versionEntity.getUpdateUrl().endsWith(File.separator)){
			downloadEntity.setUrl(versionEntity.getUpdateUrl()+context.getString(R.string.str_upgrade_file_name));
		}else{
			downloadEntity.setUrl(versionEntity.getUpdateUrl()+File.separator+context.getString(R.string.str_upgrade_file_name));
		}
		if(versionEntity.getPackageType() == 1){// 局部更新
			downloadEntity.setSaveFileName("txtwgreenonecachePatch.apk");
		}else if(versionEntity.getPackageType() == 0){// 全量更新
			downloadEntity.setSaveFileName("txtwgreenoneUpgrade.apk");
		}
		downloadEntity.setIsMemory(1);
		downloadEntity.setDisplayName(context.getString(R.string.str_upgrade_confirm_title));	
		downloadEntity.setTaskType(1);
		return downloadEntity;
	}

	public static synchronized void  restartVersionUpgrade(Context context, String token) {
		if (getRestartUpgradeStatus(context)) {
			setRestartUpgradeStatus(context, false);
			// 去升级
			VersionUpgradeQuick.versionUpgradeInPush(context, token);

		}

	}
	
	public static void setRestartUpgradeStatus(Context context, boolean restartStatus){
		SharedPreferenceUtil.setBooleanValue(context, "upgradeInfo", RESTART_STATUS, restartStatus);
	}
	
	public static boolean getRestartUpgradeStatus(Context context){
		return SharedPreferenceUtil.getBoolean(context, "upgradeInfo", RESTART_STATUS, false);
	}
	
	/**
	* @Title: checkServiceIsStarted 
	* @Description: TODO(检查服务是是否运行) 
	* @param @param context
	* @param @param className
	* @param @return    
	* @return boolean
	* @throws
	 */
	public static boolean checkServiceIsStarted(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(99);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	
	/**
	* @Title: startNativeDesk 
	* @Description: TODO(启动默认桌面) 
	* @param @param context    
	* @return void
	* @throws
	 */
	public static void startNativeDesk(Context context){
        String[] mPackageNameAndActivity = getDefaultHome(context);
        String packageName = mPackageNameAndActivity[0];
        if (StringUtil.isEmpty(packageName) || isLauncherContainsBrower(packageName)) {
			List<String[]> list = getAllTheLauncher(context);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (!isLauncherContainsBrower(list.get(i)[0])) {
						mPackageNameAndActivity[0] = list.get(i)[0];
						mPackageNameAndActivity[1] = list.get(i)[1];
						break;
					}

				}

			}
		}
        
        if (mPackageNameAndActivity[0].contains("com.huawei.android") && !mPackageNameAndActivity[0].contains("launcher")) {
            mPackageNameAndActivity[0] = "com.huawei.android.launcher";
            mPackageNameAndActivity[1] = "com.huawei.android.launcher.Launcher";
        }
        FileUtil.FileLogUtil.writeLogtoSdcard("gotoDesk", "mPackageNameAndActivity[0] ===   " + mPackageNameAndActivity[0] + "    mPackageNameAndActivity[1] ==  " + mPackageNameAndActivity[1], true);
        StartActivityUtil.startActivity(context, mPackageNameAndActivity[0], mPackageNameAndActivity[1]);
        
        
	}
	
	/**
	* @Title: getDefaultHome 
	* @Description: TODO(获取启动桌面包名和类名) 
	* @param @param context
	* @param @return    
	* @return String[]
	* @throws
	 */
	public static String[] getDefaultHome(Context context) {
        String[] mPackageNameAndClassName = new String[2];
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res  = context.getPackageManager().resolveActivity(intent, 0);  
        if (res.activityInfo != null && !res.activityInfo.packageName.equals("android")) {
        	mPackageNameAndClassName[0] = res.activityInfo.packageName;
        	mPackageNameAndClassName[1] = res.activityInfo.name;
        }
        return mPackageNameAndClassName; 
	}

	/**
	* @Title: isCheckHome 
	* @Description: TODO(是否为默认桌面) 
	* @param @param ctx
	* @param @param packageName
	* @param @return    
	* @return boolean
	* @throws
	 */
	public static boolean isCheckHome(Context ctx,String packageName) {
		String[] name = getDefaultHome(ctx);
		String home = name[0];
		if (packageName.equals(home)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* @Title: isLauncherContainsBrower 
	* @Description: TODO(判断是否为含浏览器的桌面) 
	* @param @param packageName
	* @param @return    
	* @return boolean
	* @throws
	 */
	public static boolean isLauncherContainsBrower(String packageName) {
		
		for(int i=0;i<LauncherContainsBrower.length;i++) {
			if (LauncherContainsBrower[i].contains(packageName) ) {
				return true;
			}
		}
		return false;
		
		
	}
	
	/**
	* @Title: getAllTheLauncher 
	* @Description: TODO(获取所有启动类) 
	* @param @param context
	* @param @return    
	* @return List<String[]>
	* @throws
	 */
	private static List<String[]> getAllTheLauncher(Context context) {
        List<String[]> names=null;
        PackageManager pkgMgt=context.getPackageManager();
        Intent it=new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> ra=pkgMgt.queryIntentActivities(it, 0);
        if(ra.size() != 0)    
            names=new ArrayList<String[]>();
        for(int i=0; i<ra.size(); i++)    
        {
            String packageName=ra.get(i).activityInfo.packageName;
            String className=ra.get(i).activityInfo.name;
            String[] mPackageNameAndClassName = new String[2];
            mPackageNameAndClassName[0] = packageName;
            mPackageNameAndClassName[1] = className;
            names.add(mPackageNameAndClassName); 
        }
        return names;
    }
	
	/**
	* @Title: setVersionUpgrade 
	* @Description: TODO(设置版本升级命令) 
	* @param @param context
	* @param @param value    
	* @return void
	* @throws
	 */
	public static void setVersionUpgrade(Context context, int value) {
		SharedPreferenceUtil.setIntValue(context, VERSION_MUST_UPGRADE, value);
	}
	
	/**
	* @Title: getVersionUpgrade 
	* @Description: TODO(获取升级命令) 
	* @param @param context
	* @param @return    
	* @return int   默认0
	* @throws
	 */
	public static int getVersionUpgrade(Context context) {
		return SharedPreferenceUtil.getInt(context, VERSION_MUST_UPGRADE, 0);
	}

}
