/*
 * Holds one content record as thirteen string properties: audio, image, URL, current document, a
 * background area with colour, and a rect area. Every coordinate and size is a String, so callers
 * must parse it before doing arithmetic. Setters assign without checks, and any property never set
 * reads as null.
 */
package com.obvifen.micro.record.model;

public class ContentRecord {
	private String audio;
	private String backgroundColor;
	/**
	 * Background width, height, x and y are separate strings. Nothing here ties them together or
	 * checks that they hold numbers.
	 */
	private String backgroundHeight;
	private String backgroundWidth;
	private String backgroundX;
	private String backgroundY;
	private String currentDocument;
	private String image;
	/**
	 * The rect fields follow the same pattern: four independent strings, each null until set.
	 */
	private String rectHeight;
	private String rectWidth;
	private String rectX;
	private String rectY;
	private String url;
	
	/**
	 * Accessors appear in no particular order and map one-to-one onto the private fields above.
	 */
	public String getRectWidth() {
		return rectWidth;
	}
	public void setRectWidth(String rectWidth) {
		this.rectWidth = rectWidth;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getBackgroundWidth() {
		return backgroundWidth;
	}
	public void setBackgroundWidth(String backgroundWidth) {
		this.backgroundWidth = backgroundWidth;
	}
	public String getRectY() {
		return rectY;
	}
	public void setRectY(String rectY) {
		this.rectY = rectY;
	}
	public String getBackgroundHeight() {
		return backgroundHeight;
	}
	public void setBackgroundHeight(String backgroundHeight) {
		this.backgroundHeight = backgroundHeight;
	}
	public String getRectX() {
		return rectX;
	}
	public void setRectX(String rectX) {
		this.rectX = rectX;
	}
	public String getBackgroundX() {
		return backgroundX;
	}
	public void setBackgroundX(String backgroundX) {
		this.backgroundX = backgroundX;
	}
	public String getBackgroundY() {
		return backgroundY;
	}
	public void setBackgroundY(String backgroundY) {
		this.backgroundY = backgroundY;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public String getCurrentDocument() {
		return currentDocument;
	}
	public void setCurrentDocument(String currentDocument) {
		this.currentDocument = currentDocument;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRectHeight() {
		return rectHeight;
	}
	public void setRectHeight(String rectHeight) {
		this.rectHeight = rectHeight;
	}
}
