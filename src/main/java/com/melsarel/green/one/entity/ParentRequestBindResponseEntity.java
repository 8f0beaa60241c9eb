/*
 * Pairs a UserDetailInfosModel with a long pushTime in a BaseResponseEntity subclass; both are
 * plain properties, with the user detail null and the time 0 until set.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class ParentRequestBindResponseEntity extends BaseResponseEntity {

    private UserDetailInfosModel userDetail;
    private long pushTime;

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public UserDetailInfosModel getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetailInfosModel userDetail) {
        this.userDetail = userDetail;
    }
}
