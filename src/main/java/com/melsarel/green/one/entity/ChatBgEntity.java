/*
 * Serializable record for one chat background option: a String imgId, an int preview image id, an
 * int imgName and a flag marking it as used.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class ChatBgEntity implements Serializable{
	/**
	 * A fixed id keeps the serialized form readable across class edits that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String imgId;
	private int preViewImgId;
	/**
	 * An int despite its name; use it as it stands.
	 */
	private int imgName;	
	private boolean isUsed;
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public int getPreViewImgId() {
		return preViewImgId;
	}
	public void setPreViewImgId(int preViewImgId) {
		this.preViewImgId = preViewImgId;
	}	
	public int getImgName() {
		return imgName;
	}
	public void setImgName(int imgName) {
		this.imgName = imgName;
	}	
	public boolean isUsed() {
		return isUsed;
	}
	/**
	 * Setter for the isUsed field; bean-style naming drops the "is" prefix, so the property is
	 * exposed as "used".
	 */
	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	
	
	
}
