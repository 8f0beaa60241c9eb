/*
 * A Vector of Attribute entries that parses attribute text such as a='1' b="2" into NSAttribute
 * objects. It finds and deletes entries by name, ignoring case, and can write the entries back out
 * as text. parse splits the text wherever a quoted value closes and passes each piece to
 * NSAttribute. getDesc rebuilds the text from the entries, which NSAttribute writes with its own
 * quote choice.
 */
package com.green.framework.util.xml.impl;

import com.green.framework.util.xml.Attribute;
import com.green.framework.util.xml.Attributes;

import java.util.Vector;

/**
 * 描述：属性集合
 */
public class NSAttributes extends Vector<Attribute> implements Attributes {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 */
	public NSAttributes() {
	}
	public NSAttributes(String strDesc){
		parse(strDesc);
	}
	/**
	 * 描述：将属性文本装入属性对象集合中
	 */
	@Override
	public void parse(String strDesc) {
		// parse replaces the current contents rather than appending to them.
		this.clear();
		String strAttribDesc = strDesc.trim();
		if (strAttribDesc.length() == 0)
			return;
		// Drops the slash of a self-closing tag, so "a='1' /" is handled like "a='1'".
		if (strAttribDesc.charAt(strAttribDesc.length() - 1) == '/') {
			strAttribDesc = strAttribDesc.substring(0, strAttribDesc.length() - 1);
		}
		if (strAttribDesc.length() == 0)
			return;
		// bSeperator holds the quote that opened the current value, or 0 outside a value; a quote
		// of the other kind inside a value counts as plain text.
		char bSeperator = 0;
		int nStartSearchPos = 0;
		for (int i = 0; i < strAttribDesc.length(); i++) {
			char ch = strAttribDesc.charAt(i);
			if (ch == ' ')
				continue;
			if ((ch == 39) || (ch == '"')) {
				if (bSeperator == 0) {
					bSeperator = ch;
				} else if (bSeperator == ch) {
					bSeperator = 0;
					// Each piece runs from just after the previous closing quote to this one;
					// "a='1' b='2'" gives "a='1'" and " b='2'", and NSAttribute trims the leading
					// space. Text after the last closing quote is never added.
					this.addElement(new NSAttribute(strAttribDesc.substring(nStartSearchPos, i + 1)));
					nStartSearchPos = i + 1;
					continue;
				}
			}
		}
	}

	/**
	 * 描述：取属性
	 * 
	 * @param strName
	 *            String
	 * @return Attribute
	 */
	@Override
	public Attribute getAttributeByName(String strName) {
		for (int i = 0; i < getCount(); i++) {
			Attribute objValue = this.get(i);
			// With duplicate names, the first match wins; null means no match.
			if (objValue.getName().equalsIgnoreCase(strName)) {
				return objValue;
			}
		}
		return null;
	}

	/**
	 * 描述：设置属性值
	 * 
	 * @param strName
	 *            String
	 * @param strValue
	 *            String
	 */
	@Override
	public void setValue(String strName, String strValue) {
		Attribute objTemp = getAttributeByName(strName);
		if (objTemp != null) {
			objTemp.setValue(strValue);
		} else {
			// An absent name is appended as a new attribute instead of failing.
			objTemp = new NSAttribute(strName, strValue);
			this.add(objTemp);
		}
	}

	/**
	 * 描述：取属性值
	 * 
	 * @param strName
	 *            String
	 * @return String
	 */
	@Override
	public String getValue(String strName) {
		Attribute objTemp = getAttributeByName(strName);
		if (objTemp == null) {
			// A missing attribute reads as "", just like an empty value.
			return "";
		} else {
			return objTemp.getValue();
		}
	}

	/**
	 * 描述：增加属性
	 * 
	 * @param newAttribute
	 *            Attribute
	 * @return Attribute
	 */
	@Override
	public Attribute addAttribute(Attribute newAttribute) {
		this.add(newAttribute);
		return newAttribute;
	}

	/**
	 * 描述：删除属性
	 * 
	 * @param strAttributeName
	 *            String
	 */
	@Override
	public void deleteByName(String strAttributeName) {
		for (int i = 0; i < getCount(); i++) {
			Attribute objTemp = this.get(i);
			if (objTemp.getName().equalsIgnoreCase(strAttributeName)) {
				// Only the first match is removed; breaking also avoids stepping over shifted
				// indexes.
				this.delete(i);
				break;
			}
		}
	}

	/**
	 * 描述：删除第几个属性
	 * 
	 * @param nIndex
	 *            int
	 */
	@Override
	public void delete(int nIndex) {
		this.removeElementAt(nIndex);
	}

	/**
	 * 描述：取出属性列表的文本内容
	 * 
	 * @return String
	 */
	@Override
	public String getDesc() {
		String strContent = "";
		for (int i = 0; i < getCount(); i++) {
			// Every entry gets a leading space, e.g. " a='1' b='2'", and an empty list gives "".
			strContent += " " + this.get(i).getDesc();
		}
		return strContent;
	}

	/**
	 * 描述：取属性个数
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		return this.size();
	}
}
