/*
 * Extends BaseMessageTipEntity with a GroupsModel and a UserDetailInfosModel. Both fields are
 * protected, so JoinGroupReqEntity and HandleGroupStatusEntity, which extend this class, can use
 * them directly.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class HandleGroupResponseEntity extends BaseMessageTipEntity {

    protected GroupsModel imGroup;
    protected UserDetailInfosModel userDetail;

    public GroupsModel getImGroup() {
        return imGroup;
    }

    public void setImGroup(GroupsModel imGroup) {
        this.imGroup = imGroup;
    }

    public UserDetailInfosModel getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetailInfosModel userDetail) {
        this.userDetail = userDetail;
    }
}
