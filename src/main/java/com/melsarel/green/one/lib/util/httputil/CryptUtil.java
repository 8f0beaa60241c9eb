/*
 * Re-exposes the parent's inflate as a static Inflate, passing bytes straight through and letting
 * DataFormatException reach the caller.
 */
package com.melsarel.green.one.lib.util.httputil;

import java.util.zip.DataFormatException;

/**
 * 响应解密与解压：解密来自 com.obvifen.base.http.CryptUtil
 */
public class CryptUtil extends com.obvifen.base.http.CryptUtil {

	public static byte[] Inflate(byte[] data) throws DataFormatException {
		return inflate(data);
	}
}
