package com.obvifen.lib.util;

/**
 * 生成二维码图片，同 com.melsarel.green.one.lib.util.ScanQrCodeUtil
 */
public class ScanQrCodeUtil extends com.melsarel.green.one.lib.util.ScanQrCodeUtil {
}
