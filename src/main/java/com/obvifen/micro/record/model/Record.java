/*
 * Mutable bean for one stroke object read from or written to the drawing file. Only type is
 * numeric; every other attribute, including the point coordinates and times, is kept as a raw
 * string.
 */
package com.obvifen.micro.record.model;

/**
 * 一个笔画对象（object 节点）：类型 1 绘制、2 撤销/重做、3 清除、4 图形；坐标、时间串及样式
 */
public class Record {

	private String id;
	/**
	 * An int, so a missing value reads as 0, which matches none of the four kinds.
	 */
	private int type;
	/**
	 * Coordinates and times travel as whole strings; this bean neither splits nor checks them.
	 */
	private String xs;
	private String ys;
	private String ts;
	private String dash;
	private String size;
	private String color;
	private String src;
	private String scale;
	private String subType;
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getXs() {
		return xs;
	}

	public void setXs(String xs) {
		this.xs = xs;
	}

	public String getYs() {
		return ys;
	}

	public void setYs(String ys) {
		this.ys = ys;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getDash() {
		return dash;
	}

	public void setDash(String dash) {
		this.dash = dash;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
