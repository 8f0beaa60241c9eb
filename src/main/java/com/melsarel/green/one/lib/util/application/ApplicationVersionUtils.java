/*
 * Reads version names, version codes, package names and app labels through PackageManager for the
 * running app, for another installed package or for an APK file on disk, and compares version
 * names. Lookups passed to runVersionCreateFunction are wrapped in a VersionGetter and retried
 * when they throw, so repeated failure becomes null. The direct lookups instead catch
 * NameNotFoundException themselves and fall back to null, 0 or an empty string. The two compare
 * methods chain these lookups and feed both names into compareVersionNames, giving false whenever
 * a package name or version name is missing.
 */
package com.melsarel.green.one.lib.util.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;

import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;

public final class ApplicationVersionUtils {

	private static final String TAG = "VersionUtils";
	
	/**
	 * Attempts are numbered from 0 and the loop stops only once a failed attempt's number exceeds
	 * this value, so a lookup that always throws is tried six times, with no pause in between.
	 */
	private static final int MAX_TRY_TIMES = 4;
	
	/**
	 * 获取apk文件的版本名称，该函数不具有容错功能，如果information.versionName为null，则返回null<br>
	 * apk地址必须用绝对路径：String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "txtw.apk";
	 * @param context
	 * @param archiveFilePath apk文件的绝对路径 
	 * @return
	 */
	public final static String getVersionNameOfApkFile(final Context context, final String archiveFilePath) {
		return runVersionCreateFunction(new VersionGetter() {
			
			@Override
			public String getVersioName(int triedTimes) {
				PackageManager pm = context.getPackageManager();
		        // getPackageArchiveInfo can return null for an unreadable or invalid file; the
		        // dereference below then throws, the retry loop runs all its attempts, and the
		        // result is null.
		        PackageInfo information = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		        return information.versionName;
			}
		});
		
	}
	
	/**
	 * 获取指定宿主APP的版本名称
	 * @param mContext 宿主APP上下文
	 * @return
	 */
	public final static String getVersionName(Context mContext) {
    	String versionName = null;
    	try {
    		versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionName;
    }
	
	/**
	 * 获取宿主APP的VersionCode
	 * @param mContext 宿主APP的上下文
	 * @return
	 */
	public final static int getVersionCode(Context mContext) {
		int versionCode = 0;
    	try {
    		// A package that is not found leaves the result at 0, so 0 stands for a failed lookup.
    		versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionCode;
	}
	
	/**
	 * 获取宿主APP的包名
	 * @param mContext 宿主APP的上下文
	 * @return
	 */
	public final static String getPackageName(Context mContext) {
		String versionName = null;
    	try {
    		// This looks up the context's own package, so on success the result equals
    		// mContext.getPackageName(); null comes back only when the lookup throws.
    		versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionName;
	}
	
    /**
     * 获取宿主APP的名称
     * @param mContext 宿主APP的上下文
     * @return
     */
    public final static String getAppName(Context mContext) {
    	String applicationName = null;
    	try {
    		PackageManager packageManager = mContext.getPackageManager();
    		ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
    		applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return applicationName;
    }
    
    /**
	 * 获取apk文件的包名，该函数不具有容错功能，如果information.packageName为null，则返回null<br>
	 * apk地址必须用绝对路径：String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "txtw.apk";
	 * @param context
	 * @param archiveFilePath apk文件的绝对路径 
	 * @return
	 */
	public static String getPackageNameOfApkFile(final Context context, final String archiveFilePath) {
		return runVersionCreateFunction(new VersionGetter() {
			
			@Override
			public String getVersioName(int triedTimes) {
				// Every exception is caught here, so this getter never throws and the retry loop
				// makes a single attempt; null means the path check failed, the file could not be
				// parsed, or an error occurred.
				try {
					PackageManager pm = context.getPackageManager();
			        // Parsing is attempted only when FileUtil.isHashFile accepts the path;
			        // otherwise null is returned at once.
			        if (FileUtil.isHashFile(archiveFilePath)) {
			        	PackageInfo information = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
				        if (information != null) {
							return information.packageName;
						}
			        }
				} catch(Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		
	}

	/**
	 * 根据包名获取对应包信息的VersionName
	 * @param context 上下文
	 * @param packageName 包名,如"com.melsarel.green.one"
	 * @return
	 */
	public static String getVersionNameByPackageName(final Context context, final String packageName) {
		return runVersionCreateFunction(new VersionGetter() {
			
			@Override
			public String getVersioName(int triedTimes) throws PackageManager.NameNotFoundException {
				// A missing package throws NameNotFoundException, which the retry loop catches up
				// to six times before returning null.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
				String versionName = pinfo.versionName;
				return versionName;
			}
		});
		
	}
	
	/**
	 * 比较两个安装包文件的版本名称。<br>
	 * <ul><li>前参数版本名称小于后参数版本名称，则返回true</li><li>等于或大于则返回false</li></ul>
	 * 如果一个或两个apk文件的版本名称为空（例如，版本名获取不到或非法的包文件），则默认返回false<br>
	 * @param context
	 * @param firstArchivePath apk文件的绝对路径
	 * @param secondArchivePath apk文件的绝对路径
	 * @return 前参数版本名称小于后参数版本名称，则返回true
	 */
	public static boolean compareVersionNameOfTwoApkFile(final Context context, final String firstArchivePath, final String secondArchivePath) {
		boolean result = false;
		// The first version name is read before anything else is checked; the second file must
		// also yield a package name before its version name is read, so if it yields none the
		// result is false whatever the first file holds.
		String firstArchiveVersionName = getVersionNameOfApkFile(context, firstArchivePath);
		
		String secondPackageName = getPackageNameOfApkFile(context, secondArchivePath);
		
		if (secondPackageName != null) {
			String secondArchiveVersionName = getVersionNameOfApkFile(context, secondArchivePath);
			System.out.println("secondArchiveVersionName------->" + secondArchiveVersionName);
			System.out.println("firstArchiveVersionName------->" + firstArchiveVersionName);
			if (firstArchiveVersionName != null && secondArchiveVersionName != null) {
				// The version names are compared part by part, numerically where both parts are
				// digits; equal names give false.
				if (compareVersionNames(firstArchiveVersionName, secondArchiveVersionName) < 0) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 用指定包名的内安装包的版本号和外apk安装包的版本号比较，当指定包名的内安装包的版本号小于外部apk版本号，则返回true<br>
	 * 如果一个或两个apk文件的版本名称为空（例如，版本名获取不到或非法的包文件），则默认返回false<br>
	 * @param context
	 * @param archiveApkPath apk文件的绝对路径
	 * @return
	 */
	public static boolean compareVersionNameWithApkFile(Context context, final String archiveApkPath) {
		boolean result = false;
		
		String firstPackageName = getPackageNameOfApkFile(context, archiveApkPath);
		String packageName = getPackageName(context);
		LLog.v(TAG, "firstPackageName:" + firstPackageName);
		LLog.v(TAG, "packageName:" + packageName);
		
		// Only an APK carrying this same app's package name is compared; a different or unreadable
		// package gives false without reading any version.
		if (firstPackageName != null && packageName != null && firstPackageName.equals(packageName)) {
			String currentVersionName = getVersionNameByPackageName(context, packageName);
			LLog.v(TAG, "currentVersionName:" + currentVersionName);
			String apkFileVersionName = getVersionNameOfApkFile(context, archiveApkPath);
			LLog.v(TAG, "willInstallVersionName:" + apkFileVersionName);
			if (currentVersionName != null && apkFileVersionName != null) {
				// Part-by-part comparison: "1.2" against "1.3" gives true, and equal names give
				// false.
				if (compareVersionNames(currentVersionName, apkFileVersionName) < 0) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a negative, zero or positive value like compareTo, and both arguments must be
	 * non-null. Names are split on dots and walked part by part, padding the shorter one with "0",
	 * so "1.0" equals "1". Parts made only of digits are compared as BigInteger, so long digit
	 * runs cannot overflow and "1.10" is greater than "1.9" (10 > 9). Any other pair, such as
	 * "1.0a" against "1.0b", falls back to String.compareTo. The first unequal part decides the
	 * result.
	 */
	public static int compareVersionNames(String first, String second) {
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			int c;
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new BigInteger(x).compareTo(new BigInteger(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	/**
	 * 获取版本号的回调接口
	 */
	private interface VersionGetter {
		/**
		 * The attempt number, starting at 0, is passed to each call; throwing any exception makes
		 * runVersionCreateFunction try again.
		 */
		String getVersioName(int triedTimes) throws Exception;
	}
	
	/**
	 * 运行版本回调函数 
	 * @param fun
	 * @return 获取失败则返回null
	 */
	private static String runVersionCreateFunction(VersionGetter fun) {
		// Starting at -1 makes the first increment number the first attempt 0. The first value
		// returned without throwing, null included, ends the loop.
		int triedTimes = -1;
		do {
			triedTimes ++;
			try {
				String packageName = fun.getVersioName(triedTimes);
				return packageName;
			} catch(Exception e) {
				if (triedTimes > MAX_TRY_TIMES) {
					break;
				}
			}
		} while(true);
		return null;
	}
	
	/**
	 * 根据包名获取对应的版本号信息versionName
	 * @param context 上下文
	 * @param packageName 包名,如"com.melsarel.green.one"
	 * @return
	 */
	public static String getVerName(Context context,String packageName) {
		// Unlike getVersionNameByPackageName, there is no retry, and a failed lookup gives an
		// empty string rather than null.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			
		} catch (Exception e) {
			System.out.println("版本号获取异常:" + e.getMessage());
		}
		return verName;
	}
	
}
