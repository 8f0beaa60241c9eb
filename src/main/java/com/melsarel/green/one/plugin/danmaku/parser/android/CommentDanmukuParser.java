/*
 * Reads content.list from a JSON object source and turns each object entry into a scrolling
 * danmaku with its text, avatar URL and comment id. Items are spaced one INTERVAL apart in list
 * order, the first at 1000 ms. Sizes come from the displayer's density and width, falling back to
 * 1 and 0 when no displayer is set. Avatars load in the background through the shared ImageLoader;
 * each completed load writes the bitmap into its danmaku and clears the cached drawing, so the
 * next cached draw repaints with the avatar.
 */
package com.melsarel.green.one.plugin.danmaku.parser.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;
import com.melsarel.green.one.plugin.danmaku.parser.DanmakuFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表（接口 getCommentList 的返回：content.list[]，每条有 commentId、content、figureUrl）解析成弹幕，
 * 一秒一条
 */
public class CommentDanmukuParser extends BaseDanmakuParser {

	/** 相邻两条弹幕出现的间隔（毫秒） */
	public static final long INTERVAL = 1000;

	/** 弹幕文字大小（sp） */
	private static final float TEXT_SIZE_SP = 14;

	/**
	 * Entry point for items made outside parsing; it scales the text by the context's
	 * scaledDensity rather than the displayer's density.
	 */
	public static BaseDanmaku createDanmaku(Context context, int width, String text, String figureUrl) {
		return createDanmaku(context.getResources().getDisplayMetrics().scaledDensity, width, text, figureUrl);
	}

	private static BaseDanmaku createDanmaku(float scaledDensity, int width, String text, String figureUrl) {
		final BaseDanmaku danmaku = DanmakuFactory.createDanmaku(DanmakuFactory.TYPE_SCROLL_RL, width);
		danmaku.text = text;
		// A scaledDensity of 3 gives 42 px text.
		danmaku.textSize = TEXT_SIZE_SP * scaledDensity;
		danmaku.figureUrl = figureUrl;
		// Skips loading for a null or empty URL, or when ImageLoader is not initialized. The
		// avatar then stays null and the grey circle is drawn instead.
		if (figureUrl != null && figureUrl.length() > 0 && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().loadImage(figureUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					danmaku.avatar = loadedImage;
					danmaku.cache = null;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		return danmaku;
	}

	@Override
	protected List<BaseDanmaku> parse() {
		List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
		// A missing source or a source that is not a JSON object yields an empty list rather than
		// an error.
		if (mDataSource == null || !(mDataSource.data() instanceof JSONObject)) {
			return danmakus;
		}
		JSONObject content = ((JSONObject) mDataSource.data()).optJSONObject("content");
		JSONArray list = content == null ? null : content.optJSONArray("list");
		if (list == null) {
			return danmakus;
		}
		float scaledDensity = mDisp == null ? 1 : mDisp.getDensity();
		// A width of 0 yields DanmakuFactory's 3000 ms minimum duration.
		int width = mDisp == null ? 0 : mDisp.getWidth();
		for (int i = 0; i < list.length(); i++) {
			JSONObject comment = list.optJSONObject(i);
			// Entries that are not objects are skipped but still use up an index, so times follow
			// list position: entry i gets (i + 1) * 1000 ms.
			if (comment == null) {
				continue;
			}
			BaseDanmaku danmaku = createDanmaku(scaledDensity, width, comment.optString("content"),
					comment.optString("figureUrl", null));
			// optInt gives 0 when commentId is missing, so such items share id 0, and
			// DrawTask.removeDanmaku removes them together.
			danmaku.id = comment.optInt("commentId");
			danmaku.time = (i + 1) * INTERVAL;
			danmakus.add(danmaku);
		}
		return danmakus;
	}
}
