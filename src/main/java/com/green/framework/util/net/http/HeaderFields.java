/*
 * Chainable builder of HTTP header pairs kept in a HashMap, so repeating a name replaces its
 * value; getFields returns the map itself.
 */
package com.green.framework.util.net.http;

import java.util.HashMap;

public class HeaderFields {
	private HashMap<String, String> fields = new HashMap<String, String>();
	
	public static HeaderFields newFields() {
		HeaderFields newFields = new HeaderFields();
		return newFields;
	}

	public HashMap<String, String> getFields() {
		return fields;
	}

	public HeaderFields field(String name, String value) {
		fields.put(name, value);
		return this;
	}
}
