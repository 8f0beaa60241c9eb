package com.melsarel.green.one.lib.util.restful.network;

/**
 * 网络错误类型
 *
 */
public enum NetworkError
{
	/**
	 * 离线状态
	 */
	Offline,
	
	/**
	 * 需要身份验证
	 */
	AuthenticationRequired,
	
	/**
	 * 不支持的方法
	 */
	UnsupportedMethod,
	
	/**
	 * 超时
	 */
	Timeout,
	
	/**
	 * 未知
	 */
	Unknown;
}
