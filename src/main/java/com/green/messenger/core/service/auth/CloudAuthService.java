package com.green.messenger.core.service.auth;

import com.green.messenger.core.service.event.AuthCallback;
import com.green.messenger.core.service.event.ServerTimeCallback;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Point;

/**
 * <p>Title: CloudAuthService</p>
 * <p>Description: 认证服务接口</p>
 */
public interface CloudAuthService {
    /**
     * <p>Title: login</p>
     * <p>Description: 用户登录</p>
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调接口
     */
    void login(String username, String password, AuthCallback callback);

    /**
     * <p>Title: logout</p>
     * <p>Description: 用户登出</p>
     *
     * @param callback 回调接口
     */
    void logout(AuthCallback callback);

    /**
     * <p>Title: getServerRealTime</p>
     * <p>Description: 从认证服务器获得当前时间</p>
     *
     * @param callback 回调接口
     */
    void getServerRealTime(ServerTimeCallback callback);

    /**
     * <p>Title: getCurrentPoint</p>
     * <p>Description: 获得当前登录用户</p>
     *
     * @return 用户对象
     */
    Point getCurrentPoint();

    /**
     * <p>Title: setCurrentPoint</p>
     * <p>Description: 设定当前用户</p>
     *
     * @param point 用户对象
     */
    void setCurrentPoint(Point point);

    /**
     * <p>Title: getSessionState</p>
     * <p>Description: 返回用户状态</p>
     *
     * @return true: 已登录    false：未登录
     */
    boolean getSessionState();

    /**
     * <p>Title: setServer</p>
     * <p>Description: 设定服务器</p>
     *
     * @param server 服务器对象
     */
    void setServer(CloudServer server);

    /**
     * <p>Title: getServer</p>
     * <p>Description: 获得服务器</p>
     *
     * @return 返回服务器对象
     */
    CloudServer getServer();
}
