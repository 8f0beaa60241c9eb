/*
 * Reply whose content is a single WeikeModel, added to what BaseResponseEntity carries.
 */
package com.melsarel.green.one.entity;

public class WeikeDetailResponseEntity extends BaseResponseEntity {

    private WeikeModel content;

    public WeikeModel getContent() {
        return content;
    }

    public void setContent(WeikeModel content) {
        this.content = content;
    }
}
