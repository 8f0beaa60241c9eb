/*
 * Pairs a topic id with its answer text as two public String fields with no accessors; the class
 * is Serializable.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class TopicAnswer implements Serializable {

    /**
     * topic id
     */
    public String topicId;

    /**
     * answer value.
     */
    public String answer;
}
