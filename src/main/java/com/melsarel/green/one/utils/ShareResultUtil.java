/*
 * Reports a completed share (title, text, link, image) to the server, fire-and-forget. Only the
 * outcome is logged; a network failure is ignored.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;

public class ShareResultUtil {

	public static void pushShareResult(String title, String content, String url, String imageUrl) {
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("content", content);
		params.put("url", url);
		params.put("imageUrl", imageUrl);
		ServerRequest.getInstance().pushShareResult(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				// Only ret 0 counts as success; the result does not reach the caller.
				LLog.i("zxk", "result = " + (baseEntity.getRet()==0?"成功":"失败"));
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}
}
