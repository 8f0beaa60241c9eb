/*
 * Handles the install side of an upgrade. It checks a downloaded APK's signature against the
 * installed package, validates the archive, and launches the system installer through an open-file
 * intent. It also reads an archive's version code and keeps a token in shared preferences.
 * Installation starts with installApplicationByApkFile, which rejects bad paths or unreadable
 * archives before calling startOpenFile.
 */
package ixnerix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Log;

import com.example.txtw_green_one_version_upgrade.R;
import com.melsarel.green.one.lib.util.OpenFilesUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.component.ToastUtil;

import java.io.File;

public class VersionUpgradeUtils {
	
	/**
	 * @Title: hasSignatrueConflict
	 * @Description: TODO(验证签名) 
	 * @param： context
	 * @param： archivePath  apk文件路径
	 * @return：签名是否冲突  true：冲突  false：不冲突
	 */
	public static boolean hasSignatrueConflict(Context context, String archivePath) {
		boolean hasSignatrueConflict = false;
		PackageManager pm = context.getPackageManager();
		// Parses the archive itself; if it cannot be parsed, the result is null and the method
		// reports no conflict.
		PackageInfo packageToInstall = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (packageToInstall != null) {
			PackageInfo packageInSys = null;
			try {
				// Looks up the installed copy of the same package name to compare signers.
				packageInSys = pm.getPackageInfo(packageToInstall.packageName, PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				// The package is not installed, so a fresh install counts as having no conflict.
				return hasSignatrueConflict;
			}
			// If either side has no signature data, the case is only logged and false is returned.
			if (packageToInstall.signatures != null && packageInSys.signatures != null) {
				if (!isSignaturesSame(packageToInstall.signatures, packageInSys.signatures))
					hasSignatrueConflict = true;
			}else
				Log.d("MyPackageManagerUtils","can't get signature!");
		}
		return hasSignatrueConflict;
	}
	
	/**
	* @Title: isSignaturesSame 
	* @Description: TODO(对比签名) 
	* @param @param first
	* @param @param second
	* @param @return    
	* @return boolean
	* @throws
	 */
     private static boolean isSignaturesSame(Signature[] first, Signature[] second) {
		boolean result = false;
		if (first == null || second == null) {
			return result;
		}
		// Concatenates each signer's char string in array order, so two arrays match only when
		// they hold the same signatures in the same order.
		StringBuilder ss = new StringBuilder(), ss1 = new StringBuilder();
		for (Signature sig : first)
			ss.append(sig.toCharsString());
		for (Signature sig : second)
			ss1.append(sig.toCharsString());
		String sign1 = ss.toString();
		String sign2 = ss1.toString();
		// Both joined strings must be non-empty and equal; otherwise the result stays false.
		if (!StringUtil.isEmpty(sign1) && !StringUtil.isEmpty(sign2) && sign1.equals(sign2))
			result = true;
		return result;
	}
	
     
    /**
	 * @Title: installApplicationByApkFile 
	 * @Description: TODO(利用Activity安装程序) 
	 * @param： context
	 * @param： apkFilePath  apk安装包路径
	 * @return：是否已打开安装
	 */
	public static boolean installApplicationByApkFile(Context ctx,String apkFilePath) {
		boolean installed = false;
		// Requires a non-empty path to an existing file whose name ends in ".apk" (case-sensitive
		// here).
		if (StringUtil.isEmpty(apkFilePath) || !new File(apkFilePath).exists() || !apkFilePath.endsWith(".apk")) {
			return installed;
		}
		// Reading the version name and package name from the archive refuses files that exist but
		// are not parseable packages.
		String versionName = ApplicationVersionUtils.getVersionNameOfApkFile(ctx, apkFilePath);
		if (StringUtil.isEmpty(versionName)) {
			return installed;
		}
		
		String packageName = ApplicationVersionUtils.getPackageNameOfApkFile(ctx, apkFilePath);
		if (StringUtil.isEmpty(packageName)) {
			return installed;
		}
		
		// True only means the installer intent started, not that installation finished.
		installed = VersionUpgradeUtils.startOpenFile(ctx, apkFilePath);
		return installed;
	}
	
	 /**
     * 获取apk包的版本号
     */
    public static int getVersionCodeFromApkFile(Context mContext, String apkPath) {
        // Stays 0 when the path is missing, lacks a ".apk" suffix (checked case-insensitively), or
        // the archive cannot be parsed; a null PackageInfo throws into the catch.
        int versionCode = 0;
        File apkFile = new File(apkPath);
        if (apkFile.exists() && apkPath.toLowerCase().endsWith(".apk")) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

                versionCode = pkgInfo.versionCode;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("file path is not correct");
        }

        return versionCode;
    }
	
    /**
	* @Title: setToken 
	* @Description: TODO(记录token) 
	* @param @param context
	* @param @param token    
	* @return void
	* @throws
	 */
	public static void setToken(Context context, String token) {
		SharedPreferenceUtil.setStringValue(context, "version_token", token);
	}
	
	/**
	* @Title: getToken 
	* @Description: TODO(获取token) 
	* @param @param context
	* @param @return    
	* @return String
	* @throws
	 */
	public static String getToken(Context context){
		// Returns an empty string when no token has been stored.
		return SharedPreferenceUtil.getString(context, "version_token", "");
	}

	/**
	* @Title: openFile 
	* @Description: TODO(打开安装apk文件) 
	* @param @param context
	* @param @param fileStr apk文件路径    
	* @return void
	* @throws
	 */
	public static void openFile(Context ctx, String fileStr) {
		// The boolean from startOpenFile is discarded, so callers cannot tell whether the
		// installer opened.
		startOpenFile(ctx, fileStr);
	}

	private static boolean startOpenFile(Context ctx, String fileStr) {
		Intent intent = OpenFilesUtil.openFile(fileStr);
		try {
			ctx.startActivity(intent);
			return true;
		} catch (java.lang.Exception e) {
			// A toast needs a Looper thread, so it is shown only on the main thread; background
			// callers just get false.
			if (Looper.myLooper() == Looper.getMainLooper()) {// 当前线程属于UI线程
				ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_unknow_file));
			}
			return false;
		}
	}
}
