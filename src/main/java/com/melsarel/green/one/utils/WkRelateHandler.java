/*
 * Asks the server to link or unlink a micro-lesson id and a topic id, then reports the result to
 * an optional WkHandlerListener. Each callback first checks that the listener is not null.
 */
package com.melsarel.green.one.utils;

import android.content.Intent;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.listener.WkHandlerListener;

public class WkRelateHandler {
	
	private static final String TAG = "WkRelateHandler";
	
	private static final int RELATE_SUCCESS = 0;
	
	private WkHandlerListener mWkHandlerListener;
	
	public WkRelateHandler(WkHandlerListener wkHandlerListener) {
		this.mWkHandlerListener = wkHandlerListener;
	}

	/**
	 * On ret 0 calls relateSuccess. A non-zero ret is only logged, and the listener hears nothing.
	 * A request failure calls relateFail with the topic and lesson ids.
	 */
	public void relateWkID(final int wkId, final int topicId) {
		RequestParams params = new RequestParams();
		params.put("topicId", String.valueOf(topicId));
		params.put("wkId", String.valueOf(wkId));
		ServerRequest.getInstance().relateWkId(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == RELATE_SUCCESS) {
					LLog.i(TAG,"微课ID关联成功");
					if (mWkHandlerListener != null) {
						mWkHandlerListener.relateSuccess();
					}
				} else {
					LLog.i(TAG,"微课ID关联失败--" + baseEntity.getMsg());
				}
				
			}

			@Override
			public void onFailure(String error) {
				LLog.i(TAG,"微课ID关联失败--" + error);
				if (mWkHandlerListener != null) {
					mWkHandlerListener.relateFail(topicId, wkId);
				}
			}
		});
	}
	
	/**
	 * On ret 0 sends a broadcast, then calls unRelateSuccess. A non-zero ret and a request failure
	 * both call unRelateFail.
	 */
	public void unRelateWkID(final int wkId, final int topicId) {
		RequestParams params = new RequestParams();
		params.put("topicId", String.valueOf(topicId));
		params.put("wkId", String.valueOf(wkId));
		ServerRequest.getInstance().unRelateWkId(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == RELATE_SUCCESS) {
					LLog.i(TAG,"微课ID解绑成功");
					Intent intent = new Intent("com.lanveno.weike.DEL_WKID_BROADCAST");
					intent.putExtra("topicId", topicId);
					intent.putExtra("wkId", wkId);
					// The broadcast carries topicId and wkId extras and reaches only receivers
					// that hold the named permission; it goes out before the listener is told.
					BaseApplication.getInstance().getAppContext()
							.sendBroadcast(intent, "com.melsarel.green.permission.WK_UNRELATE_SUCCESS");
					if (mWkHandlerListener != null) {
						mWkHandlerListener.unRelateSuccess();
					}
				} else {
					LLog.i(TAG,"微课ID解绑失败--" + baseEntity.getMsg());
					if (mWkHandlerListener != null) {
						mWkHandlerListener.unRelateFail();
					}
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.i(TAG,"微课ID解绑失败--" + error);
				if (mWkHandlerListener != null) {
					mWkHandlerListener.unRelateFail();
				}
			}
		});
	}
	
}
