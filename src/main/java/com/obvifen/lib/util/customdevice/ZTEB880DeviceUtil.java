/*
 * Locks, unlocks and silently installs on the ZTEB880 model by broadcast. After each lock or
 * unlock, it replaces the stored lock value at NotePad.Notes.CONTENT_URI with a delete followed by
 * an insert. Unlocking first reads lock_state from the lock provider to decide whether the unlock
 * broadcast goes out.
 */
package com.obvifen.lib.util.customdevice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obvifen.base.log.LogMan;

public class ZTEB880DeviceUtil {

	private static final String TAG = ZTEB880DeviceUtil.class.getSimpleName();

	public static final String lockResultAction = "com.melsarel.library.receiver.lock.result";

	/**
	 * 中兴手机锁屏主页广播
	 */
	private static final String lockAction = "com.melsarel.library.receiver.lock";

	/**
	 * 中兴手机解屏广播
	 */
	private static final String unLockAction = "com.melsarel.library.receiver.unlock";

	/**
	 * 中兴手机安装包广播
	 */
	private static final String ACTION_INSTALL_APK = "com.melsarel.library.receiver.packageInstalled";


	/**
	 * 锁屏主页
	 * 
	 * @param mContext
	 */
	public static void lockAction(Context mContext) {

		// This local string shadows the field of the same name and holds the same action.
		final String lockAction = "com.melsarel.library.receiver.lock";

		Intent mIntent = new Intent(lockAction);

		mContext.sendBroadcast(mIntent);

		ContentValues content = new ContentValues();
		content.put("lock", 1);
		// Delete-then-insert leaves lock 1 as the newly stored row, the same pattern as
		// GP50DeviceUtil.updateLockFlag.
		mContext.getContentResolver().delete(NotePad.Notes.CONTENT_URI, null, null);
		mContext.getContentResolver().insert(NotePad.Notes.CONTENT_URI, content);

	}


	/**
	 * 解屏
	 * 
	 * @param mContext
	 */
	public static void unLockAction(Context mContext) {

		final String ACTION = "com.melsarel.provider.lock.provider";

		final String CONTENT_ITEM_TYPE = "lock";

		final String CONTENT_URI_PREFIX = "content://";

		// Builds the same lock provider URI that EbenDeviceUtil.isLwLockScreen queries.
		final String CONTENT_URI_STRING = CONTENT_URI_PREFIX + ACTION + "/" + CONTENT_ITEM_TYPE;

		Cursor cursor = null;

		cursor = mContext.getContentResolver().query(Uri.parse(CONTENT_URI_STRING), null, null, null, null);

		// Broadcasts when lock_state is 0 or the query gives no rows or null. Any other value,
		// such as 1 or 2, sends nothing, whereas EbenDeviceUtil sends unless the value is 1.
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex("lock_state");

			int state = cursor.getInt(columnIndex);

			if (state == 0) {
				Intent mIntent = new Intent(unLockAction);
				mContext.sendBroadcast(mIntent);
				LogMan.writeToSdCard("EbenDeviceUtil", "state==0发送解屏广播", true);
			}

		} else {

			Intent mIntent = new Intent(unLockAction);
			mContext.sendBroadcast(mIntent);

			LogMan.writeToSdCard("EbenDeviceUtil", "发送解屏广播", true);

		}

		if (cursor != null) {
			cursor.close();
		}

		// Lock 0 is stored even when no unlock broadcast went out.
		ContentValues content = new ContentValues();
		content.put("lock", 0);
		mContext.getContentResolver().delete(NotePad.Notes.CONTENT_URI, null, null);
		mContext.getContentResolver().insert(NotePad.Notes.CONTENT_URI, content);
	}

	/**
	 * 私有工程静默安装
	 * 
	 * @param apkFilePath
	 *            apk文件系统路径
	 */
	public static void install(Context context, String apkFilePath) {

		// Same action and apkFilePath extra as EbenDeviceUtil.install, and no result is returned.
		Intent intent = new Intent(ACTION_INSTALL_APK);

		intent.putExtra("apkFilePath", apkFilePath);

		context.sendBroadcast(intent);

		LogMan.writeToSdCard(TAG, "Silent Install " + apkFilePath);

	}

}
