/*
 * Describes one scheduled homework entirely through public fields: target groups and children,
 * title, type, content text and file id, release and end times as longs, two parent flags, and
 * lists of attachments, practices and items reusing HomeWorkEntity's nested types. Every list
 * starts as an empty ArrayList, so callers can add to it without a null check unless something
 * later assigns null. The four nested types are static and Serializable, so they can be built
 * without an outer instance.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerHomeWorkEntity implements Serializable {
    public int id;

    /**
     * Starts empty, not null; the same holds for every list field below.
     */
    public List<Group> groups = new ArrayList<Group>();

    public List<Children> childrens = new ArrayList<Children>();

    public String title;

    public int homeworkType;

    public String content;

    public int contentFileId;

    /**
     * Kept as a long, while TeacherHomeworkDetailEntity keeps its times as strings.
     */
    public long releaseTime;

    public long endTime;

    public boolean notifyParent;

    public boolean parentConfirm;

    public List<TimerAttachment> attachments = new ArrayList<TimerAttachment>();

    public List<TimerPractice> practices = new ArrayList<TimerPractice>();

    public List<HomeWorkEntity.ReadAloud> readalouds = new ArrayList<HomeWorkEntity.ReadAloud>();

    public List<HomeWorkEntity.Weikes> weikes = new ArrayList<HomeWorkEntity.Weikes>();

    public List<HomeWorkEntity.Topics> topics = new ArrayList<HomeWorkEntity.Topics>();

    public static final class Group implements Serializable {
        public int groupId;

        public String groupName;
    }

    public static final class Children implements Serializable {
        public int childrenId;

        public String childrenName;
    }

    /**
     * Carries two id/name pairs, one for a plain file and one for a cloud-drive file, side by
     * side.
     */
    public static final class TimerAttachment implements Serializable {
        public int fileId;

        public String fileName;

        /**
         * 云盘附件
         */
        public int cloudFileId;

        public String cloudFileName;
    }

    public static final class TimerPractice implements Serializable {
        public int practiceId;

        public String practiceName;
    }
}
