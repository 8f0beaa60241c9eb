/*
 * Adds two helpers to the inherited bitmap utilities: a decode that uses max as both size limits,
 * and a popup shown relative to an anchor, with sizes and offsets given in dp.
 */
package com.lanveno.weike.graffiti.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 画板的图片与弹窗工具：图片解码、存文件（同 com.obvifen.lib.util.BitmapUtils），在控件旁弹出工具栏
 */
public class BitmapUtils extends com.obvifen.lib.util.BitmapUtils {

	/** 按最大边长 max 解码图片 */
	public static Bitmap decodeBitmap(String path, int max) {
		// The same limit is passed for width and height.
		return decodeBitmap(path, max, max);
	}

	/**
	 * 在 anchor 处弹出 content：宽高和偏移以 dp 计
	 */
	public static PopupWindow showWindow(View anchor, View content, int width, int height, int gravity, int x, int y) {
		float density = anchor.getResources().getDisplayMetrics().density;
		// dp values are scaled by screen density; for example, width 200 at density 2.0 gives 400
		// px. The true flag makes the popup focusable.
		PopupWindow window = new PopupWindow(content, (int) (width * density), (int) (height * density), true);
		window.setOutsideTouchable(true);
		window.showAtLocation(anchor, gravity, (int) (x * density), (int) (y * density));
		return window;
	}
}
