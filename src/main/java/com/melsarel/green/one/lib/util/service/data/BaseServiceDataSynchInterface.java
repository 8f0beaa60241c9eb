package com.melsarel.green.one.lib.util.service.data;

import android.content.Context;

import java.util.Map;

/**
 * Contract for syncing with the server. The overload taking callMode lets the caller pick the
 * request method; the shorter one leaves that choice to the implementation.
 */
public interface BaseServiceDataSynchInterface {
	
	/**
	 *  下载服务器数据后操作数据库
	 * @param databaseObj
	 */
	public void operateDatabase(Object databaseObj);
	
	/**
	 *  下载服务数据
	 * @param ctx
	 * @param url
	 * @return
	 */
	public Object downloadServiceDataByFunction(Context ctx,String url,Map<String, Object> param,int responseTyoe);
	
	/**
	 * 上传服务器数据
	 * @param ctx
	 * @param url
	 * @param param
	 * @return
	 */
	public Object uploadServiceDataByFunction(Context ctx,String url,Map<String, Object> param);
	
	/**
	 * 与服务器交互数据
	 * @param ctx
	 */
	public void serviceDataInteraction(Context ctx);
	
	/**
	 *  上传文件
	 * @param ctx
	 * @param url
	 * @param path
	 * @return
	 */
	public Object uploadFileByFunction(Context ctx,String url,String path,String usename,int responseType);
	
	
	/**
	 * 下载服务数据，使用指定的请求方式
	 * 
	 * @param callMode
	 */
	public Object downloadServiceDataByFunction(Context ct, String local, Map<String, Object> param,int responseTyoe,String callMode);
}
