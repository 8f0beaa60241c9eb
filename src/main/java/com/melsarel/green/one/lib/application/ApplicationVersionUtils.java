/*
 * Reads package names, version names and version codes for the running app, for an installed
 * package, or for an APK archive on disk, all through PackageManager. String lookups go through
 * runVersionCreateFunction, which retries after any exception and gives null if every attempt
 * fails. The integer getters catch their own exceptions and fall back to 0 or -1. The two compare
 * methods combine these lookups and pass the names to compareVersionNames in the util package.
 */
package com.melsarel.green.one.lib.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melsarel.green.one.lib.util.FileUtil;

public final class ApplicationVersionUtils {
	private static final String TAG = "VersionUtils";
	
	/**
	 * Only runVersionCreateFunction reads this. Each increase of one adds one more attempt to
	 * every retried lookup.
	 */
	private static final int MAX_TRY_TIMES = 4;

	/**
	 * One lookup attempt. It gets the zero-based attempt index, which none of the getters here
	 * use, and it may throw to ask for another attempt.
	 */
	private interface VersionGetter {
		String getVersioName(int triedTimes) throws Exception;
	}

	public static final String getVersionNameOfApkFile(
			final Context context, final String archiveFilePath) {
		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes) {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
						PackageManager.GET_ACTIVITIES);
				// If the archive cannot be parsed, getPackageArchiveInfo gives null and this field
				// read throws. The runner then retries and finally returns null.
				return info.versionName;
			}
		});
	}

	/**
	 * Reads the same archive data but without the retry loop. There is one attempt, and any
	 * failure, including a null PackageInfo from an unreadable file, returns 0.
	 */
	public static final int getVersionCodeOfApkFile(Context context,
			String archiveFilePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
					PackageManager.GET_ACTIVITIES);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Any exception, for example when the package is not installed, leaves the result at 0.
	 */
	public static int getVersionCodeByPackageName(Context context, String packageName) {
		int curVs = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_CONFIGURATIONS);
			curVs = pinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return curVs;
	}

	/**
	 * Only NameNotFoundException is caught and gives null. Other runtime exceptions reach the
	 * caller.
	 */
	public static final String getVersionName(Context mContext) {
		String versionName = null;
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static final int getVersionCode(Context mContext) {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns the packageName reported for the context's own package, or null on
	 * NameNotFoundException.
	 */
	public static final String getPackageName(Context mContext) {
		String versionName = null;
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getPackageNameOfApkFile(final Context context, final String archiveFilePath) {
		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes) {
				try {
					PackageManager pm = context.getPackageManager();
					// Only archives that pass FileUtil.isHashFile are parsed. Because every
					// exception is caught inside this getter, it never throws, so the runner's
					// retry never fires and a failure returns null on the first attempt.
					if(FileUtil.isHashFile(archiveFilePath)){
						PackageInfo info = pm.getPackageArchiveInfo(
								archiveFilePath, PackageManager.GET_ACTIVITIES);
						if (info != null)
							return info.packageName;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * 根据包名获取版本号
	 *
	 * @param context
	 * @param packageName
	 * @return String 获取版本名称发生异常，返回null
	 */
	public static String getVersionNameByPackageName(final Context context, final String packageName) {
		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes) throws PackageManager.NameNotFoundException {
				// A package that is not installed throws NameNotFoundException here, so a missing
				// package costs every retry before the method returns null.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
				String sinfo = pinfo.versionName;
				return sinfo;
			}
		});
	}
	/** 
	 * 比较版本号的大小 <br> 
	 * @return true: 当前版本小于apkFile; false;当前版本大于或等于apkFile 
	 */
	public static boolean compareVersionNameOfTwoApkFile(Context context, String firstArchivePath, String secondArchivePath) {
		// Returns true only when the first name is strictly lower than the second. Any missing
		// name, or a second archive without a package name, gives false.
		String firstArchiveVersionName = ApplicationVersionUtils.getVersionNameOfApkFile(context, firstArchivePath);
		// The second archive's package name only serves as a readability check. The first
		// archive's name is checked just for null further down.
		String secondPackageName = ApplicationVersionUtils.getPackageNameOfApkFile(context, secondArchivePath);
		if(secondPackageName == null) {
			return false;
		}
		String secondArchiveVersionName = ApplicationVersionUtils.getVersionNameOfApkFile(context, secondArchivePath);
		System.out.println("secondArchiveVersionName------->" + secondArchiveVersionName);
		System.out.println("firstArchiveVersionName------->" + firstArchiveVersionName);
		if (null == firstArchiveVersionName || null == secondArchiveVersionName) {
			return false;
		}else{
			// Dot-separated parts are compared as numbers where possible.
			if (com.melsarel.green.one.lib.util.application.ApplicationVersionUtils.compareVersionNames(firstArchiveVersionName, secondArchiveVersionName) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较版本号大小, 注意是根据包名 <br>
	 * @param context
	 * @param archiveApkPath
	 * @return true: 当前版本小于apkFile; false;当前版本大于或等于apkFile
	 */
	public static boolean compareVersionNameWithApkFile(Context context,String archiveApkPath) {
		String firstPackageName = getPackageNameOfApkFile(context
				, archiveApkPath);
		String packageName = getPackageName(context);
		Log.v(TAG, "firstPackageName:" + firstPackageName);
		Log.v(TAG, "packageName:" + packageName);
		// Returns false unless the archive belongs to this same app, so an archive for another
		// package never counts as newer.
		if (firstPackageName == null || packageName == null
				|| !firstPackageName.equals(packageName)) {
			return false;
		}
		// Unlike getVersionName, this lookup goes through the retrying runner.
		String currentVersionName = getVersionNameByPackageName(
				context,packageName);
		Log.v(TAG, "currentVersionName:" + currentVersionName);
		String apkFileVersionName = getVersionNameOfApkFile(
				context, archiveApkPath);
		Log.v(TAG, "willInstallVersionName:" + apkFileVersionName);
		if (currentVersionName == null || apkFileVersionName == null) {
			return false;
		}

		// Part-by-part order; true only when the installed name is lower than the archive's.
		if (com.melsarel.green.one.lib.util.application.ApplicationVersionUtils.compareVersionNames(currentVersionName, apkFileVersionName) < 0) {
			return true;
		}
		return false;
	}

	// 出现异常时重试，最多调用 MAX_TRY_TIMES + 2 次
	private static String runVersionCreateFunction(VersionGetter getter) {
		// Starts at -1 so that the first increment hands 0 to the getter.
		int triedTimes = -1;
		while (true) {
			triedTimes++;
			try {
				return getter.getVersioName(triedTimes);
			} catch (Exception e) {
				// The check runs only after a failure, so attempts with indexes 0 through 5 all
				// run. There is no delay between attempts.
				if (triedTimes > MAX_TRY_TIMES) {
					break;
				}
			}
		}
		return null;
	}

	/**
	 * 获取版本号名字
	 * 
	 * @param mContext
	 * @return String 获取版本名称发生异常，返回""
	 */
	public static String getVerName(Context mContext, String packageName) {
		// Any exception, not only NameNotFoundException, is caught, and it leaves the empty string
		// as the result.
		String verName = "";
		try {
			verName = mContext.getPackageManager().getPackageInfo(packageName,
					0).versionName;
		} catch (Exception e) {
			System.out.println("版本号获取异常:" + e.getMessage());
		}
		return verName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param mContext
	 * @return int 获取版本号发生异常，返回-1
	 */
	public static int getVerCode(Context mContext, String packageName) {
		// Falls back to -1, where getVersionCode falls back to 0. Any exception is caught here.
		int verCode = -1;
		try {
			verCode = mContext.getPackageManager().getPackageInfo(packageName,
					0).versionCode;
		} catch (Exception e) {
			System.out.println("版本号获取异常:" + e.getMessage());
		}
		return verCode;
	}
}
