/*
 * Holds one UserCardEntity under userDetail; unlike most replies here, it neither extends
 * BaseResponseEntity nor implements Serializable.
 */
package com.melsarel.green.one.entity;

public class UserCardReceiveEntity{

    private UserCardEntity userDetail;

    public UserCardEntity getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserCardEntity userDetail) {
        this.userDetail = userDetail;
    }
}
