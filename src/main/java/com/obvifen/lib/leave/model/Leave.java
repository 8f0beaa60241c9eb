/*
 * Holds one leave request as a Realm object that can also pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move all thirteen fields in one fixed
 * order, and CREATOR rebuilds instances from that stream. lpId, className, studentName and
 * createTime have getters only, so code outside this class cannot set them directly.
 */
package com.obvifen.lib.leave.model;

import android.os.Parcel;
import android.os.Parcelable;
import io.realm.RealmObject;

/**
 * 请假条（服务器 /leavepermits 的一项）：lpType 0 病假、其他事假；lpState 00B 待审批、00A 通过、00R 驳回
 */
public class Leave extends RealmObject implements Parcelable {
	private String lpId;
	private String userId;
	private String checkUserId;
	private String className;
	private String studentName;
	/**
	 * createTime is a raw long kept beside createTimeStr; the two are not linked here, so setting
	 * the string leaves the long unchanged.
	 */
	private long createTime;
	private String createTimeStr;
	private String startDate;
	private String endDate;
	private String lpReason;
	private String lpRejectReason;
	private String lpState;
	private int lpType;

	public String getLpId() {
		return lpId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCheckUserId() {
		return checkUserId;
	}

	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}

	public String getClassName() {
		return className;
	}

	public String getStudentName() {
		return studentName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLpReason() {
		return lpReason;
	}

	public void setLpReason(String lpReason) {
		this.lpReason = lpReason;
	}

	public String getLpRejectReason() {
		return lpRejectReason;
	}

	public void setLpRejectReason(String lpRejectReason) {
		this.lpRejectReason = lpRejectReason;
	}

	public String getLpState() {
		return lpState;
	}

	public void setLpState(String lpState) {
		this.lpState = lpState;
	}

	public int getLpType() {
		return lpType;
	}

	public void setLpType(int lpType) {
		this.lpType = lpType;
	}

	/**
	 * Realm requires a public no-argument constructor; this one leaves the strings null and
	 * createTime and lpType at 0.
	 */
	public Leave() {
	}

	/**
	 * Reads must follow writeToParcel exactly: five strings, then the long in sixth place, then
	 * six more strings, and the int last. A new field has to go in at the same position in both
	 * methods, or every later value shifts.
	 */
	protected Leave(Parcel in) {
		lpId = in.readString();
		userId = in.readString();
		checkUserId = in.readString();
		className = in.readString();
		studentName = in.readString();
		createTime = in.readLong();
		createTimeStr = in.readString();
		startDate = in.readString();
		endDate = in.readString();
		lpReason = in.readString();
		lpRejectReason = in.readString();
		lpState = in.readString();
		lpType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lpId);
		dest.writeString(userId);
		dest.writeString(checkUserId);
		dest.writeString(className);
		dest.writeString(studentName);
		dest.writeLong(createTime);
		dest.writeString(createTimeStr);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(lpReason);
		dest.writeString(lpRejectReason);
		dest.writeString(lpState);
		dest.writeInt(lpType);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	public static final Creator<Leave> CREATOR = new Creator<Leave>() {
		@Override
		public Leave createFromParcel(Parcel in) {
			return new Leave(in);
		}

		@Override
		public Leave[] newArray(int size) {
			return new Leave[size];
		}
	};
}
