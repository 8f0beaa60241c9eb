/*
 * List of name-value pairs that turns away any pair whose value TAStringUtils.isEmpty reports as
 * empty. The key/value overload wraps both strings in a BasicNameValuePair and goes through the
 * same check.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.entity;

import com.melsarel.green.one.lib.thinkandroid.common.TAStringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 	自定义ArrayList
 */
public class TAArrayList extends ArrayList<NameValuePair> {

	private static final long serialVersionUID = 1L;
	
	/**
	 *  添加对象
	 */
	@Override
	public boolean add(NameValuePair nameValuePair) {
		// getValue is called before any check, so a null pair throws here; a rejected pair returns
		// false and leaves the list unchanged.
		if(TAStringUtils.isEmpty(nameValuePair.getValue())){
			return false;
		}else{
			return super.add(nameValuePair);
		}
	}
	
	/**
	 *  添加非空字符对象
	 */
	public boolean add(String Key,String Value){
		return add(new BasicNameValuePair(Key,Value));
	}
}
