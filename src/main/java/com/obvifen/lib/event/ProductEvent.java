/*
 * One mutable event class nested in an interface, holding the fields subscribers use to decide on
 * a product popup and its follow-up. Every field is private with a plain getter and setter, and
 * none of the setters chain, so a sender fills the event through separate calls before posting it.
 * The booleans start false, status starts at 0 and the strings start null.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface ProductEvent {

    /**
     * 产品后台相关的订阅内容
     */

    class ProductCheckEvent extends BaseEvent {
        // 只判断是否显示弹窗， 不做其他后续操作
        private boolean showFlag;

        // 如果showFlag为true，canUseFlag为true有使用权，为false不得使用
        private boolean canUseFlag;

        // Product索引的field
        private String productId;

        // 权限表里的field
        private int status;

        // Data表里的索引field
        private String dataId;

        /**
         * appCmd, funcName and startType start null and are only stored and returned; this class
         * never checks them.
         */
        private String appCmd;
        private String funcName;
        private String startType;
        /**
         * Set explicitly to false, the same value a boolean field gets by default.
         */
        private boolean registTringFlag = false;


        /**
         * 是否显示弹窗
         */
        public boolean isShowFlag() {
            return showFlag;
        }

        /**
         * 设置是否显示弹窗
         */
        public void setShowFlag(boolean showFlag) {
            this.showFlag = showFlag;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public String getAppCmd() {
            return appCmd;
        }

        public void setAppCmd(String appCmd) {
            this.appCmd = appCmd;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }

        public String getStartType() {
            return startType;
        }

        public void setStartType(String startType) {
            this.startType = startType;
        }

        public boolean isRegistTringFlag() {
            return registTringFlag;
        }

        public void setRegistTringFlag(boolean registTringFlag) {
            this.registTringFlag = registTringFlag;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public boolean isCanUseFlag() {
            return canUseFlag;
        }

        /**
         * The parameter is named isAuth but it writes canUseFlag, so isCanUseFlag() returns
         * exactly the value passed here.
         */
        public void setCanUseFlag(boolean isAuth) {
            this.canUseFlag = isAuth;
        }

        /**
         * dataType and subType are declared among the methods but behave like the other fields:
         * each is null until its setter runs.
         */
        private String dataType;

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        private String subType;

    }

}
