/*
 * Loads the native library "dns" when the class initialises and exposes the native method
 * getIp(domain, dnsServer).
 */
package com.melsarel.green.one.lib.util;

public class DomainNameParseIp {
	static {
		 System.loadLibrary("dns");
	}
	
	public static native String getIp(String domain,String dnsServer);
}
