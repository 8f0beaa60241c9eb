/*
 * Wraps one character as a String; the private constructor means instances come only from
 * fromCodePoint or fromChar.
 */
package com.melsarel.green.one.lib.emojieditview.emoji;

import java.io.Serializable;

/**
 * 一个表情符号（Unicode 字符）
 */
public class Emojicon implements Serializable {

	private String emoji;

	private Emojicon() {
	}

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		// Character.toChars returns two chars for code points above U+FFFF; for example, 0x1F600
		// becomes a surrogate pair of length 2. An invalid code point throws
		// IllegalArgumentException.
		emojicon.emoji = new String(Character.toChars(codePoint));
		return emojicon;
	}

	public static Emojicon fromChar(char ch) {
		Emojicon emojicon = new Emojicon();
		// A single char cannot hold a supplementary code point, so this factory only fits
		// characters in the Basic Multilingual Plane.
		emojicon.emoji = Character.toString(ch);
		return emojicon;
	}

	public String getEmoji() {
		return emoji;
	}
}
