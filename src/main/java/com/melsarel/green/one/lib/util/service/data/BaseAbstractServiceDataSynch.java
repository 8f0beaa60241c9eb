/*
 * Default implementation of the service data sync interface. Both download overloads call
 * HttpUtils.conn and file upload calls FileUploadUtil.upload, each with the fixed arguments 60000,
 * 60000 and 3. The database, interaction and data-upload hooks do nothing.
 */
package com.melsarel.green.one.lib.util.service.data;

import android.content.Context;

import com.melsarel.green.one.lib.util.httputil.FileUploadUtil;
import com.melsarel.green.one.lib.util.httputil.HttpUtils;

import java.util.Map;

public class BaseAbstractServiceDataSynch implements BaseServiceDataSynchInterface{

	@Override
	public void operateDatabase(Object obj) {
		
	}

	@Override
	public Object downloadServiceDataByFunction(Context ctx, String url,
			Map<String, Object> param, int responseTyoe) {
		// Behaves like the five-argument overload with the call mode fixed to POST.
		return HttpUtils.conn(url, param, ctx,responseTyoe, 60000, 60000, 3, "POST");
	}

	@Override
	public Object uploadServiceDataByFunction(Context ctx, String url,
			Map<String, Object> param) {
		return null;
	}

	@Override
	public void serviceDataInteraction(Context ctx) {
		
	}

	@Override
	public Object uploadFileByFunction(Context ctx, String url, String path,
			String username, int responseType) {
		return FileUploadUtil.upload(url, path, username, responseType, ctx, 60000, 60000, 3);
	}

	@Override
	public Object downloadServiceDataByFunction(Context ctx, String url,
			Map<String, Object> param, int responseTyoe, String callMode) {
		// callMode is passed straight through as the request method.
		return HttpUtils.conn(url, param, ctx,responseTyoe, 60000, 60000, 3, callMode);
		
	}
}
