/*
 * Maps a tag to a loader: "comment" in any letter case gives a new CommentLoader, and any other
 * tag, including null, gives null.
 */
package com.melsarel.green.one.plugin.danmaku.loader.android;

import com.melsarel.green.one.plugin.danmaku.loader.ILoader;

/**
 * 按数据种类给出加载器
 */
public class DanmakuLoaderFactory {

	/** 评论列表（JSON） */
	public static final String TAG_COMMENT = "comment";

	public static ILoader create(String tag) {
		if (TAG_COMMENT.equalsIgnoreCase(tag)) {
			return new CommentLoader();
		}
		return null;
	}
}
