/*
 * Data holder for the default emoji table: a list of maps whose values are EmojiSource objects,
 * each carrying one png path.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 默认表情配置（assets/face/emoji）：每项把表情文字映射到它的图片
 */
public class EmojiParseEntity implements Serializable {

	/**
	 * Has no initializer, so it stays null until setEmojis is called. Each list element is a whole
	 * map, not a single entry.
	 */
	private List<Map<String, EmojiSource>> emojis;

	public List<Map<String, EmojiSource>> getEmojis() {
		return emojis;
	}

	public void setEmojis(List<Map<String, EmojiSource>> emojis) {
		this.emojis = emojis;
	}

	public static class EmojiSource implements Serializable {

		/** assets 下的图片路径，如 face/png/f_static_000.png */
		private String png;

		public String getPng() {
			return png;
		}

		public void setPng(String png) {
			this.png = png;
		}
	}
}
