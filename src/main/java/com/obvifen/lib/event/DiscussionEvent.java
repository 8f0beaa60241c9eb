/*
 * Groups the event types posted during a class group discussion, each a BaseEvent. InitEvent,
 * BeginEvent and OverEvent carry no data. SendGroupsEvent carries the student's assigned group id
 * and name. ShowGroupsEvent carries the teacher's ShowInfo list.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;
import com.obvifen.lib.classroom.student.discussion.model.cmd.ShowDiscGroupsCmd;

import java.util.List;

/**
 * 课堂分组讨论的事件：初始化、开始、分组下发、展示各组结果、结束
 */
public class DiscussionEvent {

    public static class InitEvent extends BaseEvent {
    }

    public static class BeginEvent extends BaseEvent {
    }

    /**
     * 教师下发的本组信息
     */
    public static class SendGroupsEvent extends BaseEvent {
        private String groupId;
        private String groupName;

        public SendGroupsEvent(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /**
     * 教师要展示的各组结果
     */
    public static class ShowGroupsEvent extends BaseEvent {
        private List<ShowDiscGroupsCmd.ShowInfo> showInfo;

        /**
         * Stores the caller's list reference, so later changes to that list show through
         * getShowInfo.
         */
        public ShowGroupsEvent(List<ShowDiscGroupsCmd.ShowInfo> showInfo) {
            this.showInfo = showInfo;
        }

        public List<ShowDiscGroupsCmd.ShowInfo> getShowInfo() {
            return showInfo;
        }
    }

    public static class OverEvent extends BaseEvent {
    }
}
