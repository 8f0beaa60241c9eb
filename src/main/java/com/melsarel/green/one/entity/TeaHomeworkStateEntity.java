/*
 * Serializable pairing of a homework id with the details of one user, held in the inner class
 * UserDetail. UserDetail stores identity, display and flag values, each through an unchecked
 * getter and setter.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class TeaHomeworkStateEntity  implements Serializable {

    private String homeworkId;
    /**
     * UserDetail has package access, so code outside this package can call getUserDetail but
     * cannot name the returned type.
     */
    private UserDetail userDetail;

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Non-static inner class: an instance needs an enclosing TeaHomeworkStateEntity, created as
     * state.new UserDetail(), and serializing it also writes that enclosing instance through the
     * implicit outer reference.
     */
    class UserDetail implements Serializable {
        private String huanxinId;
        private int figureId;
        private int friendValidate;
        private int gender;
        /**
         * A String, while isShake and friendValidate are ints, so the flags here do not share one
         * representation.
         */
        private String isMute;
        private String figureUrl;
        /**
         * A String, unlike the int figureId beside it.
         */
        private String id;
        private int isShake;
        private String groupNickname;
        private String attachment;

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }



        public int getFigureId() {
            return figureId;
        }

        public void setFigureId(int figureId) {
            this.figureId = figureId;
        }

        public String getFigureUrl() {
            return figureUrl;
        }

        public void setFigureUrl(String figureUrl) {
            this.figureUrl = figureUrl;
        }

        public int getFriendValidate() {
            return friendValidate;
        }

        public void setFriendValidate(int friendValidate) {
            this.friendValidate = friendValidate;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getGroupNickname() {
            return groupNickname;
        }

        public void setGroupNickname(String groupNickname) {
            this.groupNickname = groupNickname;
        }

        public String getHuanxinId() {
            return huanxinId;
        }

        public void setHuanxinId(String huanxinId) {
            this.huanxinId = huanxinId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsMute() {
            return isMute;
        }

        public void setIsMute(String isMute) {
            this.isMute = isMute;
        }

        public int getIsShake() {
            return isShake;
        }

        public void setIsShake(int isShake) {
            this.isShake = isShake;
        }
    }
}
