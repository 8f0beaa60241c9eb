/*
 * Base class for services that look up their CloudServer by the group name that subclasses supply.
 * The constructor registers each instance with GMConfig, and config refreshes force a new lookup.
 * Lookups are synchronized, so a refresh and an ordinary check cannot overlap. It also builds HTTP
 * headers, using the current user's token for Basic authorization.
 */
package com.green.messenger.core.service.util;

import android.util.Base64;

import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.ConfigListener;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务基类。<br/>
 */
public abstract class GMService implements ConfigListener {

    /**
     * 终端类型。
     */
    private String deviceType = "Android";

    /**
     * 云服务器地址。
     */
    private CloudServer server = null;

    /**
     * GMService的构造方法。<br/>
     */
    public GMService() {
        //创建基础配置通知器监听
        GMConfig.getInstance().addListener(this);
    }

    /**
     * 基础配置通知中获取云服务器地址。
     * @param force 是否强制重新获取服务器
     * @return true 获取成功、false 获取失败
     */
    public synchronized boolean checkServer(boolean force) {
        //服务器为空或强制获取
        if (server == null || force) {
        	//获取云服务器地址
            server = GMConfig.getInstance().getServer(getServerGroupName());
            // On a forced lookup that finds nothing, the earlier server is overwritten with null.
            if (server == null) return false;
        }
        return true;
    }

    /**
     * 获取云服务器地址。
     * @return 服务器地址
     */
    public CloudServer getServer() {
        return server;
    }

    /**
     * 设置云服务器地址。
     * @param server 云服务器地址
     */
    public void setServer(CloudServer server) {
        this.server = server;
    }

    /**
     * 获取服务器分组名称。
     * @return 服务器分组名称
     */
    public abstract String getServerGroupName();

    /**
     * A refresh always looks up the server again, even if one is already cached.
     */
    @Override
    public void onRefreshServers() {
    	//强制获取云服务器地址
        checkServer(true);
    }

    /**
     * 获取HTTP连接请求头信息。
     * @return HTTP连接请求头
     */
    public Map<String, String> getAuthorizationHead() {
        //获取当前登录用户
        Point currentPoint = GMAuthService.getInstance().getCurrentPoint();
        //装载连接请求头信息
        Map<String, String> headers = new HashMap<String, String>();
        //Accept
        headers.put("Accept", "*/*");
        //Authorization
        if (currentPoint != null)
            headers.put("Authorization", "Basic " + Base64.encodeToString((currentPoint.getToken()).getBytes(), Base64.NO_WRAP));
        // Authorization is left out when no user is logged in. Otherwise the token's bytes are
        // Base64-encoded with NO_WRAP so the header stays on one line; for example, token "abc"
        // gives "Basic YWJj".
        return headers;
    }

    /**
     * 获取终端类型。
     * @return deviceType 终端类型
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 设置终端类型。
     * @param deviceType 终端类型
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
