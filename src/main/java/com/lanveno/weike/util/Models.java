/*
 * Compares the device's Build.MODEL against known model strings, ignoring case, and
 * isCameraNotResult flags the one model whose camera capture returns no data.
 */
package com.lanveno.weike.util;

import android.os.Build;

public class Models {
	public static final String HUAWEIP6T00 = "HUAWEI P6-T00";
	
	/**
	 * 比较机型
	 * @param name
	 * @return
	 */
	public static boolean isModel(String name) {
		return Build.MODEL.equalsIgnoreCase(name);
	}
	/**
	 * 华为HUAWEI P6-T00拍照不能返回数据
	 * @return
	 */
	public static boolean isCameraNotResult() {
		return isModel(HUAWEIP6T00);
	}
}
