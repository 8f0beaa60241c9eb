/*
 * Reads device facts: whether the screen size class counts as a tablet, and an identifier joining
 * the Android ID and the Wi-Fi MAC address.
 */
package com.obvifen.base.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 大屏（large 及以上）视为平板
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout, so large and xlarge both compare at
		// or above SIZE_LARGE.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 设备标识：ANDROID_ID 与 WiFi MAC 地址，以 "_" 连接
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getDeviceIdAndMac(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String mac = "";
		// A failure reading the Wi-Fi service is printed, and the method still returns androidId +
		// "_" with mac left as "".
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId + "_" + mac;
	}
}
