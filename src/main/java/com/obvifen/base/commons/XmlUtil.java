/*
 * Wraps DOM building and serialisation. Documents are created empty or parsed from a file path,
 * using builders whose factory turns off external general and parameter entities where the parser
 * allows it. Elements receive attributes from a map and are attached under a Document or Element.
 * A Transformer set up for indented UTF-8 XML 1.0 with a declaration then turns a document's root
 * element into a String.
 */
package com.obvifen.base.commons;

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

	/**
	 * Each call makes a new factory and builder. If the parser rejects either entity feature, the
	 * ParserConfigurationException is ignored and the builder keeps the parser's defaults.
	 */
	private static DocumentBuilder newDocumentBuilder() throws Exception {
		DocumentBuilderFactory documentBuilderFactory;
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 当前解析器不支持这些特性
		}
		return documentBuilderFactory.newDocumentBuilder();
	}

	public static Document createDocument() throws Exception {
		return newDocumentBuilder().newDocument();
	}

	public static Document parseDocument(String filePath) throws Exception {
		// Uses a fresh builder from newDocumentBuilder, so parsed files get the same entity
		// settings as new documents.
		return newDocumentBuilder().parse(new File(filePath));
	}

	public static Element createElement(Document document, String key) {
		return document.createElement(key);
	}

	public static Element getDocumentElement(Document document) {
		return document.getDocumentElement();
	}

	public static NodeList getElementsByTagName(Element element, String key) {
		return element.getElementsByTagName(key);
	}

	public static String getAttribute(Element element, String key) {
		return element.getAttribute(key);
	}

	public static NodeList getChildNodes(Element element) {
		return element.getChildNodes();
	}

	/**
	 * Sets each map entry as an attribute in the map's iteration order and prints it, then appends
	 * the element when obj is a Document or Element; any other obj leaves the element detached. A
	 * Document holds only one root element, so DOM rejects a second append to it.
	 */
	public static void appendChild(Object obj, Element element,
			Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			System.out.println("key= " + entry.getKey() + " and value= "
					+ entry.getValue());
			element.setAttribute(entry.getKey(), entry.getValue());
		}
		if (obj instanceof Document) {
			Document document = (Document) obj;
			document.appendChild(element);
		} else if (obj instanceof Element) {
			Element elementRoot = (Element) obj;
			elementRoot.appendChild(element);
		}

	}

	public static Transformer getTransformer() throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		Properties outFormat = new Properties();
		outFormat.setProperty(OutputKeys.INDENT, "yes");
		outFormat.setProperty(OutputKeys.METHOD, "xml");
		outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		outFormat.setProperty(OutputKeys.VERSION, "1.0");
		outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperties(outFormat);
		return transformer;
	}

	public static String transform(Document document, Transformer transformer)
			throws Exception {
		// Serialises from the root element into an in-memory stream, and toString decodes those
		// bytes with the platform default charset.
		DOMSource domSource = new DOMSource(document.getDocumentElement());
		OutputStream output = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(output);
		transformer.transform(domSource, result);
		return output.toString();
	}
}
