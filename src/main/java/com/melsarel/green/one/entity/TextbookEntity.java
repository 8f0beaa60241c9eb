/*
 * Holds one textbook's numeric id and name with plain accessors; it is Serializable but declares
 * no serialVersionUID, so the JVM derives one from the class's shape.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class TextbookEntity implements Serializable {
	//课本id
	private int textbkId;
	//课本名字
	private String textbkName;
	
	public int getTextbkId() {
		return textbkId;
	}
	public void setTextbkId(int textbkId) {
		this.textbkId = textbkId;
	}
	public String getTextbkName() {
		return textbkName;
	}
	public void setTextbkName(String textbkName) {
		this.textbkName = textbkName;
	}
	
}
