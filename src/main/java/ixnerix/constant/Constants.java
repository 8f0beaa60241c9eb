/*
 * Holds shared values for the upgrade flow: a query-failed result code, the cache and download APK
 * file names, the version-check path and the launcher package name.
 */
package ixnerix.constant;

public class Constants {
	
	//服务端返回结果
	public static final int SERVICE_RESULT_QUERY_FAILED = -38;//查询失败
	
	public static final String CACHE_SAVEDFILE = "txtwgreenonecache.apk";//apk安装包缓存文件名
	
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVED_FILE = "txtwgreenoneUpgrade.apk";//固件下載到SD卡的文件名
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVED_PATCH_FILE = "txtwgreenonecachePatch.apk";
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVED_MIX_FILE = "txtwgreenonecacheMix.apk";
	
	/**
	 * Not final, so code anywhere can reassign this path at runtime.
	 */
	public static String CHECK_VERSION = "/sys/upgrade";

	public static final String LauncherPackageName = "com.melsarel.green.one";
	
}
