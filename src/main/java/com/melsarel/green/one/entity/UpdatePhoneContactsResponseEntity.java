/*
 * Reply to a contact-list update whose content is a list of UserDetailInfosModel records, the same
 * model that UserResponseEntity and UserDeletedEntity each carry singly.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

/**
 * 更新用户通讯录。
 *
 */
public class UpdatePhoneContactsResponseEntity extends BaseResponseEntity {

    private List<UserDetailInfosModel> content;

    public List<UserDetailInfosModel> getContent() {
        return content;
    }

    public void setContent(List<UserDetailInfosModel> content) {
        this.content = content;
    }
}
