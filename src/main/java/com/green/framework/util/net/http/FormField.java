/*
 * Holds one name and value pair of a form body; neither field can change after construction.
 */
package com.green.framework.util.net.http;

public class FormField {

	private String name;
	private String value;

	public FormField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
