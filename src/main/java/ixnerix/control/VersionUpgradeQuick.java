package ixnerix.control;

import android.content.Context;

/** 
 * <p>Description: 版本升级QuickList</p>
**/
public class VersionUpgradeQuick {
	
	/**
	 * 家长端检测 后台 版本升级
	 * @param context 上下文
	 * @param sn 序列号
	 */
	public static void versionUpgradeParentBackground(Context context, String sn){
		// Background checks pass false as the show-message flag. Each call builds a fresh
		// VersionUpgrade for the parent scene.
		VersionUpgradeControl.writeLogMessage("家长端后台升级");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(false, sn);
	}
	
	/**
	 * push端 版本升级
	 * @param context 上下文
	 * @param sn 序列号
	 */
	public static void versionUpgradeInPush(Context context, String sn){
		// Push-triggered checks use the child scene and stay silent, like the other background
		// entry points.
		VersionUpgradeControl.writeLogMessage("push升级");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, VersionUpgradeControl.SCENE_CHILD_VERSION_UPGRADE);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(false, sn);
	}
	
	/**
	 * 孩子端检测 仅在列表显示 后台 版本升级
	 * @param context 上下文
	 * @param notify 通知接口
	 * @param sn 序列号
	 */
	public static void versionUpgradeOnlyVersionChildBack(Context context, VersionUpgrade.VersionUpgradeOnlyCheckNotify notify, String sn){
		// The notify argument is the only difference from the plain background entry point for
		// this scene.
		VersionUpgradeControl.writeLogMessage("孩子端后台仅检测版本");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, VersionUpgradeControl.SCENE_CHILD_VERSION_UPGRADE, notify);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(false, sn);
	}
	
	/**
	 * 家长端检测 仅在列表显示 后台 版本升级
	 * @param context 上下文
	 * @param notify 通知接口
	 * @param sn 序列号
	 */
	public static void versionUpgradeOnlyVersionParentBack(Context context, 
			VersionUpgrade.VersionUpgradeOnlyCheckNotify notify, String sn){
		VersionUpgradeControl.writeLogMessage("家长端后台仅检测版本");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, 
				VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE, notify);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(false, sn);
	}
	
	/**
	 * 家长端检测 前台 版本升级
	 * @param context 上下文
	 * @param sn 序列号
	 */
	public static void versionUpgradeParentFore(Context context, String sn){
		// Foreground checks pass true as the show-message flag, unlike the background and push
		// entry points.
		VersionUpgradeControl.writeLogMessage("家长端前台升级");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, 
				VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(true, sn);
	}
	
	/**
	 * 孩子端检测 前台 版本升级
	 * @param context 上下文
	 * @param sn 序列号
	 */
	public static void versionUpgradeChildFore(Context context, String sn){
		VersionUpgradeControl.writeLogMessage("孩子端前台升级");
		//创建版本升级
		VersionUpgrade versionUpgrade = new VersionUpgrade(context, 
				VersionUpgradeControl.SCENE_CHILD_VERSION_UPGRADE);
		//开始检测版本更新
		versionUpgrade.startVersionUpgrade(true, sn);
	}
}
