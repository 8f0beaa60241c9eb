/*
 * Keeps drawing stacks in one static map shared by all callers and keyed by string. savePaintStack
 * stores a view's current stack when the view reports data and removes the key when it does not.
 * getPaintStack casts the stored entry back and returns null when the map is empty or the key is
 * absent.
 */
package com.lanveno.weike.graffiti.util;

import android.util.Log;

import com.lanveno.weike.graffiti.graphics.GraffitiView;
import com.lanveno.weike.graffiti.graphics.GraffitiView$PaintStack;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description 涂鸦栈 map处理
 * 
 */
public class PaintStackMap {

	public static final String WEIKE_PAINT_STACK_KEY = "weike_key";
	/** 当前PaintStack内容 */

	public static Map paintMap = new HashMap();
	private static final String TAG = PaintStackMap.class.getSimpleName();

	public static void clearPaintStackMap() {
		if (paintMap == null || paintMap.size() <= 0) {
			return;
		}
		paintMap.clear();
	}

	public static GraffitiView$PaintStack getPaintStack(String key) {
		if (paintMap == null || paintMap.size() <= 0) {
			return null;
		}
		return (GraffitiView$PaintStack) paintMap.get(key);
	}

	/**
	 * 对数据进行操作，存入map
	 * 
	 * @param key
	 *            键
	 * @param paintStack
	 *            涂鸦栈
	 */
	public static void putPaintMap(String key, GraffitiView$PaintStack paintStack) {
		if (paintMap == null) {
			return;
		}
		// Putting a key that is already present replaces its stack.
		paintMap.put(key, paintStack);
		Log.d(TAG, key);
	}

	public static void removePaintMap(String key) {
		if (!paintMap.containsKey(key)) {
			return;
		}
		paintMap.remove(key);
	}

	/**
	 * 1:判断有没有处理对象。 2:当该对象下没有数据时，删除该数据并不进行存储
	 * 
	 * @param drawingView
	 *            涂鸦视图
	 */
	public static void savePaintStack(String key, GraffitiView drawingView) {
		// A view with no stack leaves any earlier entry for this key untouched.
		if (drawingView.mPaintStack == null) {
			// 没有处理对象，不进行保存
			return;
		}

		if (drawingView.hasData()) {
			PaintStackMap.putPaintMap(key, drawingView.mPaintStack);
		} else {
			PaintStackMap.removePaintMap(key);
		}
	}

}
