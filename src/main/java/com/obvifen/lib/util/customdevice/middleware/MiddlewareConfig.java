/*
 * Shared constants for MiddlewareHelper: integer module codes that pick a device function, the
 * state values 0, 1 and -1, and the intent action, package and ContentValues keys used to bind to
 * the middleware service and talk to it. Module codes are sent as plain ints under the "module"
 * key, and their values do not follow declaration order.
 */
package com.obvifen.lib.util.customdevice.middleware;

public class MiddlewareConfig {
	//判断usb调试的值
	public static final int MODULE_USB_DEBUG = 9; 
	//开关枚举
	public static final int MODULE_AIRPLANE = 1;
	public static final int MODULE_AIRPLANE_ENABLE = 2;	//是否允许开启
	public static final int MODULE_BLUETOOTH = 3;
	public static final int MODULE_BLUETOOTH_ENABLE = 4;
	public static final int MODULE_GPS = 5;
	public static final int MODULE_GPS_ENABLE = 6;
	public static final int MODULE_MOBILE_DATA = 7;
	public static final int MODULE_MOBILE_DATA_ENABLE = 8;
	public static final int MODULE_USB_DEBUG_ENABLE = 10;
	public static final int MODULE_WIFI_ENABLE = 11;
	public static final int MODULE_WIFI_AP = 12;
	public static final int MODULE_WIFI_AP_ENABLE = 13;
	public static final int MODULE_HOME_KEY_ENABLE = 14;
	public static final int MODULE_STATUS_BAR_ENABLE = 15;
	public static final int MODULE_LW_MODE = 16;	//是否处于掌问模式 1是开启，0是关闭
	public static final int MODULE_CAMERA_ENABLE = 18;
	public static final int MODULE_RECORD_ENABLE = 19;
	public static final int MODULE_CALL_RECORD_ENABLE = 20;
	public static final int MODULE_APN_ENABLE = 21;
	public static final int MODULE_VPN_ENABLE = 22;
	public static final int MODULE_USB_SHARE_ENABLE = 23;
	public static final int MODULE_PROJECT_ENABLE = 24;
	public static final int MODULE_NFC_ENABLE = 25;
	public static final int MODULE_RECOVERY_ENABLE = 26;
	public static final int MODULE_RESET_FACTORY_ENABLE	= 27;	//	恢复出厂设置是否可用
	public static final int MODULE_CLEAR_All_NOTIFY	= 28; 	//清除所有状态栏图标
	public static final int MODULE_CLEAR_ONE_NOTIFY	= 29; 	//清除某一个状态栏通知
	public static final int MODULE_GET_STATUS_BAR_NOTIFY_LIST = 32;//获取当前状态栏图标及ID
	public static final int MODULE_SYS_UNLOCK = 31;	//清除锁屏界面密码
	public static final int MODULE_OPEN_NFC_STATE = 30;
	public static final int MODULE_RADIO = 34;
	public static final int MODULE_RADIO_ENABLE = 33;
	public static final int MODULE_BLUETOOTH_SHARE = 39;
	public static final int MODULE_BLUETOOTH_SHARE_ENABLE = 35;
	public static final int MODULE_USB_SHARE = 36;
	public static final int MODULE_DEFAULT_SMS = 38;
	public static final int MODULE_LIGHT = 37; //灯光
	public static final int MODULE_RECOVERY_OPEN_CLOSE = 40; //设置Recovery状态
	public static final int MODULE_FLASHROM = 41; 
	
	//开关参数
	public static final int STATE_OFF 	= 0;
	public static final int STATE_ON 	= 1;
	public static final int STATE_ERROR = -1;	//出现异常
	
	//额外参数KEY
	public static final String MIDDLEWARE_ACTION 				= "com.melsarel.lwmiddleware.action.MiddlewareService";
	public static final String MIDDLEWARE_PKG_NAME 				= "com.melsarel.lwmiddleware";
	/**
	 * These are keys of the ContentValues passed to getFunctionState and setFunctionState. The
	 * radio methods add SlotId, and clearOneNotify sends NotifyId, packageName and Tag with no
	 * module key.
	 */
	public static final String MIDDLEWARE_PARAM_MODULE 			= "module";
	public static final String MIDDLEWARE_PARAM_STATE 			= "state";
	public static final String MIDDLEWARE_PARAM_NOTIFY_ID		= "NotifyId"; //通知id
	public static final String MIDDLEWARE_PARAM_PKG_NAME		= "packageName"; //包名
	public static final String MIDDLEWARE_PARAM_TAG				= "Tag"; //通知标签
	public static final String MIDDLEWARE_PARAM_SLOT_ID			= "SlotId";
	
	/**
	 * This is the tag for every file log line, and reconnect also uses it as the monitor it
	 * synchronizes on.
	 */
	public static final String LOG_TAG  						= "MiddlewareLog";
}
