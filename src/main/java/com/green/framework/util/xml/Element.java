package com.green.framework.util.xml;

import java.util.ArrayList;

/**
 * 类描述：Element接口
 * 
 */
public interface Element {
	/**
	 * Returns a single element found by a path of element names.
	 */
	public abstract Element getElementByPath(String strPathElemName);

	/**
	 * 功能：取指定属性名和属性值的元素对象
	 * 
	 * @param strAttribName
	 *            String 属性名称
	 * @param strAttribValue
	 *            String 属性值
	 * @return Element对象
	 */
	public abstract Element getElementByAttribValue(String strAttribName, String strAttribValue);

	/**
	 * Returns every element found by a path of element names, as opposed to the single result of
	 * getElementByPath.
	 */
	public abstract ArrayList<Element> getElementsByPath(String strPathElemName);

	/**
	 * Returns the value of an attribute reached through a path instead of one on this element.
	 */
	public abstract String getAttributeValueByPath(String strPathAttribName);

	/**
	 * Returns the Attribute object reached through a path, not just its value.
	 */
	public abstract Attribute getAttributeByPath(String strPathAttribName);

	/**
	 * 功能：从字符串中解析元素
	 * 
	 * @param strXML
	 *            String xml字符串
	 * @param objParseEvent
	 *            SAXParseEvent解析事件对象
	 */
	public abstract void parse(String strXML, SaxParseEvent objParseEvent);

	/**
	 * 功能：将元素对象存储到文件 strFileName： 文件名
	 * 
	 * @param strFileName
	 *            String
	 */
	public abstract void saveToFile(String strFileName);

	/**
	 * 功能：将元素对象存储为字符串描述
	 * 
	 * @return String
	 */
	public abstract String getDesc();

	/**
	 * 功能：向尾部增加元素类
	 * 
	 * @param objElement
	 *            Element 要增加的元素类
	 */
	public abstract boolean add(Element objElement);

	/**
	 * 功能：设置当前元素的属性值
	 * 
	 * @param strAttribName
	 *            String 属性名
	 * @param strAttribValue
	 *            String 属性值
	 */
	public abstract void setAttributeValue(String strAttribName, String strAttribValue);

	/**
	 * 功能：设置当前元素的文本值
	 * 
	 * @param strElementName
	 *            String 元素名
	 * @param strElementValue
	 *            String 元素值
	 */
	public abstract void setElementValue(String strElementName, String strElementValue);

	/**
	 * 功能：删除元素
	 * 
	 * @param strElementName
	 *            String
	 */
	public abstract void deleteElement(String strElementName);

	/**
	 * 功能：删除第i个元素
	 * 
	 * @param i
	 *            int
	 */
	public abstract void deleteElement(int i);

	/**
	 * 功能：删除和给定元素匹配的元素
	 * 
	 * @param objElement
	 *            Element 元素
	 */
	public abstract void deleteElement(Element objElement);

	/**
	 * 功能：删除本Element中所有元素（包括子孙）和属性值
	 */
	public abstract void clearAll();

	/**
	 * 功能：查找属性及值都相等的子元素
	 * 
	 * @param strAttributeName
	 *            String
	 * @param strAttributeValue
	 *            String
	 * @return Element
	 */
	public abstract Element getElementBySearchAttributeValue(String strAttributeName, String strAttributeValue);

	/**
	 * 功能：取出指定名字和值的元素序号
	 * 
	 * @param strAttributeName
	 *            String 属性名
	 * @param strAttributeValue
	 *            String 属性值
	 * @return int
	 */
	public abstract int getElementIndexByAttributeValue(String strAttributeName, String strAttributeValue);

	/**
	 * 功能：拷贝源端元素到本元素对象
	 * 
	 * @param objSrcElement
	 *            Element 源端元素对象
	 */
	public void copyFrom(Element objSrcElement);

	/**
	 * 功能：取级别
	 */
	public int getLevel();

	/**
	 * 功能：设置级别
	 * 
	 * @param nlevel
	 *            int
	 */
	public void setLevel(int nlevel);

	/**
	 * 功能：取出元素值
	 * 
	 * @return String
	 */
	public String getValue();

	/**
	 * 功能：设置元素值
	 * 
	 * @param strText
	 *            String 元素值
	 */
	public void setValue(String strText);
	/**
	 * 功能：取得父元素
	 * 
	 * @return Element
	 */
	public abstract Element getParent();

	/**
	 * 功能：设置父元素
	 * 
	 * @param parent
	 *            Element
	 */
	public abstract void setParent(Element parent);

	/**
	 * 功能：取元素名
	 * 
	 * @return String
	 */
	public abstract String getName();

	/**
	 * 功能：设置元素名
	 * 
	 * @param strName
	 *            String
	 */
	public abstract void setName(String strName);

	/**
	 * 功能：取第i个元素
	 * 
	 * @param nIndex
	 *            int
	 * @return Element
	 */
	public abstract Element get(int nIndex);

	/**
	 * 功能：取元素个数
	 * 
	 * @return int
	 */
	public abstract int size();

	/**
	 * Number of attributes on this element itself, separate from size(), which counts child
	 * elements.
	 */
	public abstract int getAttributeCount();

	/**
	 * Returns the attribute at the given position, alongside getAttributeCount().
	 */
	public abstract Attribute getAttribute(int nIndex);

	/**
	 * Returns this element's attribute collection, whose parse and getDesc turn it into text and
	 * back.
	 */
	public abstract Attributes getAttributeList();

	/**
	 * Returns the child element with the given name.
	 */
	public abstract Element getElement(String strName);

	/**
	 * Returns the value of the named attribute on this element itself.
	 */
	public abstract String getAttributeValue(String strAttributeName);

	/**
	 * 功能：获取元素的文本内容
	 * 
	 * @param strElementName
	 *            String
	 * @return String
	 */
	public abstract String getElementValue(String strElementName);

	/**
	 * Returns the text value of an element reached through a path.
	 */
	public abstract String getElementValueByPath(String strPathElemName);

	/**
	 * Counterpart of getDesc: loads this element from its text description.
	 */
	public abstract void setDesc(String strDesc);
}
