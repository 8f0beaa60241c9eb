/*
 * Reply whose content is one UpdateEntity describing a version: an id, version and versionName
 * strings, a description, a mustUpgrade int, a device type, and two path/size pairs, one marked
 * full and one marked patch. UpdateEntity is a non-static inner class, so each instance belongs to
 * an enclosing UpdateResponseEntity and must be created through one, as outer.new UpdateEntity().
 */
package com.melsarel.green.one.entity;

public class UpdateResponseEntity extends BaseResponseEntity {

    private UpdateEntity content;

    public UpdateEntity getContent() {
        return content;
    }

    public void setContent(UpdateEntity content) {
        this.content = content;
    }

    /**
     * Non-static, so it keeps a hidden reference to its UpdateResponseEntity and cannot be created
     * on its own.
     */
    public class UpdateEntity{

        private int id;
        private String version;
        private String versionName;
        private String description;
        /**
         * An int rather than a boolean; this class does not say which values force an upgrade.
         */
        private int mustUpgrade;

        private int deviceType;

        /**
         * The full pair and the patch pair below are parallel; their sizes are strings, so callers
         * must parse them before comparing or adding.
         */
        private String fullPath;

        private String fullSize;

        private String patchPath;

        private String patchSize;

        public int getId(){
            return id;
        }

        public void setId(int id){
            this.id = id;
        }

        public String getVersionName(){
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDescription(){
            return description;
        }

        public void setDescription(String description){
            this.description = description;
        }

        public int getMustUpgrade(){
            return mustUpgrade;
        }

        public void setMustUpgrade(int mustUpgrade){
            this.mustUpgrade = mustUpgrade;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPatchPath() {
            return patchPath;
        }

        public void setPatchPath(String patchPath) {
            this.patchPath = patchPath;
        }

        public String getPatchSize() {
            return patchSize;
        }

        public void setPatchSize(String patchSize) {
            this.patchSize = patchSize;
        }

        public String getFullPath() {
            return fullPath;
        }

        public void setFullPath(String fullPath) {
            this.fullPath = fullPath;
        }

        public String getFullSize() {
            return fullSize;
        }

        public void setFullSize(String fullSize) {
            this.fullSize = fullSize;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }
    }
}
