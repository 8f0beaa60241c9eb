package com.green.framework.util.xml.impl;

import com.green.framework.util.xml.Attribute;

/**
 * 描述：属性 <br>
 * 
 */
public class NSAttribute implements Attribute {
	private String name = "";
	private String value = "";

	/**
	 * 构造函数
	 */
	public NSAttribute() {
	}

	/**
	 * 构造函数
	 * 
	 * @param strDesc
	 *            String 属性描述字符串
	 */
	public NSAttribute(String strDesc) {
		parse(strDesc);
	}

	/**
	 * 构造函数
	 * 
	 * @param strName
	 *            String 属性名
	 * @param strValue
	 *            String 属性值
	 */
	public NSAttribute(String strName, String strValue) {
		name = strName;
		value = strValue;
	}

	/**
	 * 描述：将属性文本描述装入属性对象<br>
	 * 
	 * @param strDesc
	 *            String
	 */
	@Override
	public void parse(String strDesc) {
		// Both fields are reset first, so text without '=' leaves name and value empty.
		name = "";
		value = "";
		String strAttribDesc = strDesc.trim();
		int nIndex = strAttribDesc.indexOf("=");
		if (nIndex != -1) {
			// The name is not trimmed, so "a ='1'" gives the name "a " with a trailing space.
			name = strAttribDesc.substring(0, nIndex);
			value = strAttribDesc.substring(nIndex + 1).trim();
			char ch = value.length() > 1 ? value.charAt(0) : 0;
			// Char 39 is the single quote. The first and last characters are dropped, so x='1' and
			// x="1" both give value 1.
			if ((ch == 39) || (ch == '"')) {
				value = value.substring(1, value.length() - 1);
			}
		}
	}

	/**
	 * 描述：将当前属性内容写入字符串
	 * 
	 * @return String
	 */
	@Override
	public String getDesc() {
		// Writes single quotes unless the value contains one, so x="1" is written back as x='1'.
		if (value.indexOf('\'') != -1) {
			return name + "=" + "\"" + value + "\"";
		}
		return name + "=" + "'" + value + "'";
	}

	/**
	 * 描述：取属性名
	 * 
	 * @return String
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * 描述：设置属性名
	 * 
	 * @param strName
	 *            String 属性名
	 */
	@Override
	public void setName(String strName) {
		name = strName;
	}

	/**
	 * 描述：取属性值
	 * 
	 * @return String
	 */
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * 描述：设置属性值
	 * 
	 * @param strValue
	 *            String属性值
	 */
	@Override
	public void setValue(String strValue) {
		value = strValue;
	}
}
