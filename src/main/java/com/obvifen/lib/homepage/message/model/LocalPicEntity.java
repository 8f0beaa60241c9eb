/*
 * Describes one local picture by id, name, path, size and list position, plus a selection flag. It
 * can be passed in an Intent or Bundle either as a Parcelable or as a Serializable.
 */
package com.obvifen.lib.homepage.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本地图片（媒体库中的一张）
 */
public class LocalPicEntity implements Parcelable, Serializable {
	private int id;
	private String name;
	private String path;
	private long size;
	private int position;
	private boolean checked;

	public LocalPicEntity(int id, String name, String path, long size, int position) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.size = size;
		this.position = position;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
	 * changing both methods together.
	 */
	protected LocalPicEntity(Parcel in) {
		id = in.readInt();
		name = in.readString();
		path = in.readString();
		size = in.readLong();
		position = in.readInt();
		// The flag travels as a single byte: 1 for true, 0 for false.
		checked = in.readByte() != 0;
	}

	public String getPath() {
		return path;
	}

	public int getPosition() {
		return position;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeInt(position);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable needs this to rebuild single instances and arrays on the receiving side.
	 */
	public static final Creator<LocalPicEntity> CREATOR = new Creator<LocalPicEntity>() {
		@Override
		public LocalPicEntity createFromParcel(Parcel in) {
			return new LocalPicEntity(in);
		}

		@Override
		public LocalPicEntity[] newArray(int size) {
			return new LocalPicEntity[size];
		}
	};
}
