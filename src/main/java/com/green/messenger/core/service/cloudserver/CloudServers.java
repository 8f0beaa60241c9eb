package com.green.messenger.core.service.cloudserver;

import com.green.messenger.model.CloudServer;

/**
 * <p>Title: CloudServers</p>
 * <p>Description: 云服务器接口集合</p>
 */
public interface CloudServers 
{
    /**
     * <p>Title: addCloudServer</p>
     * <p>Description: 添加服务器</p>
     *
     * @param server 服务器接口
     */
    void addCloudServer(CloudServer server);

    /**
     * <p>Title: getCloudServer</p>
     * <p>Description: 根据序号获得服务器接口</p>
     *
     * @param i 服务器序号
     * @return 返回服务器接口
     */
    CloudServer getCloudServer(int i);

    /**
     * <p>Title: getFirstServer</p>
     * <p>Description: 获得第一个服务器对象</p>
     *
     * @return 返回第一个服务器对象
     */
    CloudServer getFirstServer();

    /**
     * <p>Title: removeCloudServer</p>
     * <p>Description: 根据服务器序号删除服务器对象</p>
     *
     * @param i 服务器序号
     */
    void removeCloudServer(int i);

    /**
     * <p>Title: removeCloudServer</p>
     * <p>Description: 根据服务器接口对象删除服务器对象</p>
     *
     * @param server 服务器接口对象
     */
    void removeCloudServer(CloudServer server);

    /**
     * <p>Title: clear</p>
     * <p>Description: 清空服务器集合内的所有对象</p>
     */
    void clear();

    /**
     * <p>Title: size</p>
     * <p>Description:返回集合大小 </p>
     *
     * @return 返回集合大小
     */
    int size();
}
