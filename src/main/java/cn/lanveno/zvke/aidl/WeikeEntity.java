/*
 * Carries one record of ten string fields and an int direction across an Android Parcel. A Parcel
 * is read back by position with no field names, so writeToParcel and CREATOR.createFromParcel must
 * keep the same field order and types. Moving or adding one write without the matching read shifts
 * every later value. describeContents returns 0 because no file descriptors are written.
 */
package cn.lanveno.zvke.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微课信息实体类
 */
public class WeikeEntity implements Parcelable {


    public String weikename;
    public String videoType;
    public String personCatalogId;
    public String schoolCatalogId;
    public String weikeknowledgepointid;
    public String weikeobjectid;
    public String topicId;
    public String weikeImageId;
    public String weikethumbnailpath;
    public String weikevideopath;
    /**
     * Written with writeInt rather than writeString, so it must be read with readInt at the same
     * position in the sequence.
     */
    public int direction;
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weikename);
        dest.writeString(videoType);
        dest.writeString(personCatalogId);
        dest.writeString(schoolCatalogId);
        dest.writeString(weikeknowledgepointid);
        // weikeobjectid and weikeImageId go last, after the nine values a sender that lacks them
        // writes, so such a sender's values are still read in their places.
        dest.writeString(topicId);
        dest.writeString(weikethumbnailpath);
        dest.writeString(weikevideopath);
        dest.writeInt(direction);
        dest.writeString(weikeobjectid);
        dest.writeString(weikeImageId);
    }

    /**
     * The framework looks up this static field by the name CREATOR to rebuild objects of this
     * class from a Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<WeikeEntity> CREATOR = new Parcelable.Creator<WeikeEntity>() {

        @Override
        public WeikeEntity[] newArray(int size) {
            // Allocates an array of nulls of the requested size for the framework to fill.
            return new WeikeEntity[size];
        }

        @Override
        public WeikeEntity createFromParcel(Parcel source) {
            // Reads the eleven values in exactly the order writeToParcel wrote them.
            WeikeEntity weike = new WeikeEntity();
            weike.weikename = source.readString();
            weike.videoType = source.readString();
            weike.personCatalogId = source.readString();
            weike.schoolCatalogId = source.readString();
            weike.weikeknowledgepointid = source.readString();
            weike.topicId = source.readString();
            weike.weikethumbnailpath = source.readString();
            weike.weikevideopath = source.readString();
            weike.direction = source.readInt();
            weike.weikeobjectid = source.readString();
            weike.weikeImageId = source.readString();
            return weike;
        }
    };

}
