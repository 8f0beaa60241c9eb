/*
 * Answer content split into an array of text lines and an array of image references, each null
 * until set.
 */
package com.obvifen.lib.classroom.student.core.model;

/**
 * 答案内容：文字行与图片
 */
public class OneAnswerDetail {
	private String[] txt;
	private String[] img;

	public String[] getTxt() {
		return txt;
	}

	public void setTxt(String[] txt) {
		this.txt = txt;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}
}
