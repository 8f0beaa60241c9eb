/*
 * Thin wrappers over PackageManager: this app's version, whether another package is installed or
 * older than a given code, launching a package, and checking an archive. A missing package is
 * caught and turned into an empty string, 0, false or null instead of an exception.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用管理：版本、是否安装、按包名启动、检查安装包
 */
public class AppManageUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean checkIsInstalledByPkgName(Context context, String pkgName) {
		return getInstalledInfo(context, pkgName) != null;
	}

	public static boolean checkAppInstalled(Context context, String pkgName) {
		// Gives the same result as checkIsInstalledByPkgName.
		return checkIsInstalledByPkgName(context, pkgName);
	}

	/**
	 * 已安装且安装的版本号小于 versionCode 时需要更新
	 */
	public static boolean checkThirdAppUpdateByVersionCode(Context context, String pkgName, String versionCode) {
		PackageInfo info = getInstalledInfo(context, pkgName);
		// versionCode is parsed with 0 as the fallback. With version 5 installed, "7" gives true,
		// while "abc" compares 5 < 0 and gives false. A package that isn't installed also gives
		// false.
		return info != null && info.versionCode < StringUtil.stringToInt(versionCode, 0);
	}

	/**
	 * 按包名启动应用的主界面
	 */
	public static boolean startAppByPackage(Context context, String pkgName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		// Null when the package is missing or has no launcher activity.
		if (intent == null) {
			return false;
		}
		return StartActivityUtil.startActivity(context, intent);
	}

	/**
	 * 安装包能否被解析
	 */
	public static boolean checkApk(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
	}

	private static PackageInfo getInstalledInfo(Context context, String pkgName) {
		// An empty name returns null without querying PackageManager.
		if (StringUtil.isEmpty(pkgName)) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
