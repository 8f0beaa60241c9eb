/*
 * Converts objects to and from XML with XStream, building a fresh instance for each call. Each
 * instance gets default security, then allows the given class and everything under its package,
 * and reads that class's annotations.
 */
package com.melsarel.green.one.lib.util.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * XStream 操作实体对象与xml的转化
 *
 */
public class XStreamUtils
{
	/**
	 * 返回XStream的实例
	 * @param c
	 * @return
	 */
	public static XStream getXStream(Class<?> c){
		XStream xstream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypes(new Class[] { c });
		String packageName = getPackageName(c);
		if (packageName.length() > 0)
		{
			xstream.allowTypesByWildcard(new String[] { packageName + ".**" });
		}
		xstream.processAnnotations(c);
		return xstream;
	}
	
	private static String getPackageName(Class<?> c)
	{
		String name = c.getName();
		int index = name.lastIndexOf('.');
		// Example: a.b.Foo gives a.b, so a.b.** is allowed; a class in no package gives an empty
		// string and no wildcard.
		return index > 0 ? name.substring(0, index) : "";
	}
	
	/**
	 * 对象转化成xml格式的String
	 * @param obj
	 * @return
	 */
	public static String object2Xml(Class<?> c,Object obj){
		XStream xstream = getXStream(c);
		String xml = xstream.toXML(obj);
		return xml;
	}
	
	/**
	 * xml转化成对象
	 * @param xml
	 * @return
	 */
	public static Object xml2Object(Class<?> c,String xml){
		XStream xstream = getXStream(c);
		// The returned type follows the XML; c only sets which types are allowed.
		Object obj = xstream.fromXML(xml);
		return obj;
	}
	
}
