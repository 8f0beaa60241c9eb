/*
 * Android Parcelable holder for an attachment's icon bitmap, title and size text, so it can be
 * passed through a Parcel. writeToParcel writes the three fields in a fixed order, the private
 * Parcel constructor reads them back in that same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.melsarel.green.one.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AttachMentEntity implements Parcelable {

	private Bitmap attachIcon;

	private String attachTitle;

	/**
	 * Size is kept as display text rather than a number.
	 */
	private String attachSize;

	public AttachMentEntity() {

	}

	public AttachMentEntity(Bitmap attachIcon, String attachTitle,
			String attachSize) {
		this.attachIcon = attachIcon;
		this.attachTitle = attachTitle;
		this.attachSize = attachSize;
	}

	private AttachMentEntity(Parcel in) {
		// The reads must stay in the same order as the writes in writeToParcel (bitmap, title,
		// size); if one step is reordered, the fields are read back out of place.
		attachIcon = in.readParcelable(null);
		attachTitle = in.readString();
		attachSize = in.readString();
	}

	/**
	 * Returning 0 declares that no special contents, such as file descriptors, are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(attachIcon, flags);
		out.writeString(attachTitle);
		out.writeString(attachSize);
	}

	/**
	 * Required static field named CREATOR that Parcel uses to rebuild instances and to allocate
	 * typed arrays.
	 */
	public static final Parcelable.Creator<AttachMentEntity> CREATOR = new Parcelable.Creator<AttachMentEntity>() {
		public AttachMentEntity createFromParcel(Parcel in) {
			return new AttachMentEntity(in);
		}

		public AttachMentEntity[] newArray(int size) {
			return new AttachMentEntity[size];
		}
	};

	public Bitmap getAttachIcon() {
		return attachIcon;
	}

	public void setAttachIcon(Bitmap attachIcon) {
		this.attachIcon = attachIcon;
	}

	public String getAttachTitle() {
		return attachTitle;
	}

	public void setAttachTitle(String attachTitle) {
		this.attachTitle = attachTitle;
	}

	public String getAttachSize() {
		return attachSize;
	}

	public void setAttachSize(String attachSize) {
		this.attachSize = attachSize;
	}

}
