/*
 * Thin DOM helpers for building and reading XML documents and serializing them to a string.
 * Documents come from newDocumentBuilder, which turns off DOCTYPE support where the parser allows
 * it. Elements are created, given attributes from a map, and attached to a document or a parent
 * element. getTransformer supplies an indented UTF-8 serializer, and transform uses it to write
 * the document into an in-memory string.
 */
package com.obvifen.micro.record.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlUtil {
	private static DocumentBuilder newDocumentBuilder() throws Exception{
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
		try {
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// This fallback runs when the feature is not supported: entity references are then
			// left unexpanded, but a DOCTYPE is still accepted.
			documentBuilderFactory.setExpandEntityReferences(false);
		}
		return documentBuilderFactory.newDocumentBuilder();
	}
	
	public static Document createDocument() throws Exception{
		return newDocumentBuilder().newDocument();
	}
	
	public static Document parseDocument(String filePath) throws Exception{
		return newDocumentBuilder().parse(new File(filePath));
	}
	
	public static Element createElement(Document document,String key){
		return document.createElement(key);
	}
	
	public static Element getDocumentElement(Document document){
		return document.getDocumentElement();
	}
	
	public static NodeList getElementsByTagName(Element element,String key){
		return element.getElementsByTagName(key);
	}
	
	public static String getAttribute(Element element,String key){
		// Returns an empty string, not null, when the attribute is absent.
		return element.getAttribute(key);
	}
	
	public static NodeList getChildNodes(Element element){
		return element.getChildNodes();
	}
	
	public static void appendChild(Object obj , Element element ,Map<String,String> map){
		// Each map entry becomes one attribute, in the map's iteration order, and setAttribute
		// replaces any existing value for the same name.
		for (Map.Entry<String,String> entry : map.entrySet()) {
    	    System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
    	    element.setAttribute(entry.getKey(), entry.getValue());
    	}
		// Any other obj type leaves the element detached, though its attributes are already set. A
		// Document holds only one root element, so a second append to the same Document throws a
		// DOMException.
		if(obj instanceof Document){
			Document document = (Document) obj;
			document.appendChild(element);
		}else if(obj instanceof Element){
			Element elementRoot = (Element) obj;
			elementRoot.appendChild(element);
		}
		
	}
	
	public static Transformer getTransformer() throws Exception{
		TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        
    	Properties outFormat = new Properties();
    	// INDENT yes only asks for line breaks; the indent width depends on the Transformer
    	// implementation.
    	outFormat.setProperty( OutputKeys.INDENT, "yes");
    	outFormat.setProperty( OutputKeys.METHOD, "xml");
    	outFormat.setProperty( OutputKeys.OMIT_XML_DECLARATION, "no");
    	outFormat.setProperty( OutputKeys.VERSION, "1.0");
    	outFormat.setProperty( OutputKeys.ENCODING, "UTF-8");
    	transformer.setOutputProperties( outFormat );
    	return transformer;
	}
	
	public static String transform(Document document,Transformer transformer)throws Exception{
		// Only the root element is serialized, so comments or processing instructions outside it
		// are dropped.
		DOMSource domSource = new DOMSource(document.getDocumentElement());
        OutputStream output = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(output);
        transformer.transform(domSource, result);
		// toString decodes with the platform default charset while the bytes were written as
		// UTF-8; the two match where the default is UTF-8, as on Android.
		return output.toString();
	}
	
}
