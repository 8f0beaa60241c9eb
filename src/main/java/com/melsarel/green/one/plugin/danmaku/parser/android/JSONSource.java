/*
 * Parses the text into a JSONObject in the constructor, throwing JSONException on bad input, and
 * hands that object out until release clears it; after that, data returns null.
 */
package com.melsarel.green.one.plugin.danmaku.parser.android;

import com.melsarel.green.one.plugin.danmaku.parser.IDataSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本的数据源
 */
public class JSONSource implements IDataSource<JSONObject> {

	private JSONObject mJSONObject;

	public JSONSource(String json) throws JSONException {
		mJSONObject = new JSONObject(json);
	}

	@Override
	public JSONObject data() {
		return mJSONObject;
	}

	@Override
	public void release() {
		mJSONObject = null;
	}
}
