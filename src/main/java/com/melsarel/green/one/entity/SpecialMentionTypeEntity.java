/*
 * Serializable selectable item naming a course and a topic type together with their ids, plus an
 * integer selection state and a type id.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class SpecialMentionTypeEntity implements Serializable{

	/**
	 * Static but not final, so these values can be reassigned at run time. ITEM_SELECTED and
	 * ITEM_UNSELECTED match the 1 and 0 documented on setIsSelected, while -1 is a third value
	 * outside that pair.
	 */
	public static int ITEM_SELECTED = 1;
	public static int ITEM_UNSELECTED = 0;
	public static int ITEM_TYPE_WILL_ONLINE = -1;
	/**
	 * An int rather than a boolean, so it can also hold ITEM_TYPE_WILL_ONLINE; it defaults to 0,
	 * which equals ITEM_UNSELECTED.
	 */
	private int isSelected;
	private String courseName;
	private String topicTypeName;
	private int topicTypeId;
	private int courseId;
	private int raiseTypeId;
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getTopicTypeName() {
		return topicTypeName;
	}
	public void setTopicTypeName(String topicTypeName) {
		this.topicTypeName = topicTypeName;
	}
	public int getTopicTypeId() {
		return topicTypeId;
	}
	public void setTopicTypeId(int topicTypeId) {
		this.topicTypeId = topicTypeId;
	}
	public int getIsSelected() {
		return isSelected;
	}
	/**0:false,1:true*/
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getRaiseTypeId() {
		return raiseTypeId;
	}
	public void setRaiseTypeId(int raiseTypeId) {
		this.raiseTypeId = raiseTypeId;
	}
	
}
