/*
 * Holds one teaching app entry as a Realm-stored record: twenty-one fields, each with a
 * realmGet$/realmSet$ pair that satisfies TeachFuncRealmProxyInterface, plus public getters for a
 * subset of them. The class has no public setters, so outside code changes values through the
 * realmSet$ methods. TeachImpl emits lists of these from the server sync and hands them to the
 * local task for saving and reading back.
 */
package com.obvifen.lib.homepage.teach.model;

import io.realm.RealmObject;
import io.realm.TeachFuncRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * 教学应用（功能）项：服务器 teach 列表中的一项，按 appCmd 打开
 */
public class TeachFunc extends RealmObject implements TeachFuncRealmProxyInterface {
	/**
	 * Realm keeps at most one stored TeachFunc per id value, so two entries with the same id
	 * cannot sit side by side in the table.
	 */
	@PrimaryKey
	private String id;
	private String startType;
	/**
	 * detail, intro, versionName, versionDesc, flag, tag, news, actTypeDesc and author have no
	 * public getter in this class; they are read only through their realmGet$ methods.
	 */
	private String detail;
	private String webUrl;
	private String intro;
	private String versionCode;
	private String icon;
	private String versionName;
	private String subType;
	private String versionDesc;
	private String flag;
	private String tag;
	private String funcName;
	private String actType;
	private String appCmd;
	/**
	 * background is a primitive int, so it reads 0 until a value is set; it is the only numeric
	 * field, and apart from the two booleans the rest are strings.
	 */
	private int background;
	private String news;
	private String actTypeDesc;
	/**
	 * isProduct and isClzApp are primitives and default to false on a new instance.
	 */
	private boolean isProduct;
	private String author;
	private boolean isClzApp;

	public String getId() {
		return id;
	}

	/**
	 * The realmGet$/realmSet$ methods read and write the field directly with no validation, so a
	 * null String is set exactly as given.
	 */
	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$id(String value) {
		this.id = value;
	}

	public String getStartType() {
		return startType;
	}

	@Override
	public String realmGet$startType() {
		return startType;
	}

	@Override
	public void realmSet$startType(String value) {
		this.startType = value;
	}

	@Override
	public String realmGet$detail() {
		return detail;
	}

	@Override
	public void realmSet$detail(String value) {
		this.detail = value;
	}

	public String getWebUrl() {
		return webUrl;
	}

	@Override
	public String realmGet$webUrl() {
		return webUrl;
	}

	@Override
	public void realmSet$webUrl(String value) {
		this.webUrl = value;
	}

	@Override
	public String realmGet$intro() {
		return intro;
	}

	@Override
	public void realmSet$intro(String value) {
		this.intro = value;
	}

	public String getVersionCode() {
		return versionCode;
	}

	@Override
	public String realmGet$versionCode() {
		return versionCode;
	}

	@Override
	public void realmSet$versionCode(String value) {
		this.versionCode = value;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public String realmGet$icon() {
		return icon;
	}

	@Override
	public void realmSet$icon(String value) {
		this.icon = value;
	}

	@Override
	public String realmGet$versionName() {
		return versionName;
	}

	@Override
	public void realmSet$versionName(String value) {
		this.versionName = value;
	}

	public String getSubType() {
		return subType;
	}

	@Override
	public String realmGet$subType() {
		return subType;
	}

	@Override
	public void realmSet$subType(String value) {
		this.subType = value;
	}

	@Override
	public String realmGet$versionDesc() {
		return versionDesc;
	}

	@Override
	public void realmSet$versionDesc(String value) {
		this.versionDesc = value;
	}

	@Override
	public String realmGet$flag() {
		return flag;
	}

	@Override
	public void realmSet$flag(String value) {
		this.flag = value;
	}

	@Override
	public String realmGet$tag() {
		return tag;
	}

	@Override
	public void realmSet$tag(String value) {
		this.tag = value;
	}

	public String getFuncName() {
		return funcName;
	}

	@Override
	public String realmGet$funcName() {
		return funcName;
	}

	@Override
	public void realmSet$funcName(String value) {
		this.funcName = value;
	}

	public String getActType() {
		return actType;
	}

	@Override
	public String realmGet$actType() {
		return actType;
	}

	@Override
	public void realmSet$actType(String value) {
		this.actType = value;
	}

	public String getAppCmd() {
		return appCmd;
	}

	@Override
	public String realmGet$appCmd() {
		return appCmd;
	}

	@Override
	public void realmSet$appCmd(String value) {
		this.appCmd = value;
	}

	public int getBackground() {
		return background;
	}

	@Override
	public int realmGet$background() {
		return background;
	}

	@Override
	public void realmSet$background(int value) {
		this.background = value;
	}

	@Override
	public String realmGet$news() {
		return news;
	}

	@Override
	public void realmSet$news(String value) {
		this.news = value;
	}

	@Override
	public String realmGet$actTypeDesc() {
		return actTypeDesc;
	}

	@Override
	public void realmSet$actTypeDesc(String value) {
		this.actTypeDesc = value;
	}

	public boolean getIsProduct() {
		return isProduct;
	}

	@Override
	public boolean realmGet$isProduct() {
		return isProduct;
	}

	@Override
	public void realmSet$isProduct(boolean value) {
		this.isProduct = value;
	}

	@Override
	public String realmGet$author() {
		return author;
	}

	@Override
	public void realmSet$author(String value) {
		this.author = value;
	}

	/**
	 * getClzApp drops the is prefix of its field, while the proxy accessors keep it as
	 * realmGet$isClzApp.
	 */
	public boolean getClzApp() {
		return isClzApp;
	}

	@Override
	public boolean realmGet$isClzApp() {
		return isClzApp;
	}

	@Override
	public void realmSet$isClzApp(boolean value) {
		this.isClzApp = value;
	}
}
