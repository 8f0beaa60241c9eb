/*
 * Reads the active network from ConnectivityManager to report whether it is connected and of what
 * type, and opens the system Wi-Fi settings screen.
 */
package com.obvifen.micro.record.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWrokUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的类型（ConnectivityManager.TYPE_*），无连接时为 -1
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static void startActivityForWifiSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// NEW_TASK lets a non-Activity context, such as the application, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
