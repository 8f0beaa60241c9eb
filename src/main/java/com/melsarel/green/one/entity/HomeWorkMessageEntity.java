/*
 * Serializable holder for a topic type id, a name and a message count.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class HomeWorkMessageEntity implements Serializable {
    /**
     * The field starts with a capital T, so setTopicTypeId's parameter topicTypeId does not shadow
     * it and the assignment needs no this qualifier.
     */
    private int TopicTypeId;
    private String name;
    private int msgNum;

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getTopicTypeId() {
        return TopicTypeId;
    }

    public void setTopicTypeId(int topicTypeId) {
        TopicTypeId = topicTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
