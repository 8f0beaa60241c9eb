package com.green.framework.util.xml;

/**
 * 描述：属性集合接口
 */
public interface Attributes {
	/**
	 * Looks up an attribute by name. NSAttributes matches ignoring case, returns the first match,
	 * and returns null when nothing matches. Its getValue returns an empty string instead.
	 */
	public abstract Attribute getAttributeByName(String strName);

	/**
	 * 描述：取属性值
	 * 
	 * @param strName
	 *            String
	 * @return String
	 */
	public abstract String getValue(String strName);

	/**
	 * 描述：设置属性值
	 * 
	 * @param strName
	 *            String
	 * @param strValue
	 *            String
	 */
	public abstract void setValue(String strName, String strValue);

	/**
	 * 描述：取属性个数
	 */
	public abstract int getCount();

	/**
	 * 描述：取第N个属性
	 */
	public abstract Attribute get(int nIndex);

	/**
	 * 描述：增加属性
	 * 
	 * @param newAttirbute
	 *            Attribute
	 * @return Attribute对象
	 */
	public abstract Attribute addAttribute(Attribute newAttirbute);

	/**
	 * 描述：清除
	 */
	public abstract void clear();

	/**
	 * 描述：删除第几个属性
	 */
	public abstract void delete(int nIndex);

	/**
	 * 描述：删除属性
	 * 
	 * @param strAttributeName
	 *            String 属性名
	 */
	public abstract void deleteByName(String strAttributeName);

	/**
	 * 描述：将属性文本装入属性对象集合中
	 */
	public abstract void parse(String strDesc);

	/**
	 * 描述：存出属性对象内容到文本
	 */
	public abstract String getDesc();
}
