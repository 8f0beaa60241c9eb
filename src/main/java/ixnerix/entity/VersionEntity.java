/*
 * Holds one server upgrade record, parsed from JSON through Gson's SerializedName keys, and is
 * Serializable so it can travel as an Intent extra. VersionUpgradeUI passes it to the upgrade
 * activity that way. VersionUpgradeUtil caches its latest version and URL in shared preferences,
 * and turns its URL and package type into a download task.
 */
package ixnerix.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 升级实体
 *
 */
public class VersionEntity implements Serializable{
	
	/**
	 * Must be non-null before generateDownloadEntity is called; a URL ending in ".apk" is used
	 * as-is, otherwise a file name is appended after a separator.
	 */
	@SerializedName("update_url")
	private String updateUrl;// 升级地址
	@SerializedName("size")
	private String upgradeFileSize;// 升级文件大小
	@SerializedName("lowest_ver")
	private String lowestVersion;// 升级最低版本号
	/**
	 * Kept as a string; handlerCacheFile compares it with the cached value by compareTo and
	 * deletes the old download when they differ.
	 */
	@SerializedName("latest_ver")
	private String latestVersion;// 最新版本号
	@SerializedName("md5")
	private String fileMd5;// 文件MD5
	/**
	 * In generateDownloadEntity, 1 saves to the patch file name and 0 to the full-upgrade file
	 * name; any other value sets no save name.
	 */
	@SerializedName("package_type")
	private int packageType;// 打包类型
	@SerializedName("update_type_parent")
	private int parentMandatoryCmd; // 家长升级命令
	@SerializedName("update_type")
	private int childMandatoryCmd; // 孩子升级命令
	@SerializedName("desc")
	private String description;// 版本描述
	
	/**
	 * 用于签名效验
	 */
	private String signature;
	private String latestVersionName;// 最新版本名称

	
	
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getPackageType() {
		return packageType;
	}
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	public int getParentMandatoryCmd() {
		return parentMandatoryCmd;
	}
	public void setParentMandatoryCmd(int parentMandatoryCmd) {
		this.parentMandatoryCmd = parentMandatoryCmd;
	}
	public int getChildMandatoryCmd() {
		return childMandatoryCmd;
	}
	public void setChildMandatoryCmd(int childMandatoryCmd) {
		this.childMandatoryCmd = childMandatoryCmd;
	}
	public String getLowestVersion() {
		return lowestVersion;
	}
	public void setLowestVersion(String lowestVersion) {
		this.lowestVersion = lowestVersion;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUpgradeFileSize() {
		return upgradeFileSize;
	}
	public void setUpgradeFileSize(String upgradeFileSize) {
		this.upgradeFileSize = upgradeFileSize;
	}
	/**
	 * Reads and writes the same lowestVersion field as getLowestVersion, so the two accessor pairs
	 * are interchangeable.
	 */
	public String getUpgradeLowestVersion() {
		return lowestVersion;
	}
	public void setUpgradeLowestVersion(String upgradeLowestVersion) {
		this.lowestVersion = upgradeLowestVersion;
	}
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	public String getFileMd5() {
		return fileMd5;
	}
	@Override
	public String toString() {
		// Logs only the URL, version code and name, and the two commands; size, MD5, description,
		// package type and signature are left out.
		return "升级路径:"+updateUrl + "  最新版本code:"+latestVersion + "  最新版本name:"+latestVersionName+ "  家长升级命令:"+parentMandatoryCmd+"  孩子升级命令:"+childMandatoryCmd;
	}
	public String getLatestVersionName() {
		return latestVersionName;
	}
	public void setLatestVersionName(String latestVersionName) {
		this.latestVersionName = latestVersionName;
	}
	
}
