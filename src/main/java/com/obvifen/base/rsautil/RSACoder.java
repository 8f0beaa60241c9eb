/*
 * Encrypts bytes with the built-in RSA public key. The input is split into blocks that each fit
 * one PKCS#1 operation, and the ciphertexts are joined in order.
 */
package com.obvifen.base.rsautil;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密：用服务器的公钥加密请求体（application/rsa-json），按密钥长度分段加密
 */
public class RSACoder {
	/** 服务器公钥（X.509，Base64） */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpAkNbxC+S59oXaSTt3zWqhocsLGW5Zh8cjiX9oSsP75psr80iFdF60QBvVUYICRYk3bzkopHnMOzJJ3lXcB64YXZEpsB9T+cNh3gwah2cg24kMDfoy38DFO4KakQ57ISCr3O6uym93UKtceEMTRO4+J/WkU1T3V955RhlOkqRsQIDAQAB";
	private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
	/** 1024 位密钥每段最多加密 117 字节 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static byte[] encryptByPublicKey(byte[] data) throws Exception {
		// The key is decoded and parsed again on every call.
		PublicKey publicKey = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For example, 300 bytes become blocks of 117, 117 and 66 bytes, each encrypted to one
		// key-sized ciphertext block, so the output is three blocks long. Empty input gives empty
		// output.
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return out.toByteArray();
	}
}
