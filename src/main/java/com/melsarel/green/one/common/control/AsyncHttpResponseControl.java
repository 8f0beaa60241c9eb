/*
 * Adapts the handler's raw-string callbacks into two abstract ones: on success a parsed
 * BaseResponseEntity together with the raw body, and on failure a single error string. A body that
 * cannot be parsed into the base entity is reported as a failure.
 */
package com.melsarel.green.one.common.control;

import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.AsyncHttpResponseHandler;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

public abstract class AsyncHttpResponseControl extends AsyncHttpResponseHandler{

	private final static String TAG = AsyncHttpResponseControl.class.getSimpleName();
	@Override
	public void onSuccess(String content) {
		// 响应内容可能含登录令牌，不写入日志
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络请求成功", true);
		BaseResponseEntity baseResponse = (BaseResponseEntity) JsonUtils
				.parseJson2Obj(content, BaseResponseEntity.class);
		if(baseResponse != null) {
			// Subclasses get both the base entity and the raw content, so they can parse the
			// content again into a more specific entity.
			onSuccess(baseResponse, content);
		}else {
			onFailure("请检查网络连接状态");
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		String errorMsg = error.getMessage();
		// A throwable with no message falls back to toString, so the subclass still receives at
		// least the exception's class name.
		if(StringUtil.isEmpty(errorMsg)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络请求失败==== " + error.toString(), true);
			onFailure(error.toString());
		}else {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络请求失败==== " + errorMsg, true);
			onFailure(errorMsg);
		}
	}
	
	public  abstract void onSuccess(BaseResponseEntity baseEntity, String content);
	
	public abstract void onFailure(String errorMsg);

}
