/*
 * Declares the network type enum netType with the four values wifi, CMNET, CMWAP and noneNet.
 */
package com.melsarel.green.one.lib.thinkandroid.util.netstate;

/**
 * 网络类型
 */
public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}
}
