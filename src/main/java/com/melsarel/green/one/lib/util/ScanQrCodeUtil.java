/*
 * Renders text as a QR code bitmap with zxing. encode asks QRCodeWriter for a BitMatrix of the
 * requested size and copies it into black and white ARGB pixels. createImage returns null on
 * failure. cretaeBitmap propagates the WriterException and can paint a logo over the centre.
 */
package com.melsarel.green.one.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing），可在中间放一个小图标
 */
public class ScanQrCodeUtil {

	public static Bitmap createImage(String content, int width, int height) {
		try {
			return encode(content, width, height);
		} catch (WriterException e) {
			return null;
		}
	}

	private static Bitmap encode(String content, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level H, the highest QR error correction, lets the code still decode with part of it
		// covered by the centre logo; MARGIN 1 keeps a one-module quiet zone.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row at y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** 二维码中间叠放 logo（占边长的 1/5） */
	public static Bitmap cretaeBitmap(String content, int width, int height, Bitmap logo) throws WriterException {
		Bitmap qr = encode(content, width, height);
		if (logo == null) return qr;
		// qr.copy makes a mutable copy, since a Canvas can only draw into a mutable bitmap.
		Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
		// The logo square is a fifth of the shorter side, centred: 300x300 gives size 60 at left
		// and top 120.
		int size = Math.min(width, height) / 5;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
		return result;
	}
}
