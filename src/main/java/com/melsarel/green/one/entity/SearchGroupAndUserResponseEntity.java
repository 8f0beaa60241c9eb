/*
 * Response whose content holds two independent lists in the static nested ResultContent: user
 * details under friends and groups under groups. Both lists are stored and returned as given.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

public class SearchGroupAndUserResponseEntity extends BaseResponseEntity{
    private ResultContent content;

    public ResultContent getContent() {
        return content;
    }

    public void setContent(ResultContent content) {
        this.content = content;
    }

    /**
     * Either list may be null while the other is set; nothing here fills in empty lists, so
     * readers should check each one separately.
     */
    public static class ResultContent {
        private List<UserDetailInfosModel> friends;
        private List<GroupsModel> groups;

        public List<UserDetailInfosModel> getFriends() {
            return friends;
        }

        public void setFriends(List<UserDetailInfosModel> friends) {
            this.friends = friends;
        }

        public List<GroupsModel> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsModel> groups) {
            this.groups = groups;
        }
    }

}
