package com.green.messenger.core.service.event;

/**
 * 描述：配置服务变更监听
 */
public interface ConfigListener {

    /**
     * 描述：重新获取服务器列表
     */
    void onRefreshServers();

}
