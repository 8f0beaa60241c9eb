/*
 * Parses the given text as a JSON object and keeps it as a JSONSource. On malformed JSON the
 * source becomes null, so getDataSource returns null until a later load succeeds.
 */
package com.melsarel.green.one.plugin.danmaku.loader.android;

import com.melsarel.green.one.plugin.danmaku.loader.ILoader;
import com.melsarel.green.one.plugin.danmaku.parser.IDataSource;
import com.melsarel.green.one.plugin.danmaku.parser.android.JSONSource;

import org.json.JSONException;

/**
 * 把评论列表的 JSON 文本读成 JSONSource；读不出时没有数据源
 */
public class CommentLoader implements ILoader {

	private JSONSource dataSource;

	@Override
	public IDataSource<?> getDataSource() {
		return dataSource;
	}

	@Override
	public void load(String content) {
		try {
			dataSource = new JSONSource(content);
		} catch (JSONException e) {
			dataSource = null;
		}
	}
}
