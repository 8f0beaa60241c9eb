/*
 * Android Parcelable holder for a bulletin's icon bitmap, title, body text and assign time, so it
 * can be passed through a Parcel. writeToParcel writes icon, title, content and time in that
 * order, the private Parcel constructor reads them back in the same order, and CREATOR builds new
 * instances through that constructor.
 */
package com.melsarel.green.one.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BulletinEntity implements Parcelable {

	private Bitmap bulletinIcon;

	private String bulletinTitle;

	private String bulletinContent;

	/**
	 * Kept as a String; this class does not parse or format the time.
	 */
	private String assignTime;

	public BulletinEntity() {

	}

	public BulletinEntity(Bitmap bulletinIcon, String bulletinTitle,
			String bulletinContent, String assignTime) {
		this.bulletinIcon = bulletinIcon;
		this.bulletinTitle = bulletinTitle;
		this.bulletinContent = bulletinContent;
		this.assignTime = assignTime;
	}

	/**
	 * Reads must match the write order in writeToParcel exactly; adding a field means changing
	 * both methods at the same position.
	 */
	private BulletinEntity(Parcel in) {
		bulletinIcon = in.readParcelable(null);
		bulletinTitle = in.readString();
		bulletinContent = in.readString();
		assignTime = in.readString();
	}

	/**
	 * 0 means no special contents, such as file descriptors, are in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(bulletinIcon, flags);
		out.writeString(bulletinTitle);
		out.writeString(bulletinContent);
		out.writeString(assignTime);
	}

	/**
	 * Static CREATOR that Parcel uses to rebuild a BulletinEntity and to allocate typed arrays of
	 * it.
	 */
	public static final Parcelable.Creator<BulletinEntity> CREATOR = new Parcelable.Creator<BulletinEntity>() {
		public BulletinEntity createFromParcel(Parcel in) {
			return new BulletinEntity(in);
		}

		public BulletinEntity[] newArray(int size) {
			return new BulletinEntity[size];
		}
	};

	public Bitmap getBulletinIcon() {
		return bulletinIcon;
	}

	public void setBulletinIcon(Bitmap bulletinIcon) {
		this.bulletinIcon = bulletinIcon;
	}

	public String getBulletinTitle() {
		return bulletinTitle;
	}

	public void setBulletinTitle(String bulletinTitle) {
		this.bulletinTitle = bulletinTitle;
	}

	public String getBulletinContent() {
		return bulletinContent;
	}

	public void setBulletinContent(String bulletinContent) {
		this.bulletinContent = bulletinContent;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

}
