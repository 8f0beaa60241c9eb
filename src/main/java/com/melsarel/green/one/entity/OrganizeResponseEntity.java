/*
 * Wraps a list of OrganizeEntity in a BaseResponseEntity subclass.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 作用 : 获取年级数据详细信息
 */

public class OrganizeResponseEntity extends BaseResponseEntity{

    /**
     * Has no access modifier, so classes in this package can read or replace it without the
     * accessors.
     */
    List<OrganizeEntity> content;

    public List<OrganizeEntity> getContent() {
        return content;
    }

    public void setContent(List<OrganizeEntity> content) {
        this.content = content;
    }
}
