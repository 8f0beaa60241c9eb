package com.obvifen.lib.homepage.setting;

import android.support.v4.util.Pair;
import android.view.View;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

/**
 * 功能契约
 */

public interface ISettingContract {

    //设置功能清单列表
    interface FuncListView extends IBaseView<Presenter> {
        /**
         * 页面渲染（功能列表信息初始化）
         *
         * @param info 个人信息+功能列表信息
         */
        void updateInfo(List<Pair> info);
    }

    //功能详情
    interface DetailView extends IBaseView<Presenter> {
        /**
         * 点击功能列表Item，跳转到具体功能页面
         *
         * @param funcId 功能ID
         */
        void changePage(int funcId);

        /**
         * 修改密码
         *
         * @param oldPwd 原密码
         */
        void modifyPassword(String oldPwd);

        /**
         * 意见反馈
         */
        void feedback();
    }

    //修改密码页面(修改密码、验证密码共用)
    interface ModifyPwdView extends IBaseView<Presenter> {
        /**
         * 修改密码成功
         */
        void modifySuccess();

        /**
         * 验证密码通过
         */
        void verifySuccess();
    }

    //意见反馈
    interface SubmitFeedbackView extends IBaseView<Presenter> {
        /**
         * 提交成功
         */
        void submitSuccess();
    }

    //设置消息免打扰
    interface SetNotificationView extends IBaseView<Presenter> {
        /**
         * 页面渲染（开关设置项）
         *
         * @param info 开关设置项具体Pair值
         */
        void update(List<Pair> info);
    }

    //检查更新
    interface VersionUpgradeView extends IBaseView<Presenter> {
        /**
         * 页面渲染（当前版本信息和日志信息）
         *
         * @param info 版本信息和更新日志信息
         */
        void update(List<Pair> info);

        /**
         * 刷新具体版本信息
         */
        void refreshVersionInfo();
    }

    /**
     * One presenter type serves every page here, since each view extends IBaseView<Presenter>. The
     * password, feedback, notification and upgrade views are attached through the setters below.
     */
    interface Presenter extends IBasePresenter {
        /**
         * 页面切换
         *
         * @param funcId 功能ID
         */
        void changePage(int funcId);

        /**
         * 验证旧密码
         *
         * @param oldPwd 密码
         */
        void verifyPwd(String oldPwd);

        /**
         * 修改新密码
         *
         * @param oldPwd 旧密码
         * @param newPwd 新密码
         */
        void modifyPwd(String oldPwd, String newPwd);

        /**
         * Starts the version check. The download link and change log are fetched separately by
         * getUpgradeInfo.
         */
        void checkUpgrade();

        /**
         * 获取版本更新信息(动态下载链接和更新日志)
         */
        void getUpgradeInfo();

        /**
         * 清除本地数据缓存
         */
        void cleanCache();

        /**
         * 意见反馈
         *
         * @param contact 联系方式
         * @param content 反馈内容
         */
        void feedback(String contact, String content);

        /**
         * 获取本地新消息通知Setting
         */
        void getNotifySetting();

        /**
         * 通知设置开关
         *
         * @param item  被点击Item
         * @param index Item列表下标
         * @param type  开关状态
         */
        void switchNotifySetting(View item, int index, boolean type);

        /**
         * 版本更新弹框
         *
         * @param tag true-手动检查更新最新版本
         *            false-App启动，自动检查更新
         */
        void showVersionUpgradeDialog(boolean tag);

        //////////////////////////////////////////////////////////////////////////////

        void init();

        /**
         * 设置修改密码页面View层
         *
         * @param view
         */
        void setModifyPwdView(ModifyPwdView view);

        /**
         * 设置意见反馈页面View层
         *
         * @param view
         */
        void setSubmitFeedbackView(SubmitFeedbackView view);

        /**
         * 设置新消息通知页面View层
         *
         * @param view
         */
        void setNotifySettingView(SetNotificationView view);

        /**
         * 设置版本升级页面View层
         *
         * @param view
         */
        void setVersionUpgradeView(VersionUpgradeView view);

        ////////////////////////////////////////////////////////////////////////////
    }
}
