/*
 * Static helpers that read Android connectivity state, open HTTP connections through a carrier
 * gateway proxy when the active network is not Wi-Fi, and switch Wi-Fi, mobile data and the Wi-Fi
 * sleep policy. No state is shared between calls; each method looks up system services from the
 * Context it is given. Most methods catch exceptions, print or log them and return a default such
 * as false, -1, "no" or null, so callers see a failure only as that value. BestNetConnection
 * relies on getNetType, and checkNetWork wraps the Context-based isNetworkAvailable with a toast.
 */
package com.melsarel.answer.questions.utils;

import com.melsarel.green.one.lib.util.ReflectUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.melsarel.answer.questions.R;
import com.melsarel.green.one.lib.view.CustomToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class NetWorkUtil {
	
	private final static String TAG = NetWorkUtil.class.getSimpleName();
	
	private static final String CTWAP = "ctwap";// 电信wap接入点
	private static final String CTC = "ctc";// 电信net接入点
	private static final String CMWAP = "cmwap";// 移动wap接入点
	private static final String UNIWAP = "uniwap";// 联通wap接入点
	private static final String WAP_3G = "3gwap";// 3gwap接入点
	
	/**
	 * 判断是否连接上网络
	 * 
	 * @param mContext
	 *            Context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// Stays false for every state except CONNECTED, including CONNECTING, and also when the
		// service or the active network is null; the other branches only log the state.
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo i = connectivity.getActiveNetworkInfo();
				if (i != null) {
					if (i.getState() == NetworkInfo.State.CONNECTED) {
						Log.v(TAG, "NetworkInfo.State.CONNECTED");
						flag = true;
					} else if (i.getState() == NetworkInfo.State.CONNECTING) {
						Log.v(TAG, "NetworkInfo.State.CONNECTING");
					} else if (i.getState() == NetworkInfo.State.DISCONNECTED) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTED");
					} else if (i.getState() == NetworkInfo.State.DISCONNECTING) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTING");
					} else if (i.getState() == NetworkInfo.State.SUSPENDED) {
						Log.v(TAG, "NetworkInfo.State.SUSPENDED");
					} else if (i.getState() == NetworkInfo.State.UNKNOWN) {
						Log.v(TAG, "NetworkInfo.State.UNKNOWN");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	
	/**
	 * Judges reachability by a real HTTP request to a fixed host rather than by system state: only
	 * status 200 gives true, so a redirect such as 301, an error status or any exception gives
	 * false. No timeouts are set, so the call can block for as long as the connection defaults
	 * allow.
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		try {
			URL url = new URL("http://203.0.113.182");
			HttpURLConnection conn =(HttpURLConnection) url.openConnection();
			int code = conn.getResponseCode();  
			System.out.println(">>>>>>>>>>>>>>>> "+code+" <<<<<<<<<<<<<<<<<<");
			if(code != 200){
				result = false;
			}else{
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断wifi 是否是打开状态
	 *
	 *
	 * @param context  Context
	 * @return
	 */
	public static boolean getWifiEnabled(Context context) {

		// Reports whether the Wi-Fi radio is switched on, not whether it is connected; there is no
		// catch, so any exception reaches the caller.
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	
	
	/**
	 * 判断移动网络 是否打开
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static boolean getMobileDataEnabled(Context context) {
		boolean isConnect = false;
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Calls getMobileDataEnabled on the manager through ReflectUtil; if the call throws or
			// returns null, the catch or the failed unboxing leaves false.
			isConnect = (Boolean) ReflectUtil.invokeMethod(
					mConnectivityManager, "getMobileDataEnabled",
					new Class[] {}, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}
	
	
	/**
	 * 判断网络 连接方式
	 * 
	 * @param mContext
	 * @param url
	 * @return
	 */
	public static HttpURLConnection BestNetConnection(Context mContext,
			String url) {
		HttpURLConnection hc = null;
		try {
			// Only Wi-Fi (1) connects directly; mobile (2) and the -1 returned for no network or
			// an error both take the proxy path below.
			if (getNetType(mContext) == 1) {
				hc = (HttpURLConnection) new URL(url).openConnection();
			} else {// wap网络
				// Proxy.getDefaultHost gives the system default proxy host, or null, in which case
				// the URL is opened directly.
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null) {
					URL mURL = new URL(url);
					// For this gateway host the request goes through it as an HTTP proxy on port
					// 80, and X-Online-Host carries the full url string exactly as passed in.
					if (proxyHost.equals("10.0.0.172")) {
						String mDomainName = url;
						url.replace(mDomainName, "10.0.0.172");
						hc = (HttpURLConnection) mURL.openConnection(new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
						hc.setRequestProperty("X-Online-Host", mDomainName);
					} else if (proxyHost.equals("10.0.0.172")) {
						java.net.Proxy proxy;
						InetSocketAddress inetAddress;
						inetAddress = new InetSocketAddress("10.0.0.172", 80);
						// The wap gateway is an HTTP proxy, whatever the protocol of the URL.
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
						proxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(proxy);
					} else if (proxyHost.equals("10.0.0.200")) {
						java.net.Proxy proxy;
						InetSocketAddress inetAddress;
						inetAddress = new InetSocketAddress("10.0.0.200", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
						proxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(proxy);
					} else {
						// Any other proxy host is not applied explicitly; openConnection() without
						// arguments leaves the choice to the platform's default proxy selection.
						hc = (HttpURLConnection) mURL.openConnection();
					}
				} else {
					hc = (HttpURLConnection) new URL(url).openConnection();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null after an exception, so callers must check for null.
		return hc;
	}

	/**
	 * 
	 * 获得当前网络连接名称
	 * 
	 * @param mcontext
	 *            Context
	 * @return
	 */
	public static String getCurrentApnInUse(Context mcontext) {
		// "no" comes back when there is no active available network or on an error, including a
		// null manager failing inside the try; a null from getExtraInfo is returned as is.
		String name = "no";
		ConnectivityManager manager = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				name = activeNetInfo.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for mobile. It returns -1 for no network, any other type, or an
	 * error. Names are compared ignoring case, so "WIFI" also matches.
	 */
	public static int getNetType(Context mContext) {
		int flag = -1;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
			if (nInfo != null) {
				String typeName = nInfo.getTypeName();
				if ("wifi".equalsIgnoreCase(typeName)) {
					flag = 1;
				} else if ("mobile".equalsIgnoreCase(typeName)) {
					flag = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * 设置 wifi 网络
	 * @param context 
	 * @param isEnable 是否启用网络  <true 启用网络>  <false 关闭网络>
	 * */
	public static void setWifiNetState(Context context,boolean isEnable){
		FileUtil.FileLogUtil.writeLogtoSdcard("network", "setWifiNetState"+(isEnable?"打开网络":"关闭网络"), true);
		//针对coolpad5109上处理
		if(Build.MODEL.toLowerCase().contains("coolpad 5109")){
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mWifiManager.isWifiEnabled();
			mWifiManager.setWifiEnabled(isEnable);
		}else{

			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (isEnable) {

				if(!wifiManager.isWifiEnabled()){
					wifiManager.setWifiEnabled(true);
				}
			}else{
				if(wifiManager.isWifiEnabled()){
					wifiManager.setWifiEnabled(false);
				}
			}
		}
	}
	
	/**
	 * 设置 开启/关闭 移动网络
	 * @param context
	 * @param isEnable  <true 启用网络>  <false 关闭网络>
	 * @return 是否设置成功 <true 设置成功>  <false 设置失败>
	 * */
	public static boolean setMobileNetworkState(Context context,boolean isEnable){
	    // Starts true and becomes false only on an exception, so true means the reflective call
	    // did not throw, not that the data state was confirmed to change.
	    boolean result = true;
	    FileUtil.FileLogUtil.writeLogtoSdcard("network", "setMobileNetworkState"+(isEnable?"打开网络":"关闭网络"), true);
	    try{
	    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // getDeclaredMethod searches only the runtime class of cm, not its superclasses, so a
	        // method declared higher up raises NoSuchMethodException and the result is false.
	        Method method = cm.getClass().getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	        method.setAccessible(true);
	        method.invoke(cm, isEnable);
	    } 
	    catch (Exception e){
	        Log.d(TAG, e.toString(), e);
	        result = false;
	    }
	    return result;
	}

	/**
	 * Returns the invoked method's result, or null after any of the four caught reflection
	 * failures; other exceptions, such as from a null obj, reach the caller.
	 */
	private static Object invokeMethod(Object obj, String methodName, Class[] classes, Object[] objs){
	    try{
	        Method method = obj.getClass().getDeclaredMethod(methodName, classes);
	        method.setAccessible(true);
	        return method.invoke(obj, objs);
	    } 
	    catch (NoSuchMethodException e){
	        e.printStackTrace();
	    } 
	    catch (IllegalArgumentException e){
	        e.printStackTrace();
	    } 
	    catch (IllegalAccessException e){
	        e.printStackTrace();
	    } 
	    catch (InvocationTargetException e){
	        e.printStackTrace();
	    }
	    return null;
	}
	
	/** 设置Wifi为永不休眠*/
	public static void setWifiNeverSleep(Context context) {
		try {
			// Reads the policy with WIFI_SLEEP_POLICY_DEFAULT as the fallback when unset, writes
			// WIFI_SLEEP_POLICY_NEVER, then reads it back so the second print shows whether the
			// write took effect; a refused write ends in the catch.
			int	wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY,
					Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + wifiSleepPolicy);
			Settings.System.putInt(context.getContentResolver(),Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
			wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(),Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + wifiSleepPolicy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void restoreWifiNeverSleep(Context context) {
		

	}
	
	/**
	 * 检测网络是否可用
	 * @return
	 */
	public static boolean checkNetWork(Context context) {
		// True when isNetworkAvailable(context) reports a connection; otherwise a short toast with
		// R.string.str_network_disable is shown and false is returned.
		boolean result = true;
		if(!isNetworkAvailable(context)){
			new CustomToast().showShort(R.string.str_network_disable);
			result = false;
		}
		return result;
	}
	
	
}
