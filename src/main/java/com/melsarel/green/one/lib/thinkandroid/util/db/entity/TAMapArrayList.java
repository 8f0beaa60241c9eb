/*
 * ArrayList of TAHashMap entries whose add turns away null, returning false and leaving the list
 * as it was.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.entity;

import java.util.ArrayList;

/**
 * 	Map ArrayList
 */
public class TAMapArrayList<T> extends ArrayList<TAHashMap<T>> {

	private static final long serialVersionUID = 1L;
	
	/**
	 *  添加对象
	 */
	@Override
	public boolean add(TAHashMap<T> taHashMap) {
		if(null!=taHashMap){
			return super.add(taHashMap);
		}else{
			return false;
		}
	}
	
}
