package com.green.framework.util.security;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
	 */
	public static String encode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
