/*
 * Holds one task's icon, title, content, assign and finish times, teacher name and teacher icon,
 * and lets it pass between Android components as a Parcelable. writeToParcel writes the fields in
 * a fixed order. The private Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so adding or reordering a field means changing both places together. Both icons are
 * Bitmaps written with writeParcelable, so they travel inside the parcel along with the text
 * fields.
 */
package com.melsarel.green.one.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class TaskEntity implements Parcelable {

	private Bitmap taskIcon;
	private String taskTitle;
	private String taskContent;
	private String assignTime;
	private Bitmap teacherIcon;
	private String teacherName;
	private String finishTime;

	/**
	 * The parameter order puts finishTime before teacherName and teacherIcon, which differs from
	 * the field declaration order. The Parcel constructor relies on this parameter order.
	 */
	public TaskEntity(Bitmap taskIcon, String taskTitle, String taskContent, String assignTime,
			String finishTime, String teacherName, Bitmap teacherIcon) {
		this.taskIcon = taskIcon;
		this.taskTitle = taskTitle;
		this.taskContent = taskContent;
		this.assignTime = assignTime;
		this.finishTime = finishTime;
		this.teacherName = teacherName;
		this.teacherIcon = teacherIcon;
	}

	/**
	 * Java evaluates arguments left to right, so the reads run in exactly the order writeToParcel
	 * wrote the values: one Bitmap, then the five strings from title to teacherName, then the
	 * second Bitmap.
	 */
	private TaskEntity(Parcel in) {
		this(in.readParcelable(Bitmap.class.getClassLoader()), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(),
				in.readParcelable(Bitmap.class.getClassLoader()));
	}

	/**
	 * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<TaskEntity> CREATOR = new Parcelable.Creator<TaskEntity>() {
		@Override
		public TaskEntity createFromParcel(Parcel in) {
			return new TaskEntity(in);
		}

		@Override
		public TaskEntity[] newArray(int size) {
			return new TaskEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel content holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(taskIcon, flags);
		dest.writeString(taskTitle);
		dest.writeString(taskContent);
		dest.writeString(assignTime);
		dest.writeString(finishTime);
		dest.writeString(teacherName);
		dest.writeParcelable(teacherIcon, flags);
	}

	public Bitmap getTaskIcon() {
		return taskIcon;
	}

	public void setTaskIcon(Bitmap taskIcon) {
		this.taskIcon = taskIcon;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public Bitmap getTeacherIcon() {
		return teacherIcon;
	}

	public void setTeacherIcon(Bitmap teacherIcon) {
		this.teacherIcon = teacherIcon;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
