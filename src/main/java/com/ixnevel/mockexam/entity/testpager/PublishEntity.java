/*
 * Carries one assigned exam between screens as a Parcelable.
 */
package com.ixnevel.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 布置给学生的一次模拟考试：taskId，试卷名，考试时长（秒），截止时间
 */
public class PublishEntity implements Parcelable {

    public String taskId;
    public String name;
    public long totalTime;
    public String endTime;

    public PublishEntity() {
    }

    /**
     * Reads in the same order that writeToParcel writes: taskId, name, totalTime, endTime.
     * Changing the order on one side only shifts every later field.
     */
    protected PublishEntity(Parcel in) {
        taskId = in.readString();
        name = in.readString();
        totalTime = in.readLong();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(name);
        dest.writeLong(totalTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the entity when an Intent extra is read back with getParcelableExtra.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel in) {
            return new PublishEntity(in);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };
}
