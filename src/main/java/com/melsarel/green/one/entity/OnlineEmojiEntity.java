/*
 * Response wrapper whose content is a list of OnlineEmojiDetailModel entries; the list is null
 * until setContent is called.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;

import java.util.List;

/**
 *在线表情实体类
 */
public class OnlineEmojiEntity extends BaseResponseEntity {

    private List<OnlineEmojiDetailModel> content;

    public List<OnlineEmojiDetailModel> getContent() {
        return content;
    }

    public void setContent(List<OnlineEmojiDetailModel> content) {
        this.content = content;
    }
}
