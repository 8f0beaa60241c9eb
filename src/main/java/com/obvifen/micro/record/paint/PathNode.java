/*
 * Mutable record of one page's capture: strokes in the order they were added, plus background and
 * audio details. Stroke and Node are inner classes, so each belongs to the PathNode that created
 * it. NewStrike makes a stroke, the caller fills it and adds its nodes, and addStroke then appends
 * it.
 */
package com.obvifen.micro.record.paint;

import java.util.ArrayList;

/**
 * 微课一页的录制内容：背景（颜色、图片、尺寸）、录音文件名、开始录制时间和按时间先后的笔画
 */
public class PathNode {

	/**
	 * getStrokeList returns this list itself, so callers see, and can change, the live list.
	 */
	private final ArrayList<Stroke> strokeList = new ArrayList<Stroke>();
	private long beginRecordTime;
	private int backgroundWidth;
	private int backgroundHeight;
	private String backgroundColor;
	private String backgroundFileName;
	private String mp3FileName;

	/**
	 * 一笔：type 1 绘制（src 不为 -1 时指向被重做的笔画）、2 撤销、3 清屏、4 图形
	 */
	public class Stroke {
		public int id;
		public int type;
		public long time;
		/**
		 * -1 means there is no source stroke.
		 */
		public int src = -1;
		public int PenColor;
		public int PenWidth;
		public float scale;
		public String subType;
		public String data;
		/**
		 * Points in insertion order; getPathList also hands out the live list.
		 */
		private final ArrayList<Node> pathList = new ArrayList<Node>();

		public void addNode(Node node) {
			pathList.add(node);
		}

		public ArrayList<Node> getPathList() {
			return pathList;
		}

		@Override
		public String toString() {
			// Reports a node count rather than the nodes themselves.
			return "Stroke{id=" + id + ", type=" + type + ", time=" + time + ", src=" + src
					+ ", nodes=" + pathList.size() + "}";
		}
	}

	/**
	 * 笔画中的一个点（dip）及其时间
	 */
	public class Node {
		public float x;
		public float y;
		public long time;
	}

	public Stroke NewStrike() {
		// The new stroke is not in the list until addStroke is called.
		return new Stroke();
	}

	public void addStroke(Stroke stroke) {
		strokeList.add(stroke);
	}

	public ArrayList<Stroke> getStrokeList() {
		return strokeList;
	}

	public void clearList() {
		// Clears only the strokes; begin time, background and audio name are kept.
		strokeList.clear();
	}

	public long getBeginRecordTime() {
		return beginRecordTime;
	}

	public void setBeginRecordTime(long beginRecordTime) {
		this.beginRecordTime = beginRecordTime;
	}

	public int getBackgroundWidth() {
		return backgroundWidth;
	}

	public void setBackgroundWidth(int backgroundWidth) {
		this.backgroundWidth = backgroundWidth;
	}

	public int getBackgroundHeight() {
		return backgroundHeight;
	}

	public void setBackgroundHeight(int backgroundHeight) {
		this.backgroundHeight = backgroundHeight;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundFileName() {
		return backgroundFileName;
	}

	public void setBackgroundFileName(String backgroundFileName) {
		this.backgroundFileName = backgroundFileName;
	}

	public String getMp3FileName() {
		return mp3FileName;
	}

	public void setMp3FileName(String mp3FileName) {
		this.mp3FileName = mp3FileName;
	}
}
