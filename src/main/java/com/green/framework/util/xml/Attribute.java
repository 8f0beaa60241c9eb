package com.green.framework.util.xml;

/**
 * 描述：Attribute属性接口<br>
 *
 */

public interface Attribute {
	/**
	 * 描述：将属性文本描述装入属性对象<br>
	 * 
	 * @param strDesc
	 *            String 属性描述
	 */
	public abstract void parse(String strDesc);

	/**
	 * 描述：将当前属性内容写入字符串
	 */
	public abstract String getDesc();

	/**
	 * 描述：取属性名
	 */
	public abstract String getName();

	/**
	 * 描述：设置属性名
	 */
	public abstract void setName(String strName);

	/**
	 * 描述：取属性值
	 */
	public abstract String getValue();

	/**
	 * 描述：设置属性值
	 */
	public abstract void setValue(String strValue);
}
