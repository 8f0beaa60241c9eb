/*
 * Pairs a View and a Presenter interface for the student classroom core. The view receives CoreCmd
 * actions, notices and the end of class. The presenter manages the socket, its watcher, the UDP
 * sender, service-alive checks and listeners, and login with a class id and token.
 */
package com.obvifen.lib.classroom.student.core;

import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

public interface ICoreContract {

    interface View extends IBaseView<Presenter> {

        void startAction(CoreCmd coreCmd);

        void recoverClass(CoreCmd coreCmd);

        void showNotify(String tips);

        void cleanNotify();

        void overClass();//教室结束

        void delayCloseInClass();

        @Override
        void showTips(String tips);

    }

    interface Presenter extends IBasePresenter {

        void startSocketWatcher();

        void closeUdpRunnable();//关闭发送udp

        void switchServiceAlive(boolean bAlive);//service存活监测切换

        void startGMFConnectListener();//启动通知监控

        void stopGMFConnectListener();//停止通知监控

        void addListener();//添加监听

        void removeListener();//移除监听

        void switchWatcher(boolean bSwitch);//开关监控

        void closeSocket();//退出教室

        /**
         * Takes the class id and the class token as two plain strings.
         */
        void login(String classId, String classToken);//进入教室


    }
}
