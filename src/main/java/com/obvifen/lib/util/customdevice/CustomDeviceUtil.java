/*
 * Detects the device model from Build.MODEL and Build.DISPLAY and hands lock, unlock, camera-stop
 * and install requests to the matching per-model helper class. Each action tests the model list in
 * a fixed order. At most one of GP50DeviceUtil, ZTEB880DeviceUtil, EbenDeviceUtil or
 * HuaweiC5DeviceUtil is called, and an unlisted model gets only a log line. The class keeps no
 * mutable state of its own; lock state lives in the content providers and middleware that the
 * helpers write. checkGP50Lock runs the GP50 lock again when the middleware reads either lock
 * module back as 1.
 */
package com.obvifen.lib.util.customdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.util.customdevice.middleware.MiddlewareHelper;

public class CustomDeviceUtil {

	private static final String TAG = CustomDeviceUtil.class.getSimpleName();

	/**
	 * 强制停止应用广播
	 * */
	public static final String forceStopAppAction = "com.melsarel.library.receiver.forceStopApp";

	/**
	 * Kept in lower case because isLwMachine compares it against the lower-cased Build.DISPLAY; an
	 * upper-case letter here could never match.
	 */
	private static final String lwMachine = "lw_machine";

	/**
	 * Model names are matched whole and case-insensitively by isModel; only ERENEBEN is used
	 * differently, as a case-sensitive prefix in isEben.
	 */
	public static final String GP50 = "GP-50";
	public static final String GP51 = "GP-51";
	public static final String HUAWEIC5_AL = "BZT-AL00";
	public static final String HUAWEIC5_W = "BZT-W09";
	public static final String ZTEB880 = "ZTE B880";
	public static final String ERENEBEN = "EBEN";
	public static final String ERENEBEN_82004 = "EBEN 82004";
	public static final String ERENEBEN_A2 = "EBEN A2";
	public static final String ERENEBEN_T7 = "EBEN T7";
	public static final String ERENEBEN_T1 = "GT-81";
	public static final String HUAWEIP6T00 = "HUAWEI P6-T00";

	/**
	 * True for exactly the four models whose lock, unlock and install are routed to GP50DeviceUtil
	 * and the middleware.
	 */
	public static boolean isCustomRomDevice() {
		return isModel(GP50, GP51, ERENEBEN_82004, ERENEBEN_T1);
	}

	/**
	 * Unlike isModel this is a case-sensitive prefix test: "EBEN A2" and "EBEN T7" pass, while
	 * "eben a2" does not.
	 */
	public static boolean isEben() {
		return Build.MODEL.startsWith(ERENEBEN);
	}

	public static boolean isEbenT7() {
		return isModel(ERENEBEN_T7);
	}

	public static boolean isEbenA2OrT7() {
		return isModel(ERENEBEN_A2) || isModel(ERENEBEN_T7);
	}

	/**
	 * 校园网模式下锁屏、主页
	 * 
	 * @param mContext
	 */
	public static void lockHome(Context mContext) {

		// There is no try block here, so an exception thrown by a helper reaches the caller,
		// unlike in unLockHome.
		LogMan.writeToSdCard(TAG, mContext.getClass().getName() + "--->LockHome", true);
		LogMan.writeToSdCard(TAG, "Build.MODEL->" + Build.MODEL, true);

		// 华为C5锁屏和主页
		if (isModel(HUAWEIC5_AL) || isModel(HUAWEIC5_W)) {
			HuaweiC5DeviceUtil.lockHome(mContext);
		}

		/* 中兴B880锁屏 */
		if (isModel(ZTEB880)) {
			ZTEB880DeviceUtil.lockAction(mContext);
		}
		/* GP50锁屏,连查看模式flag，以备解锁做判断处理 */
		else if (isModel(GP50) || isModel(GP51) || isModel(ERENEBEN_82004) || isModel(ERENEBEN_T1)) {
			GP50DeviceUtil.lockAction(mContext);
		}
		/* 亿人亿本 A2 主页锁 */
		else if (isModel(ERENEBEN_A2) || isModel(ERENEBEN_T7)) {
			EbenDeviceUtil.lockHome(mContext);
		}

	}
	
	/**
	 * 检测调用是否生效
	 * 
	 * @param context
	 */
	public static void checkGP50Lock(Context context) {
		// Only GP50 is rechecked, although GP51, ERENEBEN_82004 and ERENEBEN_T1 also lock through
		// GP50DeviceUtil. When getLockFlag returns true, the lock action is sent again.
		if (CustomDeviceUtil.isModel(GP50)) {
			boolean reLock = GP50DeviceUtil.getLockFlag();
			LogMan.writeToSdCard("GP50DeviceUtil", "reLock->" + reLock, true);
			if (reLock) {
				GP50DeviceUtil.lockAction(context);
			}
		}
	}

	/**
	 * 校园网模式下解锁、主页
	 * 
	 * @param mContext
	 */
	public static void unLockHome(Context mContext) {

		LogMan.writeToSdCard(TAG, mContext.getClass().getName() + "--->unLockHome", true);

		// An Exception from any helper is logged and swallowed, so the caller returns normally and
		// cannot tell whether the unlock took effect.
		try {

			// 华为C5锁屏和主页
			if (isModel(HUAWEIC5_AL) || isModel(HUAWEIC5_W)) {
				HuaweiC5DeviceUtil.unLockHome(mContext);
			}

			/* 中兴B880解锁 */
			if (isModel(ZTEB880)) {
				ZTEB880DeviceUtil.unLockAction(mContext);
			}
			/* GP50解锁 */
			else if (isModel(GP50) || isModel(GP51) || isModel(ERENEBEN_82004) || isModel(ERENEBEN_T1)) {
				GP50DeviceUtil.unlockAction(mContext);
			}
			/* 亿人亿本 A2 主页解锁 */
			else if (isModel(ERENEBEN_A2) || isModel(ERENEBEN_T7)) {
				EbenDeviceUtil.unLockHome(mContext);
			}

		} catch (Exception e) {
			LogMan.writeToSdCard(TAG, "设备解锁失败！");
			return;
		}

	}

	/**
	 * Single-argument calls such as isModel(GP50) bind to this overload, because Java prefers a
	 * fixed-arity method over varargs.
	 */
	public static boolean isModel(String modelName) {
		return Build.MODEL.equalsIgnoreCase(modelName);
	}

	/**
	 * Returns true as soon as one name equals Build.MODEL ignoring case. Called with no arguments,
	 * the loop never runs and the result is false.
	 */
	public static boolean isModel(String... modelName) {
		boolean z = false;

		String buildModel = Build.MODEL;

		for (String mName : modelName) {
			if (buildModel.equalsIgnoreCase(mName)) {
				z = true;
				break;
			}
		}

		return z;
	}

	/** 华为P6系列课堂行为管理，拍照不能够在onActivityResult获得 */
	public static boolean isCameraNotResult() {
		if (isModel(HUAWEIP6T00)) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 课堂关闭系统默认相机（部分设备课堂中可以打开）
	 */
	public static void closeInClassCamera(Context context) {

		LogMan.writeToSdCard(TAG, "代码中关闭系统相机");

		// Two paths stop the camera. ERENEBEN_A2, ERENEBEN_T7 and ZTEB880 go through the
		// forceStopApp broadcast, while the GP50-family models ask the middleware directly and log
		// its boolean result. The package name depends on the model, and any other model only gets
		// the log line above.
		if (isModel(CustomDeviceUtil.ERENEBEN_A2) || isModel(CustomDeviceUtil.ERENEBEN_T7)) {
			CustomDeviceUtil.forceStopApp(context, "com.android.gallery3d");
		} else if (isModel(CustomDeviceUtil.ZTEB880)) {
			CustomDeviceUtil.forceStopApp(context, "com.zte.camera");
		} else if (isModel(CustomDeviceUtil.GP50)) {
			boolean isClose = GP50DeviceUtil.forceStopPackage("com.android.gallery3d");
			LogMan.writeToSdCard(TAG, "isClose:" + isClose);
		} else if (isModel(CustomDeviceUtil.GP51) || isModel(CustomDeviceUtil.ERENEBEN_T1)) {
			boolean isClose = GP50DeviceUtil.forceStopPackage("com.mediatek.camera");
			LogMan.writeToSdCard(TAG, "isClose:" + isClose);
		} else if (isModel(CustomDeviceUtil.ERENEBEN_82004)) {
			boolean isClose = GP50DeviceUtil.forceStopPackage("com.android.camera2");
			LogMan.writeToSdCard(TAG, "isClose:" + isClose);
		}
	}

	/**
	 * 通过广播按包名强制停止应用
	 */
	public static void forceStopApp(Context context, String packageName) {

		// This only sends the request: the app stops only if some receiver handles
		// forceStopAppAction, and no result comes back to the caller.
		Intent intent = new Intent();

		intent.setAction(forceStopAppAction);

		intent.putExtra("packageName", packageName);

		context.sendBroadcast(intent);

	}

	/** 是否为懒维机 */
	public static boolean isLwMachine(Context ctx) {

		boolean isLwMachine = false;

		String strDisplay = Build.DISPLAY;
		System.out.println("strDisplay=" + strDisplay);

		// && binds tighter than ||, so this reads: DISPLAY contains lwMachine, or (model is
		// ZTEB880 and DISPLAY contains "gn"). For example, DISPLAY "X_LW_MACHINE" gives true on
		// any model, while "GN01" gives true only on ZTEB880.
		if (strDisplay.toLowerCase().contains(lwMachine) || isModel(ZTEB880) && strDisplay.toLowerCase().contains("gn")) {
			isLwMachine = true;
		}

		return isLwMachine;
	}

	/**
	 * 懒维机自定义安装
	 *
	 * @param apkFilePath
	 *            安装APK的存放路径
	 * @return 自定义安装，则返回true；否则返回false
	 */
	public static boolean install(Context context, String apkFilePath) {
		boolean customerInstall = false;
		// do { } while (false) runs once and lets break jump straight to the return, so a device
		// that is not lw gets false without any model check.
		do {
			if (!isLwMachine(context)) { break;}
			if (isModel(GP50) || isModel(GP51) || isModel(ERENEBEN_82004) || isModel(ERENEBEN_T1)) {
				// The GP50 group reports whatever the middleware returns for the silent install.
				customerInstall = GP50DeviceUtil.install(apkFilePath);
			} else if (isModel(ZTEB880)) {
				ZTEB880DeviceUtil.install(context, apkFilePath);
				// The ZTEB880 and A2/T7 branches report true once the broadcast is sent, with no
				// confirmation. An lw device with an unlisted model falls through and gets false.
				customerInstall = true;
			} else if (isModel(ERENEBEN_A2) || isModel(ERENEBEN_T7)) {
				EbenDeviceUtil.install(context, apkFilePath);
				customerInstall = true;
			}
		} while (false);
		return customerInstall;
	}

	/**
	 * 打开GPS定位模块。 <i>需要底层支持</i>
	 *
	 * @return 是否有效
	 */
	public static boolean openGPSLocation() {
		// 模块 5：GPS定位，状态 1：打开
		return MiddlewareHelper.getInstance().setModuleState(5, 1, null);
	}

	/**
	 * 打开蓝牙模块。 <i>需要底层支持</i>
	 *
	 * @return 是否有效
	 */
	public static boolean openBlueTooth() {
		// 模块 3：蓝牙，状态 1：打开
		return MiddlewareHelper.getInstance().setModuleState(3, 1, null);
	}

}
