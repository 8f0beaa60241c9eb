/*
 * Locks and unlocks the HUAWEIC5_AL and HUAWEIC5_W models with a single broadcast action. The two
 * requests differ only in the int extra switchLock: 0 in lockHome and 1 in unLockHome. unLockHome
 * asks EbenDeviceUtil.isLwLockScreen for the lock provider state, but that answer only picks which
 * log line is written. No lock state is stored by this class.
 */
package com.obvifen.lib.util.customdevice;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obvifen.base.log.LogMan;

public class HuaweiC5DeviceUtil {

	private static final String TAG = HuaweiC5DeviceUtil.class.getSimpleName();

	/**
	 * 华为C5锁屏主页广播
	 */
	private static final String huaweic5_lockhome = "com.pelmetia.txtw.activity.action.ZXKMIDDLEWARE";

	/**
	 * 华为C5解屏广播
	 */
	private static final String huaweic5_unlockhome = "com.pelmetia.txtw.activity.action.ZXKMIDDLEWARE";

	/**
	 * 锁屏主页
	 * 
	 * @param mContext
	 */
	public static void lockHome(Context mContext) {

		LogMan.writeToSdCard(TAG, "lockHome start...", true);

		// With a null context, only the two log lines are written.
		if (mContext != null && mContext.getClass() != null) {

			Intent mIntent = new Intent(huaweic5_lockhome);
			mIntent.putExtra("switchLock", 0);
			mContext.sendBroadcast(mIntent);

		}

		LogMan.writeToSdCard(TAG, "lockHome over.", true);
	}

	/**
	 * 解屏
	 * 
	 * @param mContext
	 */
	public static void unLockHome(Context mContext) {

		LogMan.writeToSdCard(TAG, "unLockHome start", true);

		if (mContext != null && mContext.getClass() != null) {
			boolean lwLockScreen = EbenDeviceUtil.isLwLockScreen(mContext);
			if (!lwLockScreen) {

				LogMan.writeToSdCard("EbenDeviceUtil", "green net is unlock!", true);

			}else{
				LogMan.writeToSdCard("EbenDeviceUtil", "green net lock screen alreay!", true);
			}

			// Sent whether or not isLwLockScreen reported a lock, unlike
			// EbenDeviceUtil.unLockHome, which skips the broadcast in that case.
			Intent mIntent = new Intent(huaweic5_unlockhome);
			mIntent.putExtra("switchLock", 1);
			mContext.sendBroadcast(mIntent);

		}

		LogMan.writeToSdCard(TAG, "unLockHome end", true);
	}

	/**
	 * Same check as EbenDeviceUtil.isLockValueExist: true when the lock URI returns at least one
	 * row, whatever its lock value. A null cursor, no rows or an exception gives false.
	 */
	public static boolean isLockValueExist(Context ctx) {

		boolean flag = false;

		Cursor cursor = null;
		try {

			cursor = ctx.getContentResolver().query(Uri.parse("content://com.provider.lanveno.wisdomcampus/lock"), null, null, null, null);

			if (cursor != null) {
				LogMan.writeToSdCard("EbenDeviceUtil", "cursor.getCount()" + cursor.getCount(), true);
			}

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					int state = cursor.getInt(cursor.getColumnIndex("lock"));
					LogMan.writeToSdCard("EbenDeviceUtil", "wlb--isLockValueExist--->" + state, true);
				}
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

}
