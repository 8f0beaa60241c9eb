package com.green.messenger.core.service.config;

import android.content.Context;

import com.green.messenger.core.service.cloudserver.CloudServers;
import com.green.messenger.core.service.event.ConfigCallback;
import com.green.messenger.core.service.event.ConfigListener;
import com.green.messenger.model.CloudServer;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: CloudConfig</p>
 * <p>Description: 云配置接口</p>
 */
public interface CloudConfig 
{
	/**
	 * <p>Title: getCloudServers</p>
	 * <p>Description: 获取服务器信息哈希表</p>
	 * @return	返回哈希表
	 */
	Map<String,CloudServers> getCloudServers();
	/**
	 * <p>Title: getLocalRepository</p>
	 * <p>Description: 获取本地云配置文件路径</p>
	 * @return 返回路径
	 */
	String getLocalRepository();
	/**
	 * <p>Title: setLocalRepository</p>
	 * <p>Description: 设置本地云配置文件路径</p>
	 * @param path	路径
	 */
	void setLocalRepository(String path);
	/**
	 * <p>Title: getConfigRepository</p>
	 * <p>Description: 获取云配置文件路径</p>
	 * @return	返回路径
	 */
	String getConfigRepository();
	/**
	 * <p>Title: setConfigRepository</p>
	 * <p>Description: 设置云配置文件路径</p>
	 * @param url	路径
	 */
	void setConfigRepository(String url);
	/**
	 * <p>Title: load</p>
	 * <p>Description: 加载云配置信息</p>
	 * @param context			上下文
	 * @param loadFromCloudSvrUrl	true:加载远程云配置，false：加载本地云配置
	 * @param callback			回调函数
	 */
	void load(Context context, boolean loadFromCloudSvrUrl, ConfigCallback callback);
	/**
	 * <p>Title: getServer</p>
	 * <p>Description: 获取指定服务器名称的服务器列表中的第一个服务器</p>
	 * @param serverGroupName	服务器名称
	 * @return	返回服务器
	 */
	CloudServer getServer(String serverGroupName);
	/**
	 * <p>Title: setContext</p>
	 * <p>Description: 设置上下文</p>
	 * @param context	上下文
	 */
	void setContext(Context context);
	/**
	 * <p>Title: setSSLContext</p>
	 * <p>Description: 设置安全连接的文件名和密钥</p>
	 * @param bksFileName	安全连接文件名
	 * @param key			密钥
	 */
	void setSSLContext(String bksFileName, String key);
	/**
	 * <p>Title: getBksFilename</p>
	 * <p>Description: 获取安全连接文件名</p>
	 * @return 文件名
	 */
	String getBksFilename();
	/**
	 * <p>Title: getBksKey</p>
	 * <p>Description: 获取密钥</p>
	 * @return 密钥
	 */
	String getBksKey();
	/**
	 * <p>Title: getContext</p>
	 * <p>Description: 获取上下文</p>
	 * @return 上下文
	 */
	Context getContext();
	
	void enableLogMsg();
	
	void disableLogMsg();
	
	boolean checkLogState();
	
	void setLogFilePath(String logPath);
	
	String getLogFilePath();
	
	void writeLog(String logTag, String msg);
	
    void addListener(ConfigListener listener);
    
    void removeListener(ConfigListener listener);
    
    List<ConfigListener> getListeners();
    
    void clearListeners();

    Date getServerAuthTime();

    void setServerAuthTime(Date time);
}
