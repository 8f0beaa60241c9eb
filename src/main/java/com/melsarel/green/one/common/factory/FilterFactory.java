/*
 * Text clean-up helpers for spoken-test passages.
 */
package com.melsarel.green.one.common.factory;

/**
 * 文本整理
 */
public class FilterFactory {

	/**
	 * 口语测评的英文段落：每句（以 . ! ? 结束）放在单独一行，多余空白合并为一个空格
	 */
	public static String onFilter4Spoken(String content) {
		if (content == null) {
			return "";
		}
		// Runs of spaces, tabs and other blanks become one space; newlines are left for the next
		// step.
		String text = content.replaceAll("[ \\t\\x0B\\f\\r]+", " ");
		// Whitespace after . ! or ? becomes one line break. Example: "Hi.  How are\tyou? Fine"
		// becomes "Hi.\nHow are you?\nFine".
		text = text.replaceAll("([.!?])\\s+", "$1\n");
		return text.replaceAll(" *\n *", "\n").trim();
	}
}
