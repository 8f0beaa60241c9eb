/*
 * String keys whose values equal their constant names, so a stored entry's key reads the same as
 * the field that names it.
 */
package com.obvifen.commons;

/**
 * 常用SP键值
 */
public class ShpfKey {
	/**密码*/
	public static final String PASSWORD = "PASSWORD";
	
	/**密码解锁剩余时间*/
	public static final String PASSWORD_OVERTIME = "PASSWORD_OVERTIME";
	
	/**蓝牙地址*/
	public static final String BLUEADDRESS = "BLUEADDRESS";

	public static final String FIRSTRECORD = "FIRSTRECORD";

	public static final String RECORDTYPE = "RECORDTYPE";

	public static final String FIRSTINTO = "FIRSTINTO";

	public static final String UPLOADPOMPT="UPLOADPOMPT";
}
