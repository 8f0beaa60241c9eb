/*
 * Drives lock, unlock, package stop and silent install on the GP50-family models through the
 * MiddlewareHelper singleton, and mirrors the lock flag into NotePad.Notes.CONTENT_URI. Locking
 * sets middleware modules 14 and 15 to 0, stores lock 1 and closes system dialogs. Unlocking
 * stores lock 0 first, then sets both modules to 1 only when the lock provider's lock_state is not
 * 1. getLockFlag reads the two modules back so CustomDeviceUtil.checkGP50Lock can lock again.
 */
package com.obvifen.lib.util.customdevice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.util.customdevice.middleware.MiddlewareHelper;

public class GP50DeviceUtil {

	/**
	 * Same first-row lock_state test as EbenDeviceUtil.isLwLockScreen: 1 gives true, and any other
	 * value, no rows or an exception gives false.
	 */
	private static boolean isLwLockScreen(Context mContext) {

		Cursor cursor = null;

		try {

			cursor = mContext.getContentResolver().query(Uri.parse("content://com.melsarel.provider.lock.provider/lock"), null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex("lock_state");

				int state = cursor.getInt(columnIndex);

				if (state == 1) {
					return true;
				}

				return false;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * 锁屏
	 * 
	 * @param context
	 */
	public static void lockAction(Context context) {

		// The boolean from updateModuleStatus is not checked. Lock 1 is stored and dialogs are
		// closed whether or not both modules accepted the change.
		LogMan.writeToSdCard("GP50DeviceUtil", "ACTION_MIDDLEWARE-->start", true);

		// 设置锁屏状态-->锁屏
		updateModuleStatus(0);

		// 更新锁屏标识flag
		updateLockFlag(context, 1);

		sendGlobalactionsBroadcast(context);
	}

	public static void sendGlobalactionsBroadcast(Context context) {

		Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		closeDialog.putExtra("reason", "globalactions");
		context.sendBroadcast(closeDialog);

	}

	/**
	 * 解锁
	 * 
	 * @param context
	 */
	public static void unlockAction(Context context) {

		LogMan.writeToSdCard("GP50DeviceUtil", "unlockAction-->start", true);

		// The stored flag is cleared before the provider check, so it reads 0 even when the
		// modules stay locked because lock_state is 1.
		updateLockFlag(context, 0);

		boolean lwLockScreen = isLwLockScreen(context);

		if (!lwLockScreen) {

			// 设置锁屏状态-->解锁
			updateModuleStatus(1);

		}

	}

	/**
	 * The insert follows a delete with a null selection, so repeated calls replace the stored flag
	 * rather than add rows, as far as the provider honours that delete.
	 */
	public static void updateLockFlag(Context context, int lockFlag) {

		ContentValues content = new ContentValues();
		content.put("lock", lockFlag);
		context.getContentResolver().delete(NotePad.Notes.CONTENT_URI, null, null);
		context.getContentResolver().insert(NotePad.Notes.CONTENT_URI, content);

	}

	public static boolean getLockFlag() {

		boolean lockFlag = false;

		MiddlewareHelper helper = MiddlewareHelper.getInstance();

		if (helper.isAlive()) {

			// Either module at 1 (enabled, so the lock did not hold) gives true, and checkGP50Lock
			// locks again. If the middleware is not alive, neither is read and the result is false.
			int isHomeFlag = helper.getModuleState(14, null);
			int isBarFlag = helper.getModuleState(15, null);

			LogMan.writeToSdCard("GP50DeviceUtil", "getLockFlag-->isHomeFlag--->" + isHomeFlag + "isBarFlag--->" + isBarFlag, true);

			// For example, readings of 0 and 1 give true, while 0 and 0 give false.
			if (isHomeFlag == 1 || isBarFlag == 1) {
				lockFlag = true;
			}

		}

		return lockFlag;
	}

	/**
	 * 设置锁屏状态<br>
	 * 
	 * @param updateFlag
	 *            0：锁屏<br>
	 *            1：解锁
	 * */
	public static boolean updateModuleStatus(int updateFlag) {

		MiddlewareHelper helper = MiddlewareHelper.getInstance();

		// Both modules are set even if the first call fails. The result is true only when both
		// calls return true, so true and false gives false.
		boolean homeFlag = helper.setModuleState(14, updateFlag, null);
		boolean barFlag = helper.setModuleState(15, updateFlag, null);

		LogMan.writeToSdCard("GP50DeviceUtil", "updateLockFlag-->homeFlag--->" + homeFlag + "barFlag--->" + barFlag, true);

		if (homeFlag && barFlag) {
			return true;
		}

		return false;
	}

	/**
	 * 强制停止指定程序
	 *
	 * @param pkg 进程包名
	 * @return 是否执行成功
	 */
	public static boolean forceStopPackage(String pkg) {
		// Returns the middleware's success flag unchanged.
		return MiddlewareHelper.getInstance().forceStopPackage(pkg);
	}

	/**
	 * 私有工程静默安装
	 *
	 * @param apkFilePath apk文件系统路径
	 */
	public static boolean install(String apkFilePath) {
		return MiddlewareHelper.getInstance().silentInstallPackage(apkFilePath);
	}

}
