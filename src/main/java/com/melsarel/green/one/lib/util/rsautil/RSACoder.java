package com.melsarel.green.one.lib.util.rsautil;

/**
 * RSA 公钥加密：与 com.obvifen.base.rsautil.RSACoder 同一个类
 */
public class RSACoder extends com.obvifen.base.rsautil.RSACoder {
}
