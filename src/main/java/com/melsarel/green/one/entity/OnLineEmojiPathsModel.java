/*
 * Groups four strings for one emoji package, a name, a zip file path, an extraction directory and
 * an icon location, with no checks that the paths exist or match.
 */
package com.melsarel.green.one.entity;

public class OnLineEmojiPathsModel {
	private String packageName;// 表情组名字
	
	private String unZipFile; //下载zip包路径
	
	/**
	 * Kept apart from unZipFile; nothing here derives one from the other, so each is set on its
	 * own.
	 */
	private String decompressDir;// 解压后路径
	
	private String packageIconUrl; //表情组图标路径

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUnZipFile() {
		return unZipFile;
	}

	public void setUnZipFile(String unZipFile) {
		this.unZipFile = unZipFile;
	}

	public String getDecompressDir() {
		return decompressDir;
	}

	public void setDecompressDir(String decompressDir) {
		this.decompressDir = decompressDir;
	}

	public String getPackageIconUrl() {
		return packageIconUrl;
	}

	public void setPackageIconUrl(String packageIconUrl) {
		this.packageIconUrl = packageIconUrl;
	}
	
	

}
