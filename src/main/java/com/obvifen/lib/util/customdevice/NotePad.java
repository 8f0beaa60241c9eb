/*
 * Exposes the content URI of the lock-flag provider for queries against that table.
 */
package com.obvifen.lib.util.customdevice;

import android.net.Uri;

/**
 * 定制设备系统中保存锁屏标志的内容提供者（列 lock：1 锁定，0 解锁）
 */
public final class NotePad {

	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://com.provider.lanveno.wisdomcampus/lock");
	}
}
