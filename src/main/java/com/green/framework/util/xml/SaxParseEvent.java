/*
 * Callback through which a parse hands over each Element.
 */
package com.green.framework.util.xml;

/**
 * 描述：Sax解析事件接口
 * 
 */
public interface SaxParseEvent {
	public abstract void onParsed(Element el);
}
