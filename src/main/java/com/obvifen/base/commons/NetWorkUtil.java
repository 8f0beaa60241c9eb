/*
 * Helpers that inspect and change the device's network state through Android system services. Most
 * queries read the active NetworkInfo from ConnectivityManager and map it to NET_TYPE_WIFI,
 * NET_TYPE_MOBILE or -1. Mobile-data reads and writes choose a reflective ConnectivityManager or
 * TelephonyManager call by API level through OsVersionUtil, and Wi-Fi writes go through
 * WifiManager. Every method is static and shares no state beyond constants; many catch exceptions
 * and fall back to false, -1, null or a default string instead of throwing.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvifen.base.log.LogMan;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;


/**
 * 网络连接工具箱
 *
 */
public class NetWorkUtil {

	private static final String TAG = NetWorkUtil.class.getSimpleName();

	private static final String CMWAP = "cmwap";
	private static final String CTC = "ctc";
	private static final String CTWAP = "ctwap";
	private static final String UNIWAP = "uniwap";
	private static final String WAP_3G = "3gwap";


	/**
	 * Codes returned by getNetType and getConnectedType; both return -1 for any other connection
	 * type or when there is no active network.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE = 2;

	/**
	 * Names of hidden framework methods called by reflection: the get/setMobileDataEnabled pair is
	 * used on ConnectivityManager below API 21, and get/setDataEnabled on TelephonyManager from
	 * API 21 on.
	 */
	private static final String setMobileDataEnabled = "setMobileDataEnabled";
	private static final String getMobileDataEnabled = "getMobileDataEnabled";
	private static final String setDefaultDataSubId = "setDefaultDataSubId";;
	private static final String getDataEnabled="getDataEnabled";
	private static final String setDataEnabled="setDataEnabled";


	/**
	 * 当前网络是否可用
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// Only CONNECTED yields true. CONNECTING, SUSPENDED and the other states are only logged,
		// and a missing manager, no active network or any exception all leave false.
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
				if (null != nInfo) {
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
	 * Probes by opening an HTTP connection and reading the response code: true only for 200, while
	 * any other code or any exception gives false.
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(
					"203.0.113.10").openConnection());
			// getResponseCode sends the request and waits for the status line; no timeout is set
			// here, so the call can block for as long as the platform defaults allow.
			int code = conn.getResponseCode();
			System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
			if (code == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean getWifiEnabled(Context context) {
		// Obtains WifiManager through the application context and reports whether the radio is
		// switched on, not whether it is associated with a network.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	/**
	 * 检查wifi设置是否可用
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean checkWifiState(Context mContext) {


		// True when there is no usable network or the active one is not Wi-Fi. For example, a
		// mobile connection makes getConnectedType return 2, so the result is true. It is false
		// only while connected over Wi-Fi.
		return (!isNetworkAvailable(mContext) || getConnectedType(mContext) != NET_TYPE_WIFI);

	}

	/**
	 * 获取数据网络是否连接
	 *
	 * @param context
	 * @return
	 */
	public static boolean getMobileDataEnabled(Context context) {

		  // Stays false if the reflective call throws. It also stays false if the call returns
		  // null, because unboxing the null throws into the catch.
		  boolean isConnect = false;
		  try {
			  // Below API 21 the flag is read from ConnectivityManager, and from API 21 on from
			  // TelephonyManager, matching the setters that setMobileNetworkState picks.
			  if (!OsVersionUtil.isAndroid5Top()) {

				  ConnectivityManager mConnectivityManager=	getConnectivityManager(context);
				  isConnect = (Boolean) ReflectUtil.invokeMethod(mConnectivityManager,
						  getMobileDataEnabled,
						  new Class[] {}, new Object[] {});
			  }else{
				  TelephonyManager mTelephonyManager=getTelephonyManager(context);
				  isConnect = (Boolean) ReflectUtil.invokeMethod(mTelephonyManager,
						  getDataEnabled,
						  new Class[] {}, new Object[] {});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isConnect;
	}

	/**
	 * 根据当前网络类型与代理获取连接
	 *
	 * @param mContext
	 * @param url
	 * @return
	 */
	public static HttpURLConnection BestNetConnection(Context mContext,
			String url) {
		// Wi-Fi opens the URL directly. Any other state, including no network (getNetType -1),
		// consults the default proxy host. openConnection does not contact the server, so the
		// caller still sets timeouts and connects.
		HttpURLConnection hc = null;
		try {
			if (getNetType(mContext) == NET_TYPE_WIFI) {
				hc = (HttpURLConnection) new URL(url).openConnection();
			} else {
				// A null default host means no proxy is configured, and the URL is then opened
				// directly.
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null) {
					URL mURL = new URL(url);
					// For this proxy host the URL is opened through the gateway. The whole original
					// url string, not just its host, is sent in the X-Online-Host header.
					if (proxyHost.equals("10.0.0.172")) {
						String mDomainName = url;
						url.replace(mDomainName, "10.0.0.172");
						hc = (HttpURLConnection) mURL.openConnection(new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
						hc.setRequestProperty("X-Online-Host", mDomainName);
					} else if (proxyHost.equals("10.0.0.172")) {
						InetSocketAddress inetAddress = new InetSocketAddress(
								"10.0.0.172", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type
								.valueOf(mURL.getProtocol().toUpperCase());
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType,
								inetAddress);

						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else if (proxyHost.equals("10.0.0.200")) {
						InetSocketAddress inetAddress = new InetSocketAddress(
								"10.0.0.200", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.HTTP;
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType,
								inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else {
						// Any other proxy host is not applied explicitly, and the URL is opened
						// without a Proxy argument.
						hc = (HttpURLConnection) mURL.openConnection();
					}
				}else{
					hc = (HttpURLConnection) new URL(url).openConnection();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when any step throws.
		return hc;

	}

	/**
	 *
	 * ------[方法描述]------
	 * 获取移动网络接入点信息
	 *
	 * @param mcontext
	 * @return
	 *
	 */
	public static String getCurrentApnInUse(Context mcontext) {
		// Stays "no" when there is no available active network or when the lookup throws,
		// including a missing manager. Otherwise it returns getExtraInfo, which can be null.
		String name = "no";
		ConnectivityManager manager = (ConnectivityManager)
				mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
			if (null != activeNetInfo && activeNetInfo.isAvailable()) {
				name = activeNetInfo.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}



	/**
	 *
	 * ------[方法描述]------
	 * 检查网络连接类型
	 *
	 * @param mContext
	 * @return
	 *
	 */
	public static int getNetType(Context mContext) {
		// Classifies by the case-insensitive type name, whereas getConnectedType uses the numeric
		// type. Names other than wifi or mobile, no active network, or any exception give -1.
		int flag = -1;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) 
					mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
			
			if (null != nInfo) {
				String typeName =nInfo.getTypeName();
					if ("wifi".equalsIgnoreCase(typeName)){
					flag = NET_TYPE_WIFI;
				} else if("mobile".equalsIgnoreCase(typeName)){
					flag = NET_TYPE_MOBILE;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 *
	 * ------[方法描述]------
	 * 设置WIFI网络是否启用
	 *
	 * @param context
	 * @param isEnable
	 *
     */
	public static void setWifiNetState(Context context, boolean isEnable){
		// Each call is written to the SD-card log under the network tag before anything changes.
		LogMan.writeToSdCard("network",
				"setWifiNetState"+ (isEnable ? "打开网络":"关闭网络"));

		// For this one device model setWifiEnabled is called unconditionally. On every other
		// device it is called only when the current state differs from the requested one, so a
		// repeated request changes nothing.
		if (Build.MODEL.toLowerCase().contains("coolpad 5109")) {
			WifiManager  mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mWifiManager.isWifiEnabled();
			mWifiManager.setWifiEnabled(isEnable);
		} else {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (isEnable) {
				if (!wifiManager.isWifiEnabled())
					wifiManager.setWifiEnabled(true);
			} else {
				if (wifiManager.isWifiEnabled())
					wifiManager.setWifiEnabled(false);
			}
		}
	}

	/**
	 * 设置wifi永不休眠
	 */
	public static void setWifiNeverSleep(Context context){
		try {
			// 以下代码修改Wifi休眠策略
			int wifiSleepPolicy = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.WIFI_SLEEP_POLICY, 0);
			System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + wifiSleepPolicy);
			android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
			wifiSleepPolicy = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.WIFI_SLEEP_POLICY, 0);
			System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + wifiSleepPolicy);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void restoreWifiNeverSleep(Context context){
	}
	
	public static boolean setMobileNetworkState(Context context,boolean isEnable) {
		LogMan.writeToSdCard("network",
				"setMobileNetworkState"+ (isEnable ? "打开网络":"关闭网络"));
		boolean result = true;
		// API 21 and up toggles data through TelephonyManager.setDataEnabled, older releases
		// through ConnectivityManager.setMobileDataEnabled. The result is false only when the
		// reflective call threw.
		if(OsVersionUtil.isAndroid5Top()){
			result = setMobileNetworkState5Top(context,setDataEnabled, isEnable);
		}else{
			result = setMobileNetworkState(context, setMobileDataEnabled, isEnable);
		}
		return result;
	}

	/**
	 *
	 * ------[方法描述]------
	 * 设置网络状态
	 *
	 * @param context
	 * @param methodName
	 * @param isEnable
	 * @return
	 *
     */
    public static boolean setMobileNetworkState(Context context, String methodName, boolean isEnable) {
        // Invokes the named method taking one boolean on ConnectivityManager by reflection. On an
        // exception it logs at debug level and returns false. A true result only means the
        // invocation did not throw.
        boolean result = true;
		try {
			ReflectUtil.invokeMethodNotReturn(getConnectivityManager(context),
					methodName, new Class[] { boolean.class },
					new Object[] { isEnable });
		
		} catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			result = false;

		}
        return result;
    }

	/**
	 *
	 * ------[方法描述]------
	 * 获取链接管理
	 *
	 * @param context
	 * @return
	 *
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

	/**
	 *
	 * ------[方法描述]------
	 * 通过TelephonyManager设置移动数据状态（Android 5.0及以上）
	 *
	 * @param ctx
	 * @param methodName
	 * @param isEnable
	 * @return
	 *
     */
    public static boolean setMobileNetworkState5Top(Context ctx, String methodName, boolean isEnable) {
      // Same pattern as the ConnectivityManager overload, but aimed at TelephonyManager: true
      // unless the reflective invocation throws.
      boolean res = true;
      try {
          ReflectUtil.invokeMethodNotReturn(getTelephonyManager(ctx),
					   methodName, new Class[] { boolean.class },
					   new Object[] { isEnable });
		
      } catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			res = false;
      }
      return res;
    }

    private static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static void setDefaultDataSubId(long subId){
    	// Looks up a declared SubscriptionManager method of that name taking a boxed Long and
    	// invokes it with the class object as receiver. Any failure is printed and ignored.
    	Class<?> c = null;
		try {
			c = Class.forName("android.telephony.SubscriptionManager");
			Method mthd;
				mthd = c.getDeclaredMethod(setDefaultDataSubId, Long.class);
			mthd.setAccessible(true);
			mthd.invoke(c, subId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static String getWifiSSID(Context context){
    	 // Uses the given context rather than the application context. Returns the SSID exactly as
    	 // WifiInfo reports it, or null when there is no connection info.
    	 WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
         WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
         if(wifiInfo != null) {
             return wifiInfo.getSSID();
         }
         return null;
    }
    public static String getIpAddress() {  
        // Walks each interface and each of its addresses in enumeration order and returns the
        // first IPv4 address that is not loopback. It returns "" when there is none or when
        // enumeration throws.
        try {  
           Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while (en.hasMoreElements()) {  
                NetworkInterface intf = en.nextElement();  
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
                while (enumIpAddr.hasMoreElements()) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress()  
                            && inetAddress instanceof Inet4Address) {  
                        return inetAddress.getHostAddress().toString();  
                    }  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return "";  
    }
    
    public static int getConnectedType(Context context) {
    	  // Maps the numeric type of the active network to NET_TYPE_WIFI or NET_TYPE_MOBILE, and
    	  // anything else or no active network to -1. Unlike getNetType, nothing is caught here,
    	  // so an exception reaches the caller.
    	  ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	  NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    	  if (networkInfo != null) {
    		int type = networkInfo.getType();
    		switch (type) {
    		case ConnectivityManager.TYPE_WIFI:
    			  return NET_TYPE_WIFI;
    		case ConnectivityManager.TYPE_MOBILE:
    			  return NET_TYPE_MOBILE;
    		default:
    			break;
			}
    	  }
    	  return -1;
    }
    
}
