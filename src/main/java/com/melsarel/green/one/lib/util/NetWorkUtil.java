/*
 * Static helpers that read and change the device's network state through the platform
 * connectivity, Wi-Fi and settings services. The query methods read the active NetworkInfo and
 * turn it into a boolean, a string or an int code. BestNetConnection uses getNetType's code to
 * choose between a direct connection and one through the system default proxy. The setters log the
 * request and then toggle Wi-Fi, mobile data or the Wi-Fi sleep policy. Many methods catch their
 * exceptions and return a default instead of throwing.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.melsarel.green.one.lib.R;
import com.melsarel.green.one.lib.view.CustomToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class NetWorkUtil
{
	private static final String TAG = NetWorkUtil.class.getSimpleName();

	/**
	 * Returns true only when the active network is CONNECTED. Every other state is only logged and
	 * leaves false, as do a missing service, no active network or any exception.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
				if (nInfo != null) {

					if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
						Log.v(TAG, "NetworkInfo.State.CONNECTED");
						flag = true;
					} else if (nInfo.getState() == NetworkInfo.State.CONNECTING) {
						Log.v(TAG, "NetworkInfo.State.CONNECTING");
					} else if (nInfo.getState() == NetworkInfo.State.DISCONNECTED) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTED");
					} else if (nInfo.getState() == NetworkInfo.State.DISCONNECTING) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTING");
					} else if (nInfo.getState() == NetworkInfo.State.SUSPENDED) {
						Log.v(TAG, "NetworkInfo.State.SUSPENDED");
					} else if (nInfo.getState() == NetworkInfo.State.UNKNOWN) {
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
	 * Probes reachability by opening an HTTP connection to a fixed address and reading the status
	 * code. Only 200 gives true; any other code or any exception gives false, including the one
	 * the platform throws for network I/O on the main thread.
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					"203.0.113.182").openConnection();
			int code = conn.getResponseCode();
			System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
			if (code != 200)
				result = false;
			else
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
    /**
     * Reports whether Wi-Fi is switched on, not whether it is connected. Nothing is caught here,
     * so a null service throws.
     */
    public static boolean getWifiEnabled(Context context)
    {
        WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        return wifiManager.isWifiEnabled();
    }

    /**
     * Calls the hidden getMobileDataEnabled through ReflectUtil. If that throws, or its result
     * cannot be cast and unboxed as Boolean, the catch keeps false.
     */
    public static boolean getMobileDataEnabled(Context context)
    {
        boolean isConnect = false;

        try
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnect = (Boolean) ReflectUtil.invokeMethod(mConnectivityManager, "getMobileDataEnabled", new Class[]{}, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isConnect;
    }
	/** 3GWAP */
	private static final String WAP_3G = "3gwap";
	/** UNIWAP */
	private static final String UNIWAP = "uniwap";
	/** CMWAP */
	private static final String CMWAP = "cmwap";
	/** CTWAP */
	private static final String CTWAP = "ctwap";
	/** CTC */
	private static final String CTC = "ctc";
	/**
	 * Creates, but does not connect, a connection for url. On Wi-Fi it connects directly;
	 * otherwise it uses an HTTP proxy on port 80 picked by the system default proxy host, or a
	 * direct connection when that host is null or matches no branch. Returns null if anything
	 * throws, so callers must check.
	 */
	public static HttpURLConnection BestNetConnection(Context mContext,
													  String url) {
		HttpURLConnection hc = null;
		try {

			// getNetType gives -1 when there is no active network, which also takes the proxy
			// path.
			if (getNetType(mContext) == 1) {
				hc = (HttpURLConnection) new URL(url).openConnection();
			} else {
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null) {
					URL mURL = new URL(url);
					if (proxyHost.equals("10.0.0.172")) {
						String mDomainName = url;
						url.replace(mDomainName,
								"10.0.0.172");
						hc = (HttpURLConnection) mURL.openConnection(new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
						hc.setRequestProperty("X-Online-Host", mDomainName);
					} else if (proxyHost.equals("10.0.0.172")) {
						InetSocketAddress inetAddress = new InetSocketAddress(
								"10.0.0.172", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else if ((proxyHost.equals("10.0.0.200"))) {
						InetSocketAddress inetAddress = new InetSocketAddress(
								"10.0.0.200", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else {
						hc = (HttpURLConnection) mURL.openConnection();
					}
				} else {
					hc = (HttpURLConnection) new URL(url).openConnection();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return hc;
	}

    /**
     * Returns the extra info of an active, available network. It stays "no" when there is none or
     * on exception, and may be null when the platform gives no extra info.
     */
    public static String getCurrentApnInUse(Context mcontext)
    {
        String name = "no";
        ConnectivityManager manager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);

        try
        {
            //获得当前活动的网络信息接口
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();

            if (activeNetInfo != null)
            {
                //获取网络提供商的信息
                if (activeNetInfo.isAvailable()) {
                    name = activeNetInfo.getExtraInfo();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return name;
    }

	/**
	 * Compares the active network's type name case-insensitively: "WIFI" or "wifi" gives 1 and
	 * "mobile" gives 2. Any other type, no active network or an exception such as a null service
	 * gives -1.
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
	 * For the one model matched in Build.MODEL, setWifiEnabled is called every time. On other
	 * devices it is called only when the current state differs, so a repeated request does
	 * nothing.
	 */
	public static void setWifiNetState(Context context,boolean isEnable)
	{
		FileUtil.FileLogUtil.writeLogtoSdcard("network", "setWifiNetState"+(isEnable?"打开网络":"关闭网络"), true);
		// Coolpad 5109
		if (Build.MODEL.toLowerCase().contains("coolpad 5109"))
		{
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mWifiManager.isWifiEnabled();
			mWifiManager.setWifiEnabled(isEnable);
		}
		else
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			if (isEnable)
			{
				if(!wifiManager.isWifiEnabled())
					wifiManager.setWifiEnabled(true);
			}
			else
			{
				if(wifiManager.isWifiEnabled())
					wifiManager.setWifiEnabled(false);
			}
		}

	}
	/**
	 * Invokes setMobileDataEnabled by reflection, looking only at methods declared on the
	 * manager's runtime class. Returns false and logs at debug level if the lookup or the call
	 * throws; otherwise it returns true.
	 */
	public static boolean setMobileNetworkState(Context context,boolean isEnable)
	{
		FileUtil.FileLogUtil.writeLogtoSdcard("network","setMobileNetworkState"+(isEnable?"打开网络":"关闭网络"), true);
		boolean result = true;

		try
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			Method method = cm.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.setAccessible(true);
			method.invoke(cm, isEnable);
		}
		catch(Exception e)
		{
			Log.d(TAG, e.toString(), e);
			result = false;
		}

		return result;
	}

	/**
	 * Finds a method declared directly on obj's class, so inherited ones are not found. On the
	 * four reflective exceptions it returns null; a null obj throws to the caller.
	 */
	private static Object invokeMethod(Object obj, String methodName, Class[] clsArr, Object[] objArr)
	{
		try
		{
			Method method = obj.getClass().getDeclaredMethod(methodName, clsArr);
			method.setAccessible(true);
			return method.invoke(obj, objArr);
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	// 对付息屏断网
	public static void setWifiNeverSleep(Context context)
	{
		try
		{
			// Reads the policy, writes never-sleep and then reads it back, so the two printed
			// values show whether the write took effect. If the write throws, the second read is
			// skipped.
			int WIFI_SLEEP_POLICY = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
					android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + WIFI_SLEEP_POLICY);
			Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
					android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER);

			WIFI_SLEEP_POLICY = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
					android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + WIFI_SLEEP_POLICY);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void restoreWifiNeverSleep(Context context)
	{
	}


	/**
	 * Returns false and shows the str_network_disable toast unless the active network is
	 * CONNECTED.
	 */
	public static boolean checkNetWork(Context context)
	{
		boolean result = true;
		if (!isNetworkAvailable(context))
		{
			result = false;
			CustomToast toast = new CustomToast();
			toast.showShort(R.string.str_network_disable);

		}
		return result;
	}


}
