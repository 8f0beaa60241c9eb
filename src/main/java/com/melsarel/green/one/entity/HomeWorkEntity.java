/*
 * Models one homework item as a Serializable set of public fields: target groups and children as
 * integer ids, and lists of attachments, practices, read-aloud texts, weikes and topics, each a
 * small nested type. Every list starts as an empty ArrayList, so a fresh instance can be iterated
 * without null checks. Only getId and getEndTime wrap fields; everything else is read and written
 * directly.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkEntity implements Serializable {

    /**
     * Each nested type implements Serializable because the outer lists hold them; an element that
     * did not would make Java serialization of a HomeWorkEntity throw NotSerializableException.
     */
    public static final class ReadAloud implements Serializable {

        public static final class Sentence implements Serializable {
            public String content;
            public int fileId;
        }

        public String title;
        public String content;
        public int fileId;
        public boolean hasVoice;

        /**
         * Starts empty rather than null, but being public it can be replaced from outside by null
         * or by another list.
         */
        public List<Sentence> sentences = new ArrayList<Sentence>();
    }

    public static final class Weikes implements Serializable {
        public int weikeId;
        public String weikeName;
    }

    public static final class Practice implements Serializable {
        public int practiceId;
        public String practiceName;
    }

    public static final class Attachment implements Serializable {
        public int fileId;
        public String fileName;
        public int cloudFileId;
        public String cloudFileName;
    }

    public static final class Topics implements Serializable{
        public int topicId;
        public int practiceId;
        public String practiceName;
    }

    public List<Integer> groups = new ArrayList<Integer>();

    public List<Integer> childrens = new ArrayList<Integer>();

    public List<Attachment> attachments = new ArrayList<Attachment>();

    public List<Practice> practices = new ArrayList<Practice>();

    public List<ReadAloud> readalouds = new ArrayList<ReadAloud>();

    public List<Weikes> weikes = new ArrayList<Weikes>();

    public List<Topics> topics = new ArrayList<Topics>();

    public long endTime;

    public long releaseTime;

    public String title;

    public String content;

    public int homeworkType;

    public int id;

    public boolean parentConfirm;

    public boolean notifyParent;

    // 作业附件图片文件id
    public int contentFileId;

    public String targetObject;

    public int getId() {
        return id;
    }

    public long getEndTime() {
        return endTime;
    }

}
