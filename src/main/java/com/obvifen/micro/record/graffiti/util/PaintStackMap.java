/*
 * Keeps one static HashMap from string keys to GraffitiView.PaintStack references, so a board's
 * drawing stack can be stored and fetched again later. savePaintStack stores a view's current
 * stack, and the other methods read or prune the map.
 */
package com.obvifen.micro.record.graffiti.util;

import android.util.Log;

import com.obvifen.wisdom.classroom.view.graffiti.GraffitiView;

import java.util.HashMap;
import java.util.Map;

public class PaintStackMap {
	
	private static final String TAG = PaintStackMap.class.getSimpleName();
	public static final String WEIKE_PAINT_STACK_KEY = "weike_key";
	public static Map<String, GraffitiView.PaintStack> paintMap = new HashMap<String, GraffitiView.PaintStack>();
	
	public static void putPaintMap(String weike_key, GraffitiView.PaintStack mPaintStack){
		if(paintMap!=null){
			// Putting a second stack under the same key replaces the earlier one.
			paintMap.put(weike_key, mPaintStack);
			Log.d(TAG, weike_key);
		}
	}
	public static GraffitiView.PaintStack getPaintStack(String weike_key){
		
		if(paintMap!=null && paintMap.size()>0){
			return paintMap.get(weike_key);
		}
		// Null means either the map is empty or it has no entry for the key.
		return null;
	}
	
	public static void clearPaintStackMap(){
		if(paintMap!=null && paintMap.size()>0){
			paintMap.clear();
		}
	}

	public static void removePaintMap(String weike_key) {
		if(paintMap.containsKey(weike_key)){
			paintMap.remove(weike_key);
		}
	}

	/**
	 * 将画板中的内容保存在PaintStackMap中
	 */
	public static void savePaintStack(String key, GraffitiView gvCoursewareContent) {
		// A view without a stack leaves any existing entry for the key untouched.
		if(gvCoursewareContent.mPaintStack != null){
			PaintStackMap.putPaintMap(key, gvCoursewareContent.mPaintStack);
		}
	}
}
