/*
 * Ordered list of form fields with a chainable adder; toString joins them as name=value pairs
 * separated by '&', URL-encoding only each value through HttpClient.httpEncode.
 */
package com.green.framework.util.net.http;

import java.util.ArrayList;

public class FormFields extends ArrayList<FormField> {
	public static FormFields newFields() {
		FormFields newFields = new FormFields();
		return newFields;
	}
	
	public FormFields field(String name, String value) {
		FormField field = new FormField(name, value);
		add(field);
		return this;
	}

	@Override
	public String toString() {
		String body = "";
		for(FormField field: this) {
			if (!body.equals("")) body += "&";
			body += field.getName() +  "=" + HttpClient.httpEncode(field.getValue());
		}
		return body;
	}
}
