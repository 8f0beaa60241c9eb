/*
 * AES and zlib helpers. encrypt turns text into Base64 ciphertext under the built-in key. decrypt
 * reverses raw AES under a key the caller supplies, and inflate expands zlib-compressed bytes.
 */
package com.obvifen.base.http;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密与 zlib 解压：
 * 响应体（application/crypto-json）先压缩再用客户端密钥加密，客户端先 decrypt 再 inflate；
 * encrypt 用应用自身的密钥加密本地保存的密码（Base64 文本）
 */
public class CryptUtil {
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	/** 应用自身的 16 字节密钥 */
	private static final String APP_KEY = "obvifen.base.key";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(APP_KEY));
		// NO_WRAP keeps the Base64 text on a single line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * @param key 客户端密钥（LibCommonUtil.getCryptKey 生成的 16 位十六进制串）
	 */
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return cipher.doFinal(data);
	}

	public static byte[] inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// The output buffer starts at twice the input size and grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buf);
			// Stops when inflate produces nothing and the inflater wants more input or a preset
			// dictionary, as happens with truncated or dictionary-based data. Without this break
			// the loop would never end.
			if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buf, 0, count);
		}
		// Releases the inflater's native zlib memory.
		inflater.end();
		return out.toByteArray();
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		// The UTF-8 bytes of the key string are the AES key itself, so the string must encode to
		// 16, 24 or 32 bytes, or Cipher.init throws.
		return new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	}
}
