/*
 * Reports connectivity state for an Android Context and derives values from it: whether a network
 * or a Wi-Fi or mobile data link is up, a transfer buffer size tuned to the link, a 2G/3G/4G
 * label, and the device's IPv4 address. Each public method fetches ConnectivityManager,
 * TelephonyManager or WifiManager afresh from the Context, so no state is shared and calls need no
 * particular order. Both buffer-size methods rely on the private speed classifier, and
 * getWifiAddress relies on the private int-to-dotted-quad formatter.
 */
package com.green.framework.util.net.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.green.messenger.core.service.log.GMLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil {

	/**
	 * Log tag used only by hasNetwork; the other methods log under fixed tags.
	 */
	private static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * 是否有网络链接
	 *
	 * @param context
	 * @return true 有网络链接
	 */
	public static boolean hasNetwork(Context context) {
		// Stays false for a null context, for no active network, or when a SecurityException is
		// thrown, so callers get false rather than an exception when the network-state permission
		// is absent.
		boolean hasnetwork = false;
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null) {
					hasnetwork = activeNetworkInfo.isAvailable(); // 检测网络是否可以连接
				}
			} catch (SecurityException e) {
				GMLog.d(TAG, " hasNetwork CATCH  SecurityException!!!");
			}
		}
		return hasnetwork;
	}

	public static boolean hasDataConnection(Context context) {
		ConnectivityManager connectivityManager;
		boolean connected = false;

		// Unlike hasNetwork there is no null check, so a null context throws. Wi-Fi is checked
		// before mobile, and each counts if it is connected or still connecting, whether or not it
		// is the active network.
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			connected = true;
			GMLog.d("net", "has wifi connection");
		} else {
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				connected = true;
				GMLog.d("net", "has mobile connection");
			} else {
				connected = false;
				GMLog.d("net", "no data connection");
			}
		}

		return connected;
	}

	/**
	 * 检查本地WiFi网络连接是否可用
	 *
	 * @param context
	 *            上下文
	 * @return true wifi网络是打开的可用的
	 */
	public static boolean isWifiConnection(Context context) {
		ConnectivityManager connectivityManager;
		boolean connected = false;

		// Uses isConnected rather than isConnectedOrConnecting, so a Wi-Fi link that is still
		// being set up returns false here while hasDataConnection would return true.
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (networkInfo != null && networkInfo.isConnected()) {
			connected = true;
			GMLog.d("net", "wifi is connected");
		} else {
			connected = false;
		}
		return connected;
	}
	
	
	/**
	 * 获取上传的buffer大小，基于网络会进行相应的优化 推荐用法：传入的buffer应当小于该值，不能大于该值
	 * 
	 * @param context
	 * @return
	 */
	public static int getUploadBufSize(Context context) {
		// Tiers: Wi-Fi gives 102400 bytes, a mobile link that isConnectionFast rates fast gives
		// 10240, and anything else, including no active network, gives 1024. The Wi-Fi test runs
		// first, so the TYPE_WIFI branch inside isConnectionFast is never reached from here.
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nw = conMan.getActiveNetworkInfo();
		if (nw != null && (nw.getType() == ConnectivityManager.TYPE_WIFI)) {
			return 1024 * 100;
		} else {
			if (nw != null && isConnectionFast(nw.getType(), nw.getSubtype()))
				return 1024 * 10;
			else
				return 1024;
		}
	}

	/**
	 * 获取下载的buffer大小，基于网络会进行相应的优化 推荐用法：传入的buffer应当小于该值，不能大于该值
	 * 
	 * @param context
	 * @return
	 */
	public static int getDownloadBufSize(Context context) {
		// Same tiering as getUploadBufSize, but a fast link gives 30720 bytes and a slow or absent
		// one gives 2024; Wi-Fi again gives 102400.
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nw = conMan.getActiveNetworkInfo();

		if (nw != null && (nw.getType() == ConnectivityManager.TYPE_WIFI)) {
			return 1024 * 100;
		} else {
			if (nw != null && isConnectionFast(nw.getType(), nw.getSubtype()))
				return 1024 * 30;
			else
				return 2024;

		}
	}
	
	/**
	 * Classifies by type first: Wi-Fi is fast, any type other than Wi-Fi or mobile is slow, and
	 * mobile links are judged by their TelephonyManager subtype, with the trailing comments giving
	 * the nominal rate behind each choice.
	 */
	private static boolean isConnectionFast(int type, int subType) {

		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {

			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false; // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true; // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true; // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false; // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true; // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true; // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true; // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true; // ~ 400-7000 kbps
			// Subtypes not listed above land here. For example, an LTE subtype on SDK 11 or later
			// returns true, while any subtype not matched by the guarded checks returns false.
			default:
				/*
				 * Types added after API level 7 are only recognised when the
				 * running SDK version knows them
				 */
				if (Build.VERSION.SDK_INT >= 11
						&& (subType == TelephonyManager.NETWORK_TYPE_EHRPD
								|| subType == TelephonyManager.NETWORK_TYPE_LTE)
						|| Build.VERSION.SDK_INT >= 9
								&& subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					return true;
				}
				// iDEN is slow, and so is every other unmatched subtype, so this check returns the
				// same value as the fall-through below.
				if (Build.VERSION.SDK_INT >= 8
						&& subType == TelephonyManager.NETWORK_TYPE_IDEN) {
					return false; // ~25 kbps
				}
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 是哪种网络 2g 3g 4g
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		// Returns one of "no network", "WIFI", "2G", "3G", "4G" or the default label for
		// unrecognised radio types.
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nw = conMan.getActiveNetworkInfo();
		int netType;
		String type = "no network";
		if (nw != null && nw.isAvailable()) {
			if (nw.getType() == ConnectivityManager.TYPE_WIFI) {
				type = "WIFI";
			} else {
				// The mobile generation comes from TelephonyManager.getNetworkType, the current
				// radio technology, not from the active NetworkInfo subtype that isConnectionFast
				// uses.
				TelephonyManager mTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				netType = mTelephonyManager.getNetworkType();
				switch (netType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					type = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = "4G";
					break;
				default:
					type = "unkonw network";
					break;
				}
			}
		}
		return type;
	}
	
	/**
	 * Walks every network interface and each of its addresses in enumeration order, and returns
	 * the first non-loopback address whose text form is IPv4, skipping IPv6 addresses. Returns
	 * null when nothing matches or the interfaces cannot be listed.
	 */
	public static String  getLocalIpAddress() { 
        try { 
        	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
        } catch (SocketException ex) {  
            GMLog.e("WifiPreference IpAddress", ex.toString());  
        }return null;
	}
	
	public static String getWifiAddress(Context ctx){
		WifiManager wifiManager = (WifiManager) ctx
			    .getSystemService(Context.WIFI_SERVICE);
		// getIpAddress gives the IPv4 address packed into an int with the first octet in the low
		// byte, which intToIp unpacks.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return intToIp(ipAddress);
	}
	
	private static String intToIp(int ip) {
		return (ip & 0xFF) + "." + 
				((ip >> 8 ) & 0xFF) + "." + 
				((ip >> 16 ) & 0xFF) + "." +
				(ip >> 24 & 0xFF);
	}

}
