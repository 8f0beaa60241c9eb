/*
 * Locks, unlocks and silently installs on the ERENEBEN_A2 and ERENEBEN_T7 models by sending
 * broadcast intents, and records the requested lock state through the content resolver. lockHome
 * and unLockHome both end in insertOrUpdateLockStatus. That method asks isLockValueExist whether a
 * lock row exists and then updates or inserts through NotePad.Notes.CONTENT_URI. Unlocking first
 * reads lock_state from the lock provider via isLwLockScreen and broadcasts only when that value
 * is not 1. HuaweiC5DeviceUtil also calls isLwLockScreen.
 */
package com.obvifen.lib.util.customdevice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obvifen.base.log.LogMan;

/**
 * 亿人亿本设备定制（亿人亿本A2手机/亿人亿本T7平板）
 * 
 * */
public class EbenDeviceUtil {

	private static final String TAG = EbenDeviceUtil.class.getSimpleName();

	/**
	 * 锁屏广播
	 */
	private static final String ereb_lockhome = "com.melsarel.library.receiver.lock";

	/**
	 * 解屏广播
	 */
	private static final String ereb_unlockhome = "com.melsarel.library.receiver.unlock";

	/** 静默安装广播 */
	private static final String ACTION_INSTALL_APK = "com.melsarel.library.receiver.packageInstalled";

	/** 锁屏标志 */
	private static final int lockFlag = 1;

	/** 解锁标志 */
	private static final int unLockFlag = 0;

	/**
	 * Same broadcast as GP50DeviceUtil.sendGlobalactionsBroadcast: an ACTION_CLOSE_SYSTEM_DIALOGS
	 * intent whose "reason" extra is "globalactions".
	 */
	public static void sendGlobalactionsBroadcast(Context context) {

		Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		closeDialog.putExtra("reason", "globalactions");
		context.sendBroadcast(closeDialog);

	}

	/**
	 * 返回true说明已在懒维锁屏界面
	 * 
	 * */
	public static boolean isLwLockScreen(Context mContext) {

		Cursor cursor = null;

		try {

			// Only the first row is read. lock_state 1 gives true; any other value, a null or
			// empty cursor, or an exception gives false.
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
			// finally closes the cursor even after the early returns inside the try block.
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * 锁屏主页
	 * 
	 * @param mContext
	 */
	public static void lockHome(Context mContext) {

		LogMan.writeToSdCard(TAG, "lockHome start...", true);

		if (mContext != null && mContext.getClass() != null) {

			/* 锁屏前关闭系统对话框 */
			sendGlobalactionsBroadcast(mContext);

			Intent mIntent = new Intent(ereb_lockhome);
			mContext.sendBroadcast(mIntent);

		}

		// The stored status is written after the broadcasts, so it records the request whether or
		// not a receiver acted on it.
		LogMan.writeToSdCard(TAG, "lockHome over.", true);

		/* 状态同步 */
		insertOrUpdateLockStatus(mContext, lockFlag);

	}

	/**
	 * 解屏
	 * 
	 * @param mContext
	 */
	public static void unLockHome(Context mContext) {

		LogMan.writeToSdCard(TAG, "unLockHome start", true);

		if (mContext != null && mContext.getClass() != null) {

			// The unlock broadcast is skipped while the lock provider reports lock_state 1, but
			// the stored state still becomes unLockFlag in both cases.
			boolean lwLockScreen = isLwLockScreen(mContext);

			if (!lwLockScreen) {

				LogMan.writeToSdCard(TAG, "green net is unlock!", true);

				Intent mIntent = new Intent(ereb_unlockhome);
				mContext.sendBroadcast(mIntent);

			} else {
				LogMan.writeToSdCard(TAG, "green net lock screen alreay!", true);
			}

			/* 状态同步 */
			insertOrUpdateLockStatus(mContext, unLockFlag);

		}

		LogMan.writeToSdCard(TAG, "unLockHome end", true);
	}

	/**
	 * Chooses update when isLockValueExist finds at least one row at the lock URI it queries, and
	 * insert otherwise. In both cases the write goes to NotePad.Notes.CONTENT_URI.
	 */
	private static void insertOrUpdateLockStatus(Context mContext, int state) {

		if (isLockValueExist(mContext)) {
			// update
			updateLockState(mContext, state);
		} else {
			// insert
			insertLockState(mContext, state);
		}

	}

	/**
	 * 查询当前设备锁屏状态
	 * 
	 * @param ctx
	 * @return 当前手机是否在锁屏状态
	 */
	public static boolean getCurrentLockState(Context ctx) {
		boolean flag = false;
		Cursor cursor = null;
		try {

			// Every row is scanned and flag is never reset, so rows holding lock 0 then 1, or 1
			// then 0, both give true. No rows, a null cursor or an exception gives false.
			cursor = ctx.getContentResolver().query(Uri.parse("content://com.provider.lanveno.wisdomcampus/lock"), null, null, null, null);

			if (cursor != null) {
				LogMan.writeToSdCard(TAG, "cursor.getCount()" + cursor.getCount(), true);
			}

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					int state = cursor.getInt(cursor.getColumnIndex("lock"));

					System.out.println("wlb--isLockValueExist--->" + state);
					if (state == 1) {
						flag = true;
					}

					LogMan.writeToSdCard(TAG, "wlb--isLockValueExist--->" + state + "----result---" + flag, true);

				}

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

	/**
	 * True when the query returns at least one row. The row values are only logged, so a row
	 * holding lock 0 still counts as existing.
	 */
	public static boolean isLockValueExist(Context ctx) {

		boolean flag = false;

		Cursor cursor = null;
		try {

			cursor = ctx.getContentResolver().query(Uri.parse("content://com.provider.lanveno.wisdomcampus/lock"), null, null, null, null);

			if (cursor != null) {
				LogMan.writeToSdCard(TAG, "cursor.getCount()" + cursor.getCount(), true);
			}

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					int state = cursor.getInt(cursor.getColumnIndex("lock"));

					LogMan.writeToSdCard(TAG, "wlb--isLockValueExist--->" + state, true);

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

	private static void updateLockState(Context ctx, int state) {
		ContentValues content = new ContentValues();
		content.put("lock", state);
		// Passes a null selection and null args, so which rows change is left to the provider.
		ctx.getContentResolver().update(NotePad.Notes.CONTENT_URI, content, null, null);
	}

	/**
	 * 插入数据库锁屏状态
	 */
	private static void insertLockState(Context ctx, int state) {
		ContentValues content = new ContentValues();
		content.put("lock", state);
		ctx.getContentResolver().insert(NotePad.Notes.CONTENT_URI, content);
	}

	/**
	 * 私有工程静默安装
	 * 
	 * @param apkFilePath
	 *            apk文件系统路径
	 */
	public static void install(Context context, String apkFilePath) {

		// Fire-and-forget: the path travels in the apkFilePath extra and nothing reports the
		// outcome. CustomDeviceUtil.install returns true right after this call.
		Intent intent = new Intent(ACTION_INSTALL_APK);

		intent.putExtra("apkFilePath", apkFilePath);

		context.sendBroadcast(intent);

		LogMan.writeToSdCard(TAG, "Silent Install " + apkFilePath);

	}

}
