/*
 * A plain data holder for the newer upgrade response, with separate download URLs and sizes for a
 * partial patch package and a full package. Unlike VersionEntity, it has no SerializedName
 * annotations and is not Serializable. Any field-name-based JSON mapping therefore needs keys
 * spelled exactly like these fields, and the object cannot be passed as a Serializable Intent
 * extra.
 */
package ixnerix.entity;

/**
 * 升级新接口的实体类
 */
public class VersionUpdateEntity {
	private int id;//版本ID
	private String versionName;//版本名称
	private String description;//版本描述
	/**
	 * An int whose values are not interpreted anywhere in this class.
	 */
	private int mustUpgrade;//更新类型
	private String version;//版本号
	private String patchPath;//局部更新包下载地址
	/**
	 * Sizes are strings, so callers must parse them before doing any arithmetic.
	 */
	private String patchSize;//局部更新包大小
	private String fullPath;//全量更新包下载地址
	private String fullSize;//全量更新包大小
	private int deviceType;//设备类型

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getMustUpgrade() {
		return mustUpgrade;
	}
	public void setMustUpgrade(int mustUpgrade) {
		this.mustUpgrade = mustUpgrade;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPatchPath() {
		return patchPath;
	}
	public void setPatchPath(String patchPath) {
		this.patchPath = patchPath;
	}
	public String getPatchSize() {
		return patchSize;
	}
	public void setPatchSize(String patchSize) {
		this.patchSize = patchSize;
	}
	public String getFullPath() {
		return fullPath;
	}
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
	public String getFullSize() {
		return fullSize;
	}
	public void setFullSize(String fullSize) {
		this.fullSize = fullSize;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}
