/*
 * Compares Build.MODEL, ignoring case, with a given model name; isCameraNotResult is true only on
 * the one listed model.
 */
package com.obvifen.micro.record.util;

import android.os.Build;

public class Models {
	public static final String HUAWEIP6T00 = "HUAWEI P6-T00";
	
	/**
	 * 当前机型是否是search
	 * @param search
	 * @return
	 */
	public static boolean isModel(String search){
		if ((android.os.Build.MODEL).equalsIgnoreCase(search)) {
			return true;
		}
		return false;
	}
	
	public static boolean isCameraNotResult(){
		if(isModel(HUAWEIP6T00)){
			return true;
		}
		return false;
	}
}
